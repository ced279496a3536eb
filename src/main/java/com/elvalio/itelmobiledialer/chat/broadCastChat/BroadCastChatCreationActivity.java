/*
 * Screen for setting up a broadcast list from phone numbers passed in the starting intent. It
 * loads the matching contacts on a background executor, then shows them in a removable list and
 * sets up the toolbar on the main thread. Users can add members through the contact picker, whose
 * result replaces the whole list, or pick a cropped image, which is previewed right away.
 * createBroadcastChat joins the typed name and the image path with a separator and collects the
 * members' numbers into selectedNumbers.
 */
package com.elvalio.itelmobiledialer.chat.broadCastChat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.amberit.dialer.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.TaskFinishListener;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickedListener;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.image.ImagePickerListener;
import com.elvalio.itelmobiledialer.image.ImagePickerType;
import com.elvalio.itelmobiledialer.image.ImagePickerWithCrop;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.material.databinding.ActivityBroadcastChatCreationBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class BroadCastChatCreationActivity extends BaseActivity implements ImagePickerListener {

    private static final String TAG = "GroupChatCreation";
    /**
     * onImagePicked acts only on results carrying this request code; results with any other code
     * are ignored.
     */
    private static final int IMAGE_PICKING_FOR_BROADCAST_IMAGE = 1001;

    String broadCastChatGroupName;
    ActivityBroadcastChatCreationBinding binding;
    String[] selectedNumbers;
    ImagePickerWithCrop imagePicker;
    SelectedContactsAdapter adapter;
    /**
     * Written on the executor thread and read on the main thread; it stays null until the first
     * load finishes, which the click handlers check for.
     */
    private List<Contact> selectedContacts;

    /**
     * Stays null until an image is picked; createBroadcastChat then appends this image's file path
     * to the name.
     */
    private Uri broadcastImageUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_broadcast_chat_creation);
        initViews();
        // Creating the picker after initViews works because the click listener reads imagePicker
        // only when the view is clicked.
        imagePicker = new ImagePickerWithCrop(this, this);
        // The list and toolbar are set up only after the contacts load, so the adapter is never
        // built on a null list.
        loadSelectedContacts(() -> {
            showListData();
            handleToolbar();
        });
    }

    private void loadSelectedContacts(TaskFinishListener taskFinishListener) {
        // The activity must be started with extras; the array under this key is null if the key is
        // absent.
        String[] selectedNumbers = getIntent().getExtras().getStringArray("KEY_SELECTED_MEMBERS");
        // The repository lookup runs off the main thread, and the callback is posted back through
        // Gui so that views are touched only on the main thread.
        Executor.ex(() -> {
            selectedContacts = ContactRepo.get().byPhoneNumbers(selectedNumbers);
            Gui.get().run(taskFinishListener::onTaskFinished);
        });
    }

    private void handleToolbar() {
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Broadcast Message");
        }
    }

    private void showListData() {
        adapter = new SelectedContactsAdapter(this, 0, selectedContacts);
        binding.lv.setAdapter(adapter);
    }

    private void initViews() {
        binding.ivAddGroupImage.setOnClickListener(v -> imagePicker.pickImage(ImagePickerType.ASK_USER));
    }

    public void createBroadcastChat(View view) {
        broadCastChatGroupName = binding.etGroupName.getText().toString();

        // Example: name "Team" with an image at a/b.jpg becomes "Team_:::*:::_" followed by that
        // file's absolute path.
        if (broadcastImageUri != null && broadcastImageUri.getPath() != null) {
            String broadcastImagePath = new File(broadcastImageUri.getPath()).getAbsolutePath();
            broadCastChatGroupName = broadCastChatGroupName + "_:::*:::_" + broadcastImagePath;
        }
        UserDataManager.getUserName();
        System.currentTimeMillis();

        // Returns before building numbers if the contacts have not loaded yet.
        if (selectedContacts == null) {
            return;
        }
        // One slot per contact, filled in list order with each contact's phoneNumber.
        selectedNumbers = new String[selectedContacts.size()];

        for (int i = 0; i < selectedNumbers.length; i++) {
            selectedNumbers[i] = selectedContacts.get(i).phoneNumber;
            Log.i("debug-test", "[BroadcastChatCreationActivity] **********selectedNumbers[i] " + selectedNumbers[i]);
        }
    }

    /**
     * Removing an item shifts later positions down, so a new adapter is set; every row is then
     * redrawn and each remove button captures its new position.
     */
    private void removeContact(final int position) {
        selectedContacts.remove(position);
        adapter = new SelectedContactsAdapter(this, 0, selectedContacts);
        binding.lv.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, and every item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void addMoreMember(View view) {
        if (selectedContacts == null) {
            return;
        }
        // Each contact adds both its processed and its raw number, so two contacts give four
        // entries.
        List<String> selectedGroupMembers = new ArrayList<>();
        for (Contact c : selectedContacts) {
            selectedGroupMembers.add(c.processedNumber);
            selectedGroupMembers.add(c.phoneNumber);
        }
        // The picker is limited to app contacts, up to the feature's maximum group size, and its
        // result replaces the current list instead of adding to it.
        ContactPickerActivity.startPicker(this, ContactType.APP, selectedGroupMembers, Features.getMaxGroupMemberSize(), false,
                false, new ContactPickedListener() {
                    @Override
                    public void onContactPicked(List<String> contactPhoneNumberList, List<ContactListItem> contactListItemList) {
                        Executor.ex(() -> {
                            selectedContacts = ContactRepo.get().byPhoneNumbers(contactPhoneNumberList.toArray(new String[0]));
                            // the adapter holds the previous list, so it is rebuilt on the new one
                            Gui.get().run(() -> showListData());
                        });
                    }
                });
    }

    /**
     * Adapter built directly on the activity's selectedContacts list, so removals from that list
     * change what the rows show.
     */
    private class SelectedContactsAdapter extends ArrayAdapter<Contact> {

        LayoutInflater layoutInflater;
        Context context;

        SelectedContactsAdapter(Context context, int textViewResourceId,
                                List<Contact> objects) {

            super(context, textViewResourceId, objects);

            this.context = context;
            // The cast requires the context to be an Activity; both call sites pass this activity.
            layoutInflater = ((Activity) context).getLayoutInflater();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder vh;
            // Child views are inflated and cached only when no recycled row is given; recycled
            // rows reuse the holder kept in their tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.group_chat_creation_group_member_single_item, parent, false);
                vh = new ViewHolder();
                vh.ivContactImage = convertView.findViewById(R.id.ivContactImage);
                vh.ivRemoveContact = convertView.findViewById(R.id.ivRemoveContact);
                vh.tvContactName = convertView.findViewById(R.id.tvNameOfQuotee);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            Contact member = getItem(position);
            // Contacts without a name show their processed number instead.
            vh.tvContactName.setText((member.name == null) ? member.processedNumber : member.name);

            String userProfilePicPath = ProfilePictureDataProvider.getProfilePicturePath(BroadCastChatCreationActivity.this, member.phoneNumber);
            // A stored profile picture takes priority; the contact's photoUri is used only when no
            // stored picture exists.
            String profilePicPath = (userProfilePicPath == null) ? member.photoUri : userProfilePicPath;
            ImageUtil.setImageButTextImageOnException(BroadCastChatCreationActivity.this, profilePicPath, vh.ivContactImage, vh.tvContactName.getText().toString());

            // The listener captures this row's position, which is why removeContact rebuilds the
            // adapter.
            vh.ivRemoveContact.setOnClickListener(v -> removeContact(position));

            return convertView;
        }

        private class ViewHolder {
            TextView tvContactName;
            ImageView ivContactImage, ivRemoveContact;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results go to the image picker, which was created with this activity as its listener.
        imagePicker.processActivityResult(requestCode, resultCode, data);
    }

    private void setImagePreviewAndShowPendingMessage() {
        I.toast(getString(R.string.imageWillBeSetUponGroupCreation));
        // Previews the picked image with a crossfade, right after a toast saying the image is
        // applied on creation.
        Glide.with(BroadCastChatCreationActivity.this)
                .load(broadcastImageUri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.ivProfilePicture)
                .onLoadFailed(ContextCompat.getDrawable(this, R.drawable.ic_broadcast));
    }

    @Override
    public void pickCancelled(int requestCode) {
        // ignored
    }

    @Override
    public void onImagePicked(Uri imageUri, int requestCode) {
        if (requestCode == IMAGE_PICKING_FOR_BROADCAST_IMAGE) {
            broadcastImageUri = imageUri;
            setImagePreviewAndShowPendingMessage();
        }
    }
}
