/*
 * Receives text or files shared from another app through a send intent, lets the user pick chats
 * from two paged lists, and hands the content to the dialer. onCreate starts DialerService and
 * reads the intent into textToSend and filePathList. It then builds the lists, the toolbar and
 * both view models. Picker callbacks toggle entries in the MessageForwardSelectedItems singleton,
 * and forwardMessageAndExit later reads that singleton to broadcast text and upload files for each
 * chosen chat before it opens the dashboard. Errors while preparing a file show a toast and close
 * the activity.
 */
package com.elvalio.itelmobiledialer.chat.forward;

import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatConstants;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.Target;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.jetPackHelpers.viewModel.FilterableViewModelOwner;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.FileTransferViaHTTPHelper;
import com.elvalio.itelmobiledialer.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements PickerListener so row taps reach onPickerStateChanges, and FilterableViewModelOwner,
 * which supplies search and watchViewModel.
 */
public class ShareFromExternalAppActivity extends BaseActivity implements PickerListener, FilterableViewModelOwner {
    protected SearchView searchView;

    /**
     * adapter feeds the otherList recycler from model, and adapterRecent feeds recentList from
     * modelRecent. Both take this activity as their picker listener.
     */
    MessageForwardItemAdapter adapter, adapterRecent;
    MessageForwardViewModel model;
    MessageForwardViewModelRecent modelRecent;
    TextView selectionName;
    /**
     * Holds absolute paths of files to send, one per accepted shared URI. handleDataFromOtherApps
     * creates it, so it is non-null after onCreate, and it stays empty for text-only or
     * unsupported shares.
     */
    ArrayList<String> filePathList;
    /**
     * Holds shared text from EXTRA_TEXT. It stays null unless the intent is an ACTION_SEND with a
     * text/ type, and forwardMessageAndExit sends no text while it is null or empty.
     */
    String textToSend;

