package com.elvalio.itelmobiledialer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.calls.SipPeer;
import com.elvalio.itelmobiledialer.chat.chatCreation.ChatStarter;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatConstants;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention.GroupMemberMentionFragment;
import com.elvalio.itelmobiledialer.chat.group.GroupDetailsKTActivity;
import com.elvalio.itelmobiledialer.chat.groupcreation.CreateGroupActivity;
import com.elvalio.itelmobiledialer.contact.PhoneBook;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.dashboard.AmberITDashboardActivity;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.contact.ContactManagerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;


/** Typing, mentions and group membership, between the app (A) and users B and C at the switch. */
public class ChatGroupMemberTest extends ChatTestBase {
    @Test
    public void typingIsToldToTheOtherUserAndTheirTypingShowsInTheChat() throws Exception {
        ChatWindowActivity chat = openChat(B);
        ((EditText) chat.findViewById(R.id.etMessage)).setText("hel");
        String typing = peer.receive("UPDATE", "X-Status: typing", 10000);
        assertNotNull("B is told A types", typing);
        peer.answer(typing, 200, "OK");

        peer.request("UPDATE", A, "t" + System.nanoTime(), "Event: IM\r\nX-Status: typing\r\nX-iTelInfo: e2e=0;\r\n", "");
        await("B's typing is shown", () -> app.getString(R.string.typing).equals(String.valueOf(chat.getSupportActionBar().getSubtitle())));
    }

    @Test
    public void memberPickedAfterAtIsSentAsAMentionAndAMentionReceivedShowsTheName() throws Exception {
        Intent opened = newGroup(B, C);
        String groupId = opened.getStringExtra(ChatConstants.KEY_GROUP_ID);
        await("the group is stored", () -> GroupRepo.get().getGroupById(groupId) != null);
        ChatWindowActivity chat = started(Robolectric.buildActivity(ChatWindowActivity.class, opened)).get();

        EditText message = chat.findViewById(R.id.etMessage);
        message.setText("@");
        GroupMemberMentionFragment picker = GroupMemberMentionFragment.getFragment();
        await("the member picker lists B and C", () -> picker.getView() != null
                && ((RecyclerView) picker.getView().findViewById(R.id.list)).getAdapter().getItemCount() == 2);
        RecyclerView members = picker.getView().findViewById(R.id.list);
        String nameOfB = NameResolver.getContactNameFromNumberOrEmail(B);
        (text(row(members, 0), R.id.tvName).equals(nameOfB) ? row(members, 0) : row(members, 1)).performClick();
        message.append("see this");
        chat.findViewById(R.id.ivSend).performClick();
        String sent = peer.receive("MESSAGE", groupId, 10000);
        assertNotNull("B got the group message", sent);
        assertEquals("@(" + B + ") see this", SipPeer.body(sent).trim());

        String callId = "m" + System.nanoTime();
        peer.request("MESSAGE", groupId, callId, "X-GroupID: " + groupId + "\r\nX-iTelInfo: e2e=0;OCID=" + callId + ";\r\n", "thanks @(" + A + ")");
        await("B's mention is shown with A's name", () -> shownContaining(chat, "thanks") != null);
        RecyclerView list = chat.findViewById(R.id.chatList);
        assertEquals("thanks @" + NameResolver.getContactNameFromNumberOrEmail(A),
                text(row(list, 0), R.id.tvMessage));
    }

    @Test
    public void memberAddedFromGroupDetailsGetsTheGroupsMessagesUntilRemoved() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        UserDataManager.setUserCountryCode("880");
        PhoneBook.install().add("Carol", "01911-000003", false);
        ServiceController<ContactManagerService> contacts = Robolectric.buildService(ContactManagerService.class,
                new Intent(app, ContactManagerService.class).putExtra("reload_contacts", true)).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        try (SipPeer c = new SipPeer(C, "pin-pass-3", servers.signalling.sipPort())) {
            await("C is known as an app user", () -> SubscriberRepo.get().isSubscriber(C));
            Intent opened = newGroup(B, C);
            String groupId = opened.getStringExtra(ChatConstants.KEY_GROUP_ID);
            await("the group is stored", () -> GroupRepo.get().getGroupById(groupId) != null);
            ChatWindowActivity chat = started(Robolectric.buildActivity(ChatWindowActivity.class, opened)).get();
            GroupDetailsKTActivity group = started(Robolectric.buildActivity(GroupDetailsKTActivity.class,
                    new Intent(app, GroupDetailsKTActivity.class).putExtra("GROUP_ID", groupId))).get();

            RecyclerView rows = group.findViewById(R.id.rvGroupMember);
            await("C's row shown", () -> memberRow(rows, C) != null);
            memberRow(rows, C).rootView.performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.removeFromGroup).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertNotNull("C is told it was removed", c.receive("UPDATE", "X-Member-Status: 0", 10000));
            await("C is no member here", () -> !Arrays.asList(GroupRepo.get().getGroupNumbers(groupId)).contains(C));
            type(chat, "only B now");
            assertNotNull(peer.receive("MESSAGE", "only B now", 10000));
            assertNull("C gets none of the group's messages", c.receive("MESSAGE", "only B now", 1500));

            group.findViewById(R.id.addMemberToGroup).performClick();
            ContactPickerActivity picker = started(Robolectric.buildActivity(ContactPickerActivity.class, shadowOf(app).getNextStartedActivity())).get();
            RecyclerView users = (RecyclerView) picker.<ViewGroup>findViewById(R.id.contactListFrame).getChildAt(0);
            await("C can be picked", () -> users.getAdapter().getItemCount() == 1 && row(users, 0) != null);
            row(users, 0).performClick();
            picker.findViewById(R.id.fab).performClick();
            assertNotNull("C is told it was added", c.receive("UPDATE", "X-Member-Status: 1", 10000));
            await("C is a member here", () -> Arrays.asList(GroupRepo.get().getGroupNumbers(groupId)).contains(C));
            type(chat, "welcome back C");
            assertNotNull("C gets the group's messages", c.receive("MESSAGE", "welcome back C", 10000));
        } finally {
            contacts.destroy();
        }
    }
}
