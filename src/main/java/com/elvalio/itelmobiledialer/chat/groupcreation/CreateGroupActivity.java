/*
 * Lets the user pick contacts for a chat from a subscriber list backed by a cursor loader. Intent
 * extras set the starting selection and the mode flags. The selection is passed to
 * CreateGroupAdapter, whose chipIdByNumber map, keyed by number, holds the picks. Typing in the
 * search field stores a trimmed filter and restarts the loader, whose query depends on the SMS and
 * encryption flags. The done button acts on the size of chipIdByNumber, and both the done and back
 * paths clear that map.
 */
package com.elvalio.itelmobiledialer.chat.groupcreation;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.customview.SQLiteCursorLoader;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.databaseentry.DatabaseConstants;
import com.elvalio.itelmobiledialer.service.dialerService.BagName;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.I;

import java.util.ArrayList;
import java.util.Set;

/**
 * Contact picker for a chat. Picking exactly one contact opens a direct chat; picking more creates
 * a group of them (when CREATE is 1) and opens its chat. The loader feeds subscriber rows to the adapter.
 */
public class CreateGroupActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final int CONTACT_LOADER_ID = 0;
    private CreateGroupAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private EditText search;
    private Button doneButton;
    private ArrayList<String> selectedList;
    private ArrayList<String> previousList;
    private Button cancleButton;
    private  String groupName = "";
    /**
     * The default of 1 means the done button builds a new group from a multi-contact pick; any
     * other value makes it just close.
     */
    private  int create = 1;
    /**
     * Replaced by the GROUP_ID extra whenever extras exist, and that extra may be null; the
     * membership check below treats null and empty the same way.
     */
    private String g_id = "-1";
    private String mCurFilter = "";
    private boolean isGroupChatCreator;
    private int groupType;
    public boolean isSmsChat;
    public boolean isSecretChat;
    /**
     * A value of 1 marks an encrypted chat: it shows the secret-chat icon, switches the loader to
     * the E2E subscriber queries and is forwarded into the created group.
     */
    private int encryptedChat = 0;
    private ImageView ivSecretChat;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_add_contacts_activity);
        if (getIntent().getExtras() != null) {
            selectedList = (ArrayList<String>)getIntent().getSerializableExtra("SELECTED_LIST");
            previousList = (ArrayList<String>)getIntent().getSerializableExtra("PREVIOUS_LIST");
            groupName = getIntent().getStringExtra("GROUP_NAME");
            create = getIntent().getIntExtra("CREATE", 1);
            g_id = getIntent().getStringExtra("GROUP_ID");
            isSecretChat = getIntent().getBooleanExtra("SECRET_CHAT", false);
            isGroupChatCreator = getIntent().getBooleanExtra("IS_GROUP_CHAT_CREATOR", true);
            groupType = getIntent().getIntExtra("group_type", 1);
            isSmsChat = getIntent().getBooleanExtra("IS_SMS_CHAT", false);
            encryptedChat = getIntent().getIntExtra("is_encrypted", 0);

            // When a group id is known and the stored membership check returns 1, the current user
            // is added to the preselected list once, skipped if already present; the check is
            // handed to Executor.ex rather than run inline.
            if (!TextUtils.isEmpty(g_id)) {
                Executor.ex(() -> {
                    boolean isMember = GroupRepo.get().checkIfMember(g_id) == 1;
                    if (isMember) {
                        if (!selectedList.contains(UserDataManager.getUserName())) {
                            selectedList.add(UserDataManager.getUserName());
                        }
                    }
                });

            }
        }


        ivSecretChat = findViewById(R.id.iv_secret_chat);
        // Only the exact value 1 shows the icon; any other value hides it.
        if(encryptedChat == 1){
            ivSecretChat.setVisibility(View.VISIBLE);
        }else {
            ivSecretChat.setVisibility(View.GONE);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.group_recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new CreateGroupAdapter(null, CreateGroupActivity.this, selectedList, isSmsChat, isGroupChatCreator);
        mRecyclerView.setAdapter(mAdapter);
        // Starts the loader under the same id that the search watcher later restarts, so
        // onCreateLoader builds each query from the current mCurFilter.
        getSupportLoaderManager().initLoader(CONTACT_LOADER_ID, null, this);

        search = findViewById(R.id.group_search_field);
        search.addTextChangedListener(new SearchTextWatcher());

        doneButton = findViewById(R.id.group_done_field);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With zero picks, a toast is shown and the activity stays open.
                if(mAdapter.chipIdByNumber.size()<1)
                {
                    I.toast(Supplier.getString(R.string.please_select_at_least_one_contact), true);
                }
                else
                {
                    if(mAdapter.chipIdByNumber.size() == 1){
                        Intent intent=new Intent();
                        // Sent with sendBroadcast, so it goes out as a system broadcast, unlike
                        // the local broadcast used in createGroup.
                        intent.setAction("finish");
                        CreateGroupActivity.this.sendBroadcast(intent);

                        Set<String> keys = mAdapter.chipIdByNumber.keySet();
                        ArrayList<String> keyList = new ArrayList<>(keys);
                        // The key set holds exactly one entry here, so keyList.get(0) is the only
                        // picked number; its chat opens as a direct, non-group chat with the SMS
                        // and secret flags from the intent.
                        Switcher.switchToChatWindow(CreateGroupActivity.this, keyList.get(0), false, false, isSmsChat, isSecretChat);

                        String selectedNumber = keyList.get(0);
                        Executor.ex(() -> {
                            // Resets that number's message notification value to 0, queued through
                            // Executor.ex.
                            MessageRepo.get().updateMessageNotification(selectedNumber, 0);
                        });

                        mAdapter.chipIdByNumber.clear();
                        finish();
                    }else {
                        Set<String> keys = mAdapter.chipIdByNumber.keySet();
                        // Copy ArrayList which uses keys of HashMap
                        ArrayList<String> keyList = new ArrayList<String>(keys);
                        // When create is not 1, the multi-contact pick is dropped and the activity
                        // only closes.
                        if (create == 1) createGroup(keyList);
                        // Passing zero for both animations suppresses the transition for this
                        // finish.
                        overridePendingTransition(0, 0);
                        mAdapter.chipIdByNumber.clear();

                        finish();
                    }
                }
          
            }
        });

        cancleButton = findViewById(R.id.group_cancel_field);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Asks the dialer to create a group of the picked members, with this user first (the creator,
     * whom X-Members leaves out), and opens its chat.
     */
    private void createGroup(ArrayList<String> members) {
        String user = UserDataManager.getUserName();
        // Removing the user and then inserting at index 0 keeps this user exactly once and first.
        // For example, picks [A, me, B] become [me, A, B] and are sent as "me;A;B".
        members.remove(user);
        members.add(0, user);
        // The current time in milliseconds becomes the new group's id, and the same id opens its
        // chat below.
        String groupId = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        // The extra holds four strings: the id, the name (defaulting to "Group" when null or
        // empty), the ';'-joined members and the encryption flag as text.
        intent.putExtra(BagName.Group.CreateGroup, new String[]{groupId, TextUtils.isEmpty(groupName) ? "Group" : groupName, TextUtils.join(";", members), String.valueOf(encryptedChat)});
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Opened as a group chat, never as SMS, and as secret only when encryptedChat is 1.
        Switcher.switchToChatWindow(this, groupId, true, false, false, encryptedChat == 1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the picks are dropped as the activity closes; the
        // cancel button also goes through here.
        mAdapter.chipIdByNumber.clear();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new SQLiteCursorLoader(this) {
            @Override
            public Cursor loadInBackground() {
                Cursor cursor = null;
                // For SMS chats no query runs, and a null cursor is passed on to the adapter.
                if (!isSmsChat) {

                    if (encryptedChat == 1) {
                        try {

                            // An empty filter lists all E2E subscribers; any other text runs the
                            // E2E search with that filter.
                            if (mCurFilter == null || mCurFilter.length() == 0) {
                                cursor = SubscriberRepo.get().getE2ESubscriber();
                            } else if (mCurFilter != null) {
                                cursor = SubscriberRepo.get().getE2ESubscriberSearch(mCurFilter);

                            }
                        } catch (SQLException e) {
                            // A query failure is logged and the cursor stays null.
                            e.printStackTrace();
                        }
                    } else {
                        try {

                            // Same choice as above for the plain subscriber queries: an empty
                            // filter lists all, otherwise a search runs.
                            if (mCurFilter == null || mCurFilter.length() == 0) {
                                cursor = SubscriberRepo.get().getSubscriberCursor();
                            } else if (mCurFilter != null) {
                                cursor = SubscriberRepo.get().getSubscriberSearch(mCurFilter);

                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (cursor != null) {
                    // Registers the returned cursor against SUBSCRIBER_URI so that subscriber
                    // changes can trigger a reload; a null cursor is skipped.
                    registerContentObserver(cursor, DatabaseConstants.SUBSCRIBER_URI);
                }
                return cursor;
            }
        };
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole field rather than the callback's s and trims it. For example, "  ab
            // " filters as "ab", and whitespace-only text shows the full list.
            mCurFilter = search.getText().toString().trim();
            // Restarting drops the previous load and rebuilds it with the new filter.
            getSupportLoaderManager().restartLoader(CONTACT_LOADER_ID, null,CreateGroupActivity.this);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }



    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Hands each new result, possibly null, to the adapter.
        mAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Detaches the cursor from the adapter once the loader's data is no longer valid.
        mAdapter.swapCursor(null);
    }

}
