/*
 * Shows how many files of each media kind one chat holds and how much space each kind uses.
 * showActivity passes only the chat's target and group flag. onCreate then finds the matching item
 * in ChatStorageData's current list, tallies that item's files by MIME type into the bound views,
 * and titles the toolbar with the chat name and total size. The lookup must run before the view
 * and toolbar steps, since both read the item it sets. If no item matches, the screen shows a
 * toast and closes.
 */
package com.elvalio.itelmobiledialer.chat.chatStorage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.amberit.dialer.R;
import com.elvalio.material.databinding.ActivityChatStorageDetailsBinding;

import java.util.List;

public class ChatStorageDetailsActivity extends AppCompatActivity {

    ChatStorageListSingleItem item;
    ActivityChatStorageDetailsBinding binding;

    /**
     * The item is found again by key when the screen opens, so it must still be in
     * ChatStorageData's list at that point.
     */
    public static void showActivity(Context context, ChatStorageListSingleItem item) {
        Intent intent = new Intent(context, ChatStorageDetailsActivity.class);
        intent.putExtra("TARGET", item.getTarget());
        intent.putExtra("IS_GROUP", item.isGroup);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_chat_storage_details);

        // readBundleInfo sets item, which initializeView and handleToolbar both read, so it must
        // run first.
        readBundleInfo(getIntent());
        initializeView();
        handleToolbar();
    }

    private void initializeView() {
        if (item == null) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            finish();
            return;
        }


        // Sizes on these entries were already read from disk by the item's calculateSize, so no
        // file access happens here.
        List<SharedFileInfo> sharedFileInfoList = item.getSharedFileInfoList();
        int imageCount = 0, videoCount = 0, audioCount = 0, contactCount = 0, documentCount = 0;
        long imageSize = 0, videoSize = 0, audioSize = 0, contactSize = 0, documentSize = 0;

        // Example: two images of 300 and 700 bytes give imageCount 2 and imageSize 1000, shown as
        // "0.98 KB".
        for (SharedFileInfo sharedFileInfo : sharedFileInfoList) {
            // mimeType must be non-null, because a switch on a null enum throws
            // NullPointerException.
            switch (sharedFileInfo.mimeType) {
                case Audio:
                    audioCount++;
                    audioSize += sharedFileInfo.size;
                    break;
                case Video:
                    videoCount++;
                    videoSize += sharedFileInfo.size;
                    break;
                case Image:
                    imageCount++;
                    imageSize += sharedFileInfo.size;
                    break;
                case Contact:
                    contactCount++;
                    contactSize += sharedFileInfo.size;
                    break;
                case Document:
                    documentCount++;
                    documentSize += sharedFileInfo.size;
                    break;
                // Other MIME types add to no count or size, so the five rows can total less than
                // the subtitle size.
                default:
                    break;
            }
        }

        // Appending "" turns the int into text; TextView.setText(int) would treat the number as a
        // string resource id.
        binding.audioCount.setText(audioCount + "");
        binding.audioSize.setText(ChatStorageUtil.findSizeText(audioSize));

        binding.imageCount.setText(imageCount + "");
        binding.imageSize.setText(ChatStorageUtil.findSizeText(imageSize));

        binding.videoCount.setText(videoCount + "");
        binding.videoSize.setText(ChatStorageUtil.findSizeText(videoSize));

        binding.contactsCount.setText(contactCount + "");
        binding.contactsSize.setText(ChatStorageUtil.findSizeText(contactSize));

        binding.documentsCount.setText(documentCount + "");
        binding.documentsSize.setText(ChatStorageUtil.findSizeText(documentSize));

    }

    /**
     * Both target and group flag must match, so a group id equal to a phone number still selects
     * the right chat; the first match wins. A missing TARGET extra gives null, which matches
     * nothing.
     */
    private void readBundleInfo(Intent intent) {
        String target = intent.getStringExtra("TARGET");
        boolean isGroup = intent.getBooleanExtra("IS_GROUP", false);

        for (ChatStorageListSingleItem storageItem : ChatStorageData.get().getData()) {
            if (storageItem.getTarget().equals(target) && storageItem.isGroup == isGroup) {
                this.item = storageItem;
                break;
            }
        }
    }

    private void handleToolbar() {
        // activity is already finishing when no item was found
        if (item == null) {
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The title is set on the toolbar and again on the action bar after setSupportActionBar;
        // the subtitle carries the formatted total size.
        toolbar.setTitle(item.getName());

        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();

        if (mActionBar != null) {
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setTitle(item.getName());
            mActionBar.setSubtitle(item.getSize());

        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow enabled in handleToolbar arrives as android.R.id.home and closes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