    public ShareFromExternalAppActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NameResolver.initialize(this, this);
        setContentView(R.layout.message_forward_activity_layout);
        Intent operationIntent = new Intent(this, DialerService.class);
        try {
            // DialerService is started before anything else. A failure to start is only printed,
            // and setup continues.
            startService(operationIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NameResolver.initialize(this, this);
        // The intent is read before the views exist. For file shares, the files are copied later,
        // in the permission callback.
        handleDataFromOtherApps();
        initView();
        handleToolbar();
        // Order matters here. initView creates the adapters that loadData's observers submit to,
        // and loadData creates model, which search dereferences, so search must run last.
        loadData();
        MessageForwardSelectedItems.getInstance().reinitialize();
        // An empty search applies the unfiltered query and hides the recent list section.
        search("");
    }

    /**
     * Builds one selection from the chat that is currently open, taken from ChatProperties and
     * Target. groupId is set for a group chat and number otherwise, never both. It then forwards
     * to that chat as if the user had picked it.
     */
    private void directSendMessageAndExit() {
        MessageForwardSingleItem currentChatItem = new MessageForwardSingleItem();
        currentChatItem.groupId = ChatProperties.isGroupChat ? Target.target : null;
        currentChatItem.number = !ChatProperties.isGroupChat ? Target.target : null;
        MessageForwardSelectedItems.getInstance().addOrRemoveItem(currentChatItem);
        forwardMessageAndExit();
    }

    private void initView() {
        selectionName = findViewById(R.id.selectionName);

        adapter = new MessageForwardItemAdapter(this);
        adapterRecent = new MessageForwardItemAdapter(this);

        ((RecyclerView) findViewById(R.id.otherList)).setAdapter(adapter);
        ((RecyclerView) findViewById(R.id.recentList)).setAdapter(adapterRecent);
        // The forwarding panel and send button start hidden. onPickerStateChanges shows them once
        // something is selected.
        findViewById(R.id.forwardingPanel).setVisibility(View.GONE);
        findViewById(R.id.fabForward).setVisibility(View.GONE);
    }

    private void handleToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title and up arrow are set only when an action bar exists; otherwise this step is
        // skipped without error.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.forward_to));
        }
    }

    private void loadData() {

        // A ViewModelProvider scoped to this activity returns the same view model instances across
        // configuration changes, so the paged data survives rotation.
        ViewModelProvider provider = new ViewModelProvider(this);

        model = provider.get(MessageForwardViewModel.class);
        modelRecent = provider.get(MessageForwardViewModelRecent.class);

        watchViewModel();
    }

    @Override
    public void watchViewModel() {

        // Each paged list that is emitted replaces the adapter contents through submitList. search
        // calls this method again after every filter change, so the adapters receive whatever
        // getPagedData returns after filtering.
        model.getPagedData().observe(this, messageSingleItems -> {
            adapter.submitList(messageSingleItems);
        });

        modelRecent.getPagedData().observe(this, messageSingleItems -> {
            adapterRecent.submitList(messageSingleItems);
        });
    }


    /**
     * Runs on every keystroke from the search view and once with "" from onCreate. Only model
     * receives the filter text. The recent section is visible only for non-empty text: "" or null
     * hides it, and "ab" shows it.
     */
    @Override
    public void search(String searchText) {
        model.filter(this, searchText);

        if (searchText == null || searchText.length() == 0) {
            findViewById(R.id.recentListLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.recentListLayout).setVisibility(View.VISIBLE);
        }

        watchViewModel();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // If the inflated dashboard menu has the search item, its SearchView is wired so that
        // every text change runs search. Returning true shows the menu.
        getMenuInflater().inflate(R.menu.dashboard, menu);
        MenuItem item = menu.findItem(R.id.app_bar_search);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = null;

        if (item != null) {
            searchView = (SearchView) item.getActionView();
            setSearchCursorColorToAccent(searchView);
        }

        if (searchView != null) {
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);

            SearchView.OnQueryTextListener queryTextListener =
                    new SearchView.OnQueryTextListener() {
                        @Override public boolean onQueryTextChange(String newText) {
                            search(newText);
                            return true;
                        }

                        // Returning false leaves submit to the SearchView's default handling,
                        // since filtering has already run on each change.
                        @Override public boolean onQueryTextSubmit(String query) {
                            return false;
                        }
                    };

            searchView.setOnQueryTextListener(queryTextListener);
        }
        return true;
    }

    /**
     * Points TextView's private cursor drawable field at R.drawable.cursor on the search text
     * field. If the field is absent or inaccessible, the exception is printed and the default
     * cursor remains.
     */
    private void setSearchCursorColorToAccent(SearchView searchView) {

        AutoCompleteTextView autoCompleteTextView =
                searchView.findViewById(com.hbb20.R.id.search_src_text);
        // The cursor drawable of the search field is only reachable through reflection
        try {
            Field mCursorDrawableRes =
                    TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(autoCompleteTextView, R.drawable.cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Toggles the tapped item in the shared selection, then redraws from the whole selection. The
     * panel and send button show only while at least one item is selected. selectionName lists the
     * display names joined by ", ", so A, B and C give "A, B, C" with no trailing comma.
     */
    @Override public void onPickerStateChanges(MessageForwardSingleItem singleItem) {
        MessageForwardSelectedItems.getInstance().addOrRemoveItem(singleItem);
        List<MessageForwardSingleItem> selectedContact =
                MessageForwardSelectedItems.getInstance().getSelectedItemList();
        StringBuilder sb = new StringBuilder();

        if (selectedContact.size() > 0) {
            findViewById(R.id.forwardingPanel).setVisibility(View.VISIBLE);
            findViewById(R.id.fabForward).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.forwardingPanel).setVisibility(View.GONE);
            findViewById(R.id.fabForward).setVisibility(View.GONE);
        }

        for (int i = 0; i < selectedContact.size(); i++) {
            sb.append(selectedContact.get(i).getDisplayName());
            if (i < selectedContact.size() - 1) {
                sb.append(", ");
            }
        }
        selectionName.setText(sb.toString());
        // Both adapters are refreshed in full, so every row in either list redraws its selection
        // state.
        adapterRecent.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }


    /**
     * Handles only ACTION_SEND and ACTION_SEND_MULTIPLE with a non-null type. Any other intent
     * leaves textToSend null and filePathList empty, so forwarding then sends no content.
     */
    private void handleDataFromOtherApps() {
        final Intent receivedIntent = getIntent();

        String receivedAction = receivedIntent.getAction();
        String receivedType = receivedIntent.getType();
        filePathList = new ArrayList<>();

        Log.w("ShareExternalData", "handleDataFromOtherApps: Type :" + receivedType);

        if (Intent.ACTION_SEND.equals(receivedAction) && receivedType != null) {
            // text/ types are read straight from EXTRA_TEXT and need no storage permission. Every
            // other type is treated as a file in EXTRA_STREAM.
            if (receivedType.startsWith("text/")) {
                Log.w("ShareExternalData",
                        "handleDataFromOtherApps: Text: " + receivedIntent.getStringExtra(Intent.EXTRA_TEXT));
                textToSend = receivedIntent.getStringExtra(Intent.EXTRA_TEXT);
            }
            else {
               // Storage permission is requested first. On grant, the dialer gets the
               // pending-download broadcast and the single stream URI is prepared. On rejection, a
               // toast is shown and the activity closes.
               DangerousPermission.StoragePermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
                   @Override
                   public void onPermissionGranted() {
                       downloadUnDownloadedFile();
                       Uri fileURI = receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                       prepareFileUri(fileURI);
                   }

                   @Override
                   public void onPermissionRejected() {
                       Toast.makeText(ShareFromExternalAppActivity.this, R.string.sorry_file_sending_failed,
                               Toast.LENGTH_SHORT).show();
                       finishActivityAndSendBroadCast();
                   }
               });
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(receivedAction) && receivedType != null) {
            // Several URIs follow the same flow: each entry of the list goes through
            // prepareFileUri in order. An exception while reading the list is only printed, and
            // any paths already added are kept.
            DangerousPermission.StoragePermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    downloadUnDownloadedFile();
                    // Here We Are receiving multiple Uri and operating separately
                    try {
                        ArrayList<Uri> fileURIs = receivedIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                        if (fileURIs != null) {
                            for (int i = 0; i < fileURIs.size(); i++) {
                                prepareFileUri(fileURIs.get(i));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPermissionRejected() {
                    Toast.makeText(ShareFromExternalAppActivity.this, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
                    finishActivityAndSendBroadCast();
                }
            });
        }
    }

    private void prepareFileUri(Uri fileURI) {
        try {
            if (fileURI.toString().startsWith("content://")) {
                // Content URIs are copied into the received media directory
                try {
                    final ContentResolver contentResolver = this.getContentResolver();
                    String extension = MimeTypeMap.getSingleton()
                            .getExtensionFromMimeType(contentResolver.getType(fileURI));
                    if (extension == null) {
                        // Fall back to the MIME subtype as the extension
                        final String mimeType = contentResolver.getType(fileURI);
                        // Only a type with exactly one "/" yields a subtype, and any parameters
                        // after ";" are cut off. For example, "audio/x-custom;codec=a" splits on
                        // "/" to "x-custom;codec=a" and then on ";" to "x-custom".
                        if(mimeType != null && mimeType.split("/").length == 2){
                            extension = mimeType.split("/")[1];
                        }
                        if(extension != null && extension.contains(";")){
                            extension = extension.split(";")[0];
                        }
                    }

                    // The file name is the current time in milliseconds plus the extension. If
                    // that name is taken, the number rises by one until it is free, so an existing
                    // 1000.png gives 1001.png.
                    long stamp = System.currentTimeMillis();
                    File compressedFile = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(),
                            stamp + "."+extension);
                    while (compressedFile.exists()) {
                        compressedFile = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(),
                                (++stamp) + "."+extension);
                    }

                    // try-with-resources closes both streams even if reading fails. Each write
                    // uses len because the last read may fill only part of the 1024-byte buffer:
                    // 2500 bytes arrive as 1024, 1024 and 452.
                    try (InputStream inputStream = this.getContentResolver().openInputStream(fileURI);
                         OutputStream out = new FileOutputStream(compressedFile)) {
                        // Transfer bytes from in to out
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = inputStream.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    }
                    // This line runs only after a full copy. Any exception above skips it and goes
                    // to the toast and finish in the catch.
                    filePathList.add(compressedFile.getAbsolutePath());

                    Log.w("ShareExternalData", "handleDataFromOtherApps: ContentURI: " + fileURI + " " +
                            "Extension: " + extension + " " +
                            "generated file path: " + compressedFile.getAbsolutePath());

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
                    finishActivityAndSendBroadCast();
                }
            } else {
                try {
                    Log.w("ShareExternalData",
                            "handleDataFromOtherApps: FileURI: " + " Received data:  " + fileURI);
                    String filePathURI;
                    if (fileURI.toString().startsWith("file://")) {
                        filePathURI = fileURI.getPath();
                    }
                    else {
                        filePathURI = getRealPathFromURI(fileURI);
                    }

                    if (filePathURI != null) {
                        // A resolved path inside this app's own data directory is refused with a
                        // toast, and the activity closes. Other paths are sent from where they
                        // are, without copying.
                        if (isInsideAppDataDir(filePathURI)) {
                            Toast.makeText(this, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
                            finishActivityAndSendBroadCast();
                        } else {
                            filePathList.add(filePathURI);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    // The path could not be resolved, so copy the content instead
                    try {
                        final ContentResolver contentResolver = this.getContentResolver();
                        String extension = MimeTypeMap.getSingleton()
                                .getExtensionFromMimeType(contentResolver.getType(fileURI));
                        if (extension == null) {
                            // Fall back to the MIME subtype as the extension
                            final String mimeType = contentResolver.getType(fileURI);
                            if(mimeType != null && mimeType.split("/").length == 2){
                                extension = mimeType.split("/")[1];
                            }

                            if(extension != null && extension.contains(";")){
                                extension = extension.split(";")[0];
                            }
                        }

                        long stamp = System.currentTimeMillis();
                        File compressedFile = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(),
                                stamp + "."+extension);
                        while (compressedFile.exists()) {
                            compressedFile = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(),
                                    (++stamp) + "."+extension);
                        }

                        try (InputStream inputStream = this.getContentResolver().openInputStream(fileURI);
                             OutputStream out = new FileOutputStream(compressedFile)) {
                            // Transfer bytes from in to out
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = inputStream.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }
                        }
                        filePathList.add(compressedFile.getAbsolutePath());

                        Log.w("ShareExternalData", "handleDataFromOtherApps: ContentURI: " + fileURI + " " +
                                "Extension: " + extension + " " +
                                "generated file path: " + compressedFile.getAbsolutePath());

                    } catch (Exception nE) {
                        nE.printStackTrace();
                        Toast.makeText(this, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
                        finishActivityAndSendBroadCast();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.sorry_file_sending_failed, Toast.LENGTH_SHORT).show();
            finishActivityAndSendBroadCast();
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the check. The
     * separator is appended so that only true children match: with data dir /d/pkg, /d/pkg/files/a
     * is inside but /d/pkg2/a is not. If canonicalisation throws, the path counts as inside and is
     * refused.
     */
    private boolean isInsideAppDataDir(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Queries the URI for the MediaStore DATA column and returns that column's value from the
     * first row. getColumnIndexOrThrow throws when the column is absent, and prepareFileUri
     * catches that and copies the content instead.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Before finishing, sends "last_activity_share" to the dialer when ifLastTask reports this
     * activity as the only one in its task.
     */
    void finishActivityAndSendBroadCast() {
        if (ifLastTask()) {
            SimpleBroadcaster.sendSignalToDialer("last_activity_share");
        }
        finish();
    }

    /**
     * Looks at the first of up to 10 running tasks. It returns true only if that task holds one
     * activity and its top activity is this class.
     */
    boolean ifLastTask() {
        final ActivityManager mngr = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> tasks = mngr.getRunningTasks(10);
        if (tasks.get(0).numActivities == 1 && tasks.get(0).topActivity.getClassName().equals(this.getClass().getName())) {
            return true;
        }
        return false;
    }


    /**
     * Forwards the current selection; the view argument is not used.
     */
    public void forwardMessage(View view) {
        forwardMessageAndExit();
    }

    /**
     * Only finishes when the selection is empty. Otherwise text goes to each selected chat as a
     * group or direct message broadcast, flagged end-to-end when NatureTypeConfig requires it.
     * Files are uploaded once storage permission is granted, every file to every chat. The
     * dashboard then opens, either on the IM tab or straight into the single chosen chat.
     */
    public void forwardMessageAndExit() {

        if (MessageForwardSelectedItems.getInstance().getSelectedItemList().size() > 0) {
            for (MessageForwardSingleItem contact : MessageForwardSelectedItems.getInstance()
                    .getSelectedItemList()) {

                if (textToSend != null && textToSend.length() > 0) {
                    if (contact.getGroupId() != null) {
                        sendGroupIntentMessageToDialer("outgoinggroupmessage", contact.groupId, textToSend,
                                NatureTypeConfig.isMandatoryE2E() ? 1 : 0);
                    } else {
                        sendIntentMessageToDialer("outgoingmessage", contact.number, textToSend,
                                NatureTypeConfig.isMandatoryE2E() ? 1 : 0);
                    }
                }
            }

            if (filePathList != null && filePathList.size() > 0) {
                DangerousPermission.StoragePermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        downloadUnDownloadedFile();

                        // Files form the outer loop, so 2 files and 3 chats start 6 uploads,
                        // grouped file by file.
                        for (String filePath : filePathList) {
                            for (MessageForwardSingleItem contact : MessageForwardSelectedItems.getInstance()
                                    .getSelectedItemList()) {

                                // A non-null group id sends the file through the group upload
                                // path. Otherwise the contact's number goes to
                                // FileTransferViaHTTPHelper.
                                if (contact.getGroupId() != null) {
                                    sendFileToGroupViaHTTP(filePath,contact.groupId,"");
                                }
                                else {
                                    FileTransferViaHTTPHelper.sendFileToContact(ShareFromExternalAppActivity.this,contact.number,filePath,"");
                                }
                            }
                        }
                    }

                    // On rejection no files are sent and no message is shown. The text messages
                    // above have already been broadcast.
                    @Override
                    public void onPermissionRejected() {

                    }
                });
            }

            // With more than one chat the dashboard opens its IM tab. With exactly one, it opens
            // that chat by number and group id. Using a timestamp as the action makes each launch
            // intent differ from the previous one.
            if (MessageForwardSelectedItems.getInstance().getSelectedItemList().size() > 1) {
                Intent intent = new Intent(this, DashboardProvider.getDashboardClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                intent.putExtra("com.elvalio.itelmobiledialer.show_specific_tab", "com.elvalio.itelmobiledialer.im_tab");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, DashboardProvider.getDashboardClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                intent.putExtra(ChatConstants.KEY_DASHBOARD_TO_OPEN_CHAT, true);
                intent.putExtra("KEY_NUMBER", MessageForwardSelectedItems.getInstance()
                        .getSelectedItemList().get(0).number);
                intent.putExtra("KEY_GROUP_ID", MessageForwardSelectedItems.getInstance()
                        .getSelectedItemList().get(0).groupId);
                intent.putExtra("KEY_IS_ENCRYPTED", NatureTypeConfig.isMandatoryE2E());
                startActivity(intent);
            }
            finish();
        } else {
            finish();
        }
    }


    /**
     * Wraps the text and group id in a MessageBag under the given key and sends it as a local
     * broadcast with the dialer GUI action. isE2E is 1 or 0.
     */
    private void sendGroupIntentMessageToDialer(final String key, final String groupId, final String messageData, final int isE2E) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(key, MessageBag.newBuilder().messageData(messageData).groupId(groupId).e2e(isE2E).build());

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    /**
     * Direct-chat counterpart of sendGroupIntentMessageToDialer, carrying the number in place of a
     * group id.
     */
    private void sendIntentMessageToDialer(final String key, final String number,
                                           final String messageData, final int isE2E) {

        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(key, MessageBag.newBuilder().messageData(messageData)
                .number(number).e2e(isE2E)
                .build());

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * Creates a local message log for the outgoing group file, then broadcasts the upload request.
     * The log and the broadcast share one callerId, built from the current time, the empty number
     * and Util.random(). The content wraps the path and caption between fixed markers. number is
     * empty and groupId carries the target.
     */
    private void sendFileToGroupViaHTTP(String filePath, String gid, String caption) {

        final MessageEntry msgLog = new MessageEntry();
        String number = "";
        msgLog.content = "senderSendFILESender:{{{" + filePath + ":::::" + caption + "}}}";
        msgLog.number = number;
        msgLog.time = System.currentTimeMillis();
        msgLog.type = 0;
        msgLog.status = 0;
        msgLog.delivery_status = -1;
        msgLog.callerId = String.valueOf(System.currentTimeMillis()) + number + Util.random();
        msgLog.filePath = filePath;
        msgLog.groupId = gid;
        msgLog.isEncrypted = NatureTypeConfig.isMandatoryE2E() ? 1 : 0;


        Executor.ex(() -> MessageRepo.get().createMessageLog(msgLog));

        sendIntentMessageFileUploadToDialer(gid, filePath, msgLog.callerId, caption, NatureTypeConfig.isMandatoryE2E() ? 1 : 0);
    }


    /**
     * Broadcasts a fileupload MessageBag carrying the group id, path, callerId, caption and E2E
     * flag on the dialer GUI action.
     */
    private void sendIntentMessageFileUploadToDialer(String groupId, String filePath, String callerId,
                                                     final String caption, final int isE2E) {

        Log.d("Abhi", "File Transfer" + "sendIntentMessageFileUploadToDialer");
        Intent sendIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        sendIntent.putExtra("fileupload", MessageBag.newBuilder().groupId(groupId)
                .filePath(filePath).callId(callerId).caption(caption).e2e(isE2E).build());

        LocalBroadcastManager.getInstance(this).sendBroadcast(sendIntent);
    }

    /**
     * Broadcasts the process_un_downlad_file_lack_of_storage_permission flag through
     * QuickBroadCaster. Every storage permission grant in this class sends it before handling
     * files.
     */
    void downloadUnDownloadedFile() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
        QuickBroadCaster.broadcast(intent);
    }

}
