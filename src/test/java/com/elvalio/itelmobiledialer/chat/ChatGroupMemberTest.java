package com.elvalio.itelmobiledialer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.StandIns;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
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
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.contact.ContactManagerService;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;


/** Typing, mentions, group membership and admins, and the group's notifications, between the app (A) and users B and C at the switch. */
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

            assertEquals("Add member", text(group.findViewById(R.id.addMemberToGroup), R.id.tvAddMember));
            group.findViewById(R.id.addMemberToGroup).performClick();
            ContactPickerActivity picker = started(Robolectric.buildActivity(ContactPickerActivity.class, shadowOf(app).getNextStartedActivity())).get();
            RecyclerView users = (RecyclerView) picker.<ViewGroup>findViewById(R.id.contactListFrame).getChildAt(0);
            await("C can be picked", () -> users.getAdapter().getItemCount() == 1 && row(users, 0) != null);
            row(users, 0).performClick();
            assertNotNull("the picked C shows its remove control", row(picker.findViewById(R.id.rvSelectedContacts), 0).findViewById(R.id.flRemove).getBackground());
            assertNotNull("the picker's done button shows", picker.<ImageView>findViewById(R.id.fab).getDrawable());
            picker.findViewById(R.id.fab).performClick();
            assertNotNull("C is told it was added", c.receive("UPDATE", "X-Member-Status: 1", 10000));
            await("C is a member here", () -> Arrays.asList(GroupRepo.get().getGroupNumbers(groupId)).contains(C));
            type(chat, "welcome back C");
            assertNotNull("C gets the group's messages", c.receive("MESSAGE", "welcome back C", 10000));
        } finally {
            contacts.destroy();
        }
    }

    @Test
    public void memberMadeAdminInGroupDetailsIsToldByTheImServerAndShownAsAdmin() throws Exception {
        BlockingQueue<JSONObject> toB = new LinkedBlockingQueue<>();
        WebSocket imOfB = imTerminal(B, "pin-pass-2", toB);
        try {
            Intent opened = newGroup(B, C);
            String groupId = opened.getStringExtra(ChatConstants.KEY_GROUP_ID);
            await("the group is stored", () -> GroupRepo.get().getGroupById(groupId) != null);
            GroupDetailsKTActivity group = started(Robolectric.buildActivity(GroupDetailsKTActivity.class,
                    new Intent(app, GroupDetailsKTActivity.class).putExtra("GROUP_ID", groupId))).get();
            await("A is an admin", () -> GroupRepo.get().getGroupById(groupId).groupAdmins.contains(A));
            RecyclerView members = group.findViewById(R.id.rvGroupMember);
            await("B's row shown", () -> memberRow(members, B) != null);
            memberRow(members, B).rootView.performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.makeGroupAdmin).performClick();

            JSONObject change = toB.poll(10, TimeUnit.SECONDS);
            assertNotNull("B's app is told of the admin change", change);
            assertEquals(9, change.getInt("type"));
            assertEquals(groupId, String.valueOf(change.getLong("gid")));
            assertTrue(change.getJSONObject("body").toString().contains("\"" + B + "\""));
            await("B is an admin here", () -> GroupRepo.get().getGroupById(groupId).groupAdmins.contains(B));
            StandIns.await("B is shown as an admin here, C not", 300, 20, () -> memberRow(members, B) != null && memberRow(members, B).tvAdmin.getVisibility() == View.VISIBLE
                    && "Admin".equals(memberRow(members, B).tvAdmin.getText().toString()) && memberRow(members, C).tvAdmin.getVisibility() == View.GONE);
            assertEquals("the row shows no blank remove icon", View.GONE, memberRow(members, B).ivRemoveMember.getVisibility());
        } finally {
            imOfB.abort();
        }
    }

    @Test
    public void groupMutedInGroupDetailsGivesNoNotificationForItsMessages() throws Exception {
        readyForNotifications();
        String muted = newGroup(B, C).getStringExtra(ChatConstants.KEY_GROUP_ID);
        String other = newGroup(B, C).getStringExtra(ChatConstants.KEY_GROUP_ID);
        await("the groups are stored", () -> GroupRepo.get().getGroupById(muted) != null && GroupRepo.get().getGroupById(other) != null);
        GroupDetailsKTActivity group = started(Robolectric.buildActivity(GroupDetailsKTActivity.class,
                new Intent(app, GroupDetailsKTActivity.class).putExtra("GROUP_ID", muted))).get();
        group.findViewById(R.id.sNotification).performClick();

        String callId = "g" + System.nanoTime(), control = "c" + System.nanoTime();
        peer.request("MESSAGE", muted, callId, "X-GroupID: " + muted + "\r\nX-iTelInfo: e2e=0;OCID=" + callId + ";\r\n", "while muted");
        await("the muted group's message is stored", () -> MessageRepo.get().getMessageByCallId(callId) != null);
        peer.request("MESSAGE", other, control, "X-GroupID: " + other + "\r\nX-iTelInfo: e2e=0;OCID=" + control + ";\r\n", "to the other group");
        await("the other group's message is notified", () -> notificationOf(other) != null);
        assertNull("the muted group's message is not notified", notificationOf(muted));
        GroupDetailsKTActivity again = started(Robolectric.buildActivity(GroupDetailsKTActivity.class,
                new Intent(app, GroupDetailsKTActivity.class).putExtra("GROUP_ID", muted))).get();
        assertTrue("the switch shows the group muted", ((SwitchCompat) again.findViewById(R.id.sNotification)).isChecked());
    }

    @Test
    public void tappingAGroupMessageNotificationOpensTheGroupsChat() throws Exception {
        readyForNotifications();
        Intent opened = newGroup(B, C);
        String groupId = opened.getStringExtra(ChatConstants.KEY_GROUP_ID);
        await("the group is stored", () -> GroupRepo.get().getGroupById(groupId) != null);
        String callId = "g" + System.nanoTime();
        peer.request("MESSAGE", groupId, callId, "X-GroupID: " + groupId + "\r\nX-iTelInfo: e2e=0;OCID=" + callId + ";\r\n", "look at this");
        await("the group's message is notified", () -> notificationOf(groupId) != null);

        Intent tapped = shadowOf(notificationOf(groupId).contentIntent).getSavedIntent();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION); // allowed at the dashboard's first ask
        started(Robolectric.buildActivity(AmberITDashboardActivity.class, tapped));
        Intent chatIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatWindowActivity.class.getName(), chatIntent.getComponent().getClassName());
        assertEquals(groupId, chatIntent.getStringExtra(ChatConstants.KEY_GROUP_ID));
        ChatWindowActivity chat = started(Robolectric.buildActivity(ChatWindowActivity.class, chatIntent)).get();
        await("the message is shown in the group's chat", () -> shown(chat, "look at this") != null);
    }

    /** A user past PrepareDialerActivity, with notifications on. */
    private static void readyForNotifications() {
        PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true);
        PreferenceDataManager.quickPut("USER_READY_FOR_NOTIFICATION", true);
    }

    /** The message notification of a chat (its number or group id), or null. */
    private Notification notificationOf(String target) {
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (target.equals(n.getGroup())) return n;
        }
        return null;
    }

    /** A user's app at the IM server: logs in as the app does and collects what the server sends it. */
    private static WebSocket imTerminal(String user, String password, BlockingQueue<JSONObject> got) throws Exception {
        BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
        WebSocket ws = HttpClient.newHttpClient().newWebSocketBuilder().subprotocols("my-protocol")
                .buildAsync(URI.create(servers.signalling.webSocketUrl()), new WebSocket.Listener() {
                    private final StringBuilder frame = new StringBuilder();

                    @Override
                    public CompletionStage<?> onText(WebSocket socket, CharSequence data, boolean last) {
                        frame.append(data);
                        if (last) {
                            try {
                                JSONObject m = new JSONObject(frame.toString());
                                (m.has("rType") ? replies : got).add(m);
                            } catch (JSONException e) {
                                throw new IllegalStateException(e);
                            }
                            frame.setLength(0);
                        }
                        socket.request(1);
                        return null;
                    }
                }).get(10, TimeUnit.SECONDS);
        ws.sendText(new JSONObject().put("type", 0).put("uid", user).toString(), true).get();
        String nonce = replies.poll(10, TimeUnit.SECONDS).getString("nonce");
        StringBuilder pass = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest((nonce + user + password).getBytes("UTF-8"))) pass.append(String.format("%02x", b));
        ws.sendText(new JSONObject().put("type", 0).put("uid", user).put("nonce", nonce).put("pass", pass).toString(), true).get();
        assertEquals(200, replies.poll(10, TimeUnit.SECONDS).getInt("sts"));
        return ws;
    }
}
