/*
 * Lists existing broadcast chats by adding the chat list fragment built with type 3. A button
 * opens the contact picker for app contacts, up to the group size limit. The picked numbers are
 * passed to ChatStarter to create a broadcast group chat.
 */
package com.elvalio.itelmobiledialer.chat.broadCastChat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.chat.chatCreation.ChatStarter;
import com.elvalio.itelmobiledialer.chat.chatList.ChatListFragment;
import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

import java.util.List;

public class BroadCastChatListActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, BroadCastChatListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_list);

        ViewSetup.setUpToolbar(this, getString(R.string.broadcast_title), true);

        getSupportFragmentManager().beginTransaction().add(R.id.containerOne, ChatListFragment
                .getInstance(3), "broadcast_list_frag").commit();

        findViewById(R.id.create_broadcast_list).setOnClickListener((View view) -> {
            ContactPickerActivity.startPicker(BroadCastChatListActivity.this, ContactType.APP,
                    null, Features.getMaxGroupMemberSize(), false,
                    false, (List<String> contactPhoneNumberList, List<ContactListItem> contactListItemList) -> {
                        ChatStarter.createBroadcastGroupChat(BroadCastChatListActivity.this, contactPhoneNumberList);
                    });
            // finish() runs as soon as the picker is launched, not after a pick is made.
            finish();

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Returns true for every item, so no item reaches the superclass handler.
        return true;
    }
}
