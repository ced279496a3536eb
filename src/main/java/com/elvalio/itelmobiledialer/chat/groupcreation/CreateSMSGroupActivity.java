/*
 * Lets the user pick contacts for an SMS chat, reading its settings from intent extras and listing
 * contacts through CreateSMSGroupAdapter, which a cursor loader feeds. Each search edit restarts
 * the loader, and onLoadFinished and onLoaderReset swap the resulting cursor into the adapter. On
 * Done, the adapter's chipIdByNumber decides the outcome: none selected shows a toast, one
 * selected passes that number to Switcher.switchToChatWindow and resets its notification count in
 * the background, and more than one simply closes. The selection is cleared whenever the screen
 * closes through Done or Back.
 */
package com.elvalio.itelmobiledialer.chat.groupcreation;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.customview.SQLiteCursorLoader;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.I;

import java.util.ArrayList;
import java.util.Set;

public class CreateSMSGroupActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int CONTACT_LOADER_ID = 0;
    private CreateSMSGroupAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<String> selectedList;
    private ArrayList<String> previousList;
    private String groupName = "";
    /**
     * create defaults to 1 and g_id to "-1" when no extras arrive.
     */
    private int create = 1;
    private String g_id = "-1";
    private String mCurFilter = "";
    private TextView doneButton, cancleButton;
    private EditText search;
    private int groupType;
    private boolean isGroupChatCreator;

    private ImageView ivSecretChat;
    private int encryptedChat = 0;


    public boolean isSmsChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);



        setContentView(R.layout.group_add_contacts_activity);

        // Without extras every field keeps its initial value, and selectedList stays null, so the
        // adapter starts with no preselected members.
        if(getIntent().getExtras() != null){
            selectedList = (ArrayList<String>) getIntent().getSerializableExtra("SELECTED_LIST");
            previousList = (ArrayList<String>) getIntent().getSerializableExtra("PREVIOUS_LIST");
            groupName = getIntent().getStringExtra("GROUP_NAME");
            create = getIntent().getIntExtra("CREATE", 1);
            g_id = getIntent().getStringExtra("GROUP_ID");
            // Missing extras fall back to creator mode, group type 2, non-SMS and unencrypted.
            isGroupChatCreator = getIntent().getBooleanExtra("IS_GROUP_CHAT_CREATOR", true);
            groupType = getIntent().getIntExtra("group_type", 2);
            isSmsChat = getIntent().getBooleanExtra("IS_SMS_CHAT",false);
            encryptedChat = getIntent().getIntExtra ( "is_encrypted" , 0 );
        }

        ivSecretChat = findViewById ( R.id.iv_secret_chat );
        // Only the value 1 shows the secret-chat icon; any other value hides it.
        if(encryptedChat == 1){
            ivSecretChat.setVisibility ( View.VISIBLE );
        }else{
            ivSecretChat.setVisibility ( View.GONE);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.group_recyclerView);

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter starts without a cursor and shows no rows until onLoadFinished supplies one.
        mAdapter = new CreateSMSGroupAdapter(null, CreateSMSGroupActivity.this, selectedList, isSmsChat);
        mRecyclerView.setAdapter(mAdapter);

        // This activity is the callback for the loader, so its results arrive in onLoadFinished
        // below.
        getSupportLoaderManager().initLoader(CONTACT_LOADER_ID, null, this);

        search = (EditText) findViewById(R.id.group_search_field);
        search.addTextChangedListener( new SearchTextWatcher());

        doneButton = (TextView) findViewById(R.id.group_done_field);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's chipIdByNumber is the only record of the selection, so its size is the
                // count checked here.
                if(mAdapter.chipIdByNumber.size() < 1){
                    I.toast ( Supplier.getString ( R.string.please_select_at_least_one_contact ),true );
                }
                else if(mAdapter.chipIdByNumber.size() == 1){
                    Set<String> key = mAdapter.chipIdByNumber.keySet();
                    ArrayList<String> arrayList = new ArrayList<> ( key );
                    String keyStr = arrayList.get ( 0 );
                    Switcher.switchToChatWindow ( CreateSMSGroupActivity.this, keyStr, false, false, isSmsChat,encryptedChat==1 );

                    // The notification update for the chosen number runs through Executor.ex
                    // instead of inside the click handler.
                    Executor.ex ( ()->{
                        int totalUnreadMessage = 0;
                        MessageRepo.get().updateMessageNotification(arrayList.get ( 0 ), totalUnreadMessage);
                    } );
                    // Cleared before finishing so the selection does not carry over into a later
                    // use of the map.
                    mAdapter.chipIdByNumber.clear();
                    finish();
                }
                else{
                    Set<String> key = mAdapter.chipIdByNumber.keySet();
                    ArrayList<String> arrayList = new ArrayList<> ( key );
                    Log.d("Tamsin","switching to initialize group finalize activity");
                    overridePendingTransition(0, 0);
                    mAdapter.chipIdByNumber.clear();
                    finish();
                }
            }
        });

        cancleButton = (TextView) findViewById(R.id.group_cancel_field);

        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * super finishes the screen first; the selection is then cleared as on Done.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mAdapter.chipIdByNumber.clear();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Each restart builds a fresh loader through this method.
        return new SQLiteCursorLoader(CreateSMSGroupActivity.this) {
            @Override
            public Cursor loadInBackground() {
                return null;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor also rewrites the counter's total from the new cursor's row count.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // A null cursor leaves the adapter with zero rows and a total of 0.
        mAdapter.swapCursor(null);
    }




    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The filter is trimmed, so leading or trailing spaces alone still trigger a restart
            // with the same text.
            mCurFilter = search.getText().toString().trim();
            getSupportLoaderManager().restartLoader(CONTACT_LOADER_ID, null, CreateSMSGroupActivity.this);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
