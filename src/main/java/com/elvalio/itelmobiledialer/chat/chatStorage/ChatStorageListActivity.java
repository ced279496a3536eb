/*
 * Lists every chat with the space its shared files use, largest first. onCreate sets up the
 * toolbar with a calculating subtitle, registers this activity with ChatStorageData and requests a
 * fetch. When doOnDataLoaded fires, the loading view is hidden, a new adapter is built over the
 * shared item list and the subtitle shows the combined size. onDestroy unregisters, because the
 * shared data instance outlives the activity.
 */
package com.elvalio.itelmobiledialer.chat.chatStorage;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.amberit.dialer.R;
import com.elvalio.material.databinding.ActivityChatStorageListBinding;

public class ChatStorageListActivity extends AppCompatActivity implements ChatStorageDataListener {

    ActionBar actionBar;
    ActivityChatStorageListBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_chat_storage_list);
        handleToolbar();
        connectWithChatStorageData();
    }

    private void connectWithChatStorageData() {
        // Registering before the request ensures the finished load is not missed.
        ChatStorageData.get().registerForDataLoadAlert(this);
        ChatStorageData.get().requestToFetchData();
    }

    private void handleToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("Chat Storage");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Chat Storage");
            actionBar.setSubtitle(getString(R.string.calculating));

        }

    }

    /**
     * Each load builds a new adapter over the shared list object itself, not a copy, so the rows
     * reflect that list's current contents.
     */
    @Override
    public void doOnDataLoaded() {
        binding.loadingView.setVisibility(View.GONE);

        ChatStorageListAdapter adapter = new ChatStorageListAdapter();
        adapter.setItems(ChatStorageData.get().storageListSingleItems);
        adapter.notifyDataSetChanged();
        binding.list.setAdapter(adapter);

        actionBar.setSubtitle(ChatStorageUtil.findSizeText(ChatStorageData.get().getAllChatMediaSize()));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Without this, the shared data instance would keep this destroyed activity and call it on
        // later loads.
        ChatStorageData.get().removeListener(this);
        super.onDestroy();
    }
}
