package com.elvalio.itelmobiledialer.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import androidx.databinding.DataBindingUtil;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amberit.dialer.R;
import com.bumptech.glide.request.target.ViewTarget;
import com.elvalio.itelmobiledialer.calls.SipPeer;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatCreation.ChatStarter;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatConstants;
import com.elvalio.itelmobiledialer.chat.group.GroupDetailsKTActivity;
import com.elvalio.itelmobiledialer.chat.groupcreation.CreateGroupActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatContentParser;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.JetPackChatAdapter;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonEventMessage;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageBuilder;
import com.elvalio.itelmobiledialer.contact.PhoneBook;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.dashboard.AmberITDashboardActivity;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption;
import com.elvalio.material.databinding.GroupDetailsGroupMemberSingleItemKtBinding;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.service.contact.ContactManagerService;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signup.PrepareDialerActivity;
import com.elvalio.itelmobiledialer.signalling.STUNProvider;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServers;

/** The chat jobs: one-to-one text and its receipts, the chat list, groups, E2E, history and location. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends ChatTestBase {
    @Test
    public void textTypedInAChatReachesTheOtherUserAndComesBackDeliveredAndSeen() throws Exception {
        ChatWindowActivity chat = openChat(B);
        type(chat, "hello B");

        String msg = peer.receive("MESSAGE", "hello B", 10000);
        assertNotNull("B got the message", msg);
        await("shown as pending or sent", () -> shown(chat, "hello B") != null);
        peer.answer(msg, 200, "OK");
        await("shown delivered", () -> shown(chat, "hello B").deliveryStatus == MessageDeliveryStatus.Successful.getValue());

        // B opens the chat: its app sends the read UPDATE for the message
        peer.request("UPDATE", A, SipPeer.header(msg, "Call-ID"), "Event: IM\r\nX-Status: read\r\n", "");
        await("shown seen", () -> shown(chat, "hello B").deliveryStatus == MessageDeliveryStatus.Seen.getValue());
        assertEquals("", ((EditText) chat.findViewById(R.id.etMessage)).getText().toString());
    }

    @Test
    public void messageFromTheOtherUserShowsInTheOpenChatAndIsSeen() throws Exception {
        ChatWindowActivity chat = openChat(B);
        String callId = "in" + System.nanoTime();
        peer.request("MESSAGE", A, callId, "X-iTelInfo: e2e=0;OCID=" + callId + ";\r\n", "hi A");
        assertNotNull("A's app answered", peer.receive("SIP/2.0 200", callId, 10000));
        await("shown in the chat", () -> shown(chat, "hi A") != null);

        String seen = peer.receive("UPDATE", callId, 10000);
        assertNotNull("A's app sent the read receipt", seen);
        assertTrue(seen, SipPeer.header(seen, "X-iTelInfo").contains("seen=") && SipPeer.header(seen, "X-iTelInfo").contains("user=" + A));
    }

    @Test
    public void messageFromTheOtherUserInTwoPartsShowsWhole() throws Exception {
        ChatWindowActivity chat = openChat(B);
        String callId = "in" + System.nanoTime();
        long time = System.currentTimeMillis();
        part(callId, time, "1/2", "see you at the ");
        assertNotNull("A's app answered the first part", peer.receive("SIP/2.0 200", callId, 10000));
        part(callId + "01", time, "2/2", "station at five");
        assertNotNull("A's app answered the second part", peer.receive("SIP/2.0 200", callId + "01", 10000));
        await("shown whole in the chat", () -> shown(chat, "see you at the station at five") != null);
    }

    /** One part of a message B's app split in parts: all parts share the Timestamp. */
    private void part(String callId, long time, String number, String body) throws Exception {
        peer.send("MESSAGE sip:" + A + "@" + peer.sw() + " SIP/2.0\r\n" + peer.via() + "From: <sip:" + B + "@" + peer.sw() + ">;tag=pf\r\nTo: <sip:"
                + A + "@" + peer.sw() + ">\r\nCall-ID: " + callId + "\r\nCSeq: 1 MESSAGE\r\nTimestamp: " + time
                + "\r\nX-iTelInfo: e2e=0;OCID=" + callId + ";\r\nX-iTelMultiPartIM: " + number + "\r\nContent-Type: text/plain\r\nContent-Length: "
                + body.length() + "\r\n\r\n" + body);
    }

    @Test
    public void eventFromTheOtherUserWithAPlaceNameShowsInTheOpenChat() throws Exception {
        ChatWindowActivity chat = openChat(B);
        String event = JsonMessageBuilder.getJsonEventMessage(JsonEventMessage.newBuilder()
                .setTitle("Team lunch").setDescription("bring the slides").setTime(1767225600000L).setLocation("Dhaka").build());
        String callId = "in" + System.nanoTime();
        peer.request("MESSAGE", A, callId, "X-iTelInfo: e2e=0;OCID=" + callId + ";\r\n", event);
        assertNotNull("A's app answered", peer.receive("SIP/2.0 200", callId, 10000));
        await("shown in the chat", () -> shown(chat, event) != null);

        View row = row(chat.findViewById(R.id.chatList), 0);
        assertNotNull("the event's row is drawn", row);
        assertEquals("Team lunch", text(row, R.id.eventTitle));
    }

    @Test
    public void chatsTabListsTheChatWithItsLastMessageAndUnreadCountAndSearchesIt() throws Exception {
        String callId = "in" + System.nanoTime();
        peer.request("MESSAGE", A, callId, "X-iTelInfo: e2e=0;OCID=" + callId + ";\r\n", "see you at five");
        assertNotNull("A's app answered", peer.receive("SIP/2.0 200", callId, 10000));

        AmberITDashboardActivity dashboard = started(Robolectric.buildActivity(AmberITDashboardActivity.class)).get();
        ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(2).select();
        RecyclerView list = dashboard.findViewById(R.id.chatListViewPager).findViewById(R.id.list);
        await("the chat is listed", () -> row(list, 0) != null && "see you at five".equals(text(row(list, 0), R.id.tvMessage)));
        assertEquals("1", text(row(list, 0), R.id.tvUnread));
        RecyclerView shortcuts = dashboard.findViewById(R.id.chatShortcuts).findViewById(R.id.rvDashboardShortcut);
        await("the dashboard's chat shortcut marks the chat unread", () -> row(shortcuts, 0) != null && row(shortcuts, 0).findViewById(R.id.ivNotification).isShown()
                && row(shortcuts, 0).<ImageView>findViewById(R.id.ivNotification).getDrawable() != null);

        SearchView search = (SearchView) shadowOf(dashboard).getOptionsMenu().findItem(R.id.app_bar_search).getActionView();
        search.setIconified(false);
        search.setQuery("nobody here", false);
        await("no chat matches", () -> list.getAdapter().getItemCount() == 0);
        search.setQuery(B.substring(4), false);
        await("the chat matches its number", () -> list.getAdapter().getItemCount() == 1);

        row(list, 0).performClick();
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ChatWindowActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(B, opened.getStringExtra(ChatConstants.KEY_NUMBER));
    }

    @Test
    public void groupOfPickedMembersIsCreatedGetsItsMessagesSeenIsRenamedAndLeft() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        UserDataManager.setUserCountryCode("880");
        PhoneBook book = PhoneBook.install();
        book.add("Bob", "01811-000002", false);
        book.add("Carol", "01911-000003", false);
        ServiceController<ContactManagerService> contacts = Robolectric.buildService(ContactManagerService.class,
                new Intent(app, ContactManagerService.class).putExtra("reload_contacts", true)).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        try (SipPeer c = new SipPeer(C, "pin-pass-3", servers.signalling.sipPort())) {
            await("B and C are known as app users", () -> SubscriberRepo.get().isSubscriber(B) && SubscriberRepo.get().isSubscriber(C));
            // the Chats tab's new-chat button, its picker's "New group" row, then the members
            AmberITDashboardActivity dashboard = started(Robolectric.buildActivity(AmberITDashboardActivity.class)).get();
            ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(2).select();
            ShadowLooper.idleMainLooper();
            dashboard.findViewById(R.id.fab).performClick();
            ContactPickerActivity chatPicker = started(Robolectric.buildActivity(ContactPickerActivity.class, shadowOf(app).getNextStartedActivity())).get();
            View newGroupRow = chatPicker.findViewById(R.id.new_group_add);
            assertTrue("the picker shows its New group row", newGroupRow.isShown() && newGroupRow.getHeight() > 0);
            assertEquals(View.GONE, chatPicker.findViewById(R.id.new_broadcast_add).getVisibility());
            newGroupRow.performClick();
            ContactPickerActivity memberPicker = started(Robolectric.buildActivity(ContactPickerActivity.class, shadowOf(app).getNextStartedActivity())).get();
            RecyclerView users = (RecyclerView) memberPicker.<ViewGroup>findViewById(R.id.contactListFrame).getChildAt(0);
            await("B and C can be picked", () -> users.getAdapter().getItemCount() == 2 && row(users, 1) != null);
            assertTrue("the picker shows B's picture and marks B an app user", row(users, 0).<ImageView>findViewById(R.id.ivProfileImage).getDrawable() != null
                    && row(users, 0).findViewById(R.id.vSubscriberIndicator).isShown()
                    && row(users, 0).<ImageView>findViewById(R.id.vSubscriberIndicator).getDrawable() != null);
            row(users, 0).performClick();
            row(users, 1).performClick();
            memberPicker.findViewById(R.id.fab).performClick();
            CreateGroupActivity create = started(Robolectric.buildActivity(CreateGroupActivity.class, shadowOf(app).getNextStartedActivity())).get();
            create.findViewById(R.id.group_done_field).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            String groupId = opened.getStringExtra(ChatConstants.KEY_GROUP_ID);
            String subscribe = c.receive("SUBSCRIBE", groupId, 10000);
            assertNotNull("C is told of the group", subscribe);
            await("the group is stored", () -> GroupRepo.get().getGroupById(groupId) != null);

            ChatWindowActivity chat = started(Robolectric.buildActivity(ChatWindowActivity.class, opened)).get();
            await("titled with the default name its members see", () -> "Group".equals(String.valueOf(chat.getSupportActionBar().getTitle())));
            type(chat, "hello group");
            String toB = peer.receive("MESSAGE", "hello group", 10000), toC = c.receive("MESSAGE", "hello group", 10000);
            assertNotNull("B got the group message", toB);
            assertNotNull("C got the group message", toC);
            peer.answer(toB, 200, "OK");
            c.answer(toC, 200, "OK");
            await("shown delivered", () -> shown(chat, "hello group") != null && shown(chat, "hello group").deliveryStatus == MessageDeliveryStatus.Successful.getValue());
            // B's and C's apps read it: each sends its read UPDATE to the group
            String read = "Event: IM\r\nX-Status: read\r\nX-GroupID: " + groupId + "\r\n";
            peer.request("UPDATE", groupId, SipPeer.header(toB, "Call-ID"), read, "");
            c.request("UPDATE", groupId, SipPeer.header(toC, "Call-ID"), read, "");
            await("shown seen once both have read it", () -> shown(chat, "hello group").deliveryStatus == MessageDeliveryStatus.Seen.getValue());

            Intent details = new Intent(app, GroupDetailsKTActivity.class).putExtra("GROUP_ID", groupId);
            GroupDetailsKTActivity group = started(Robolectric.buildActivity(GroupDetailsKTActivity.class, details)).get();
            ImageView edit = group.findViewById(R.id.ivEditGroupName), save = group.findViewById(R.id.ivConfirmGroupName), cancel = group.findViewById(R.id.ivCancelGroupNameEdit);
            await("the name can be edited", edit::isShown);
            assertNotNull("the edit control shows", edit.getDrawable());
            assertNotNull("the photo control shows", ((ImageView) group.findViewById(R.id.changeGroupImage)).getDrawable());
            edit.performClick();
            assertTrue("save and cancel show", save.isShown() && save.getDrawable() != null && cancel.isShown() && cancel.getDrawable() != null);
            ((EditText) group.findViewById(R.id.etGroupName)).setText("Friends");
            save.performClick();
            String rename = c.receive("UPDATE", "Friends", 10000);
            assertNotNull("C is told the new name", rename);
            await("renamed here", () -> GroupRepo.get().getGroupById(groupId).groupName.startsWith("Friends"));

            group.findViewById(R.id.tvDeleteOrExit).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertNotNull("C is told A left", c.receive("UPDATE", "X-Member-Status: 0", 10000));
            await("A is no member any more", () -> GroupRepo.get().checkIfMember(groupId) != 1);
        } finally {
            contacts.destroy();
        }
    }

    @Test
    public void groupRenamedFromItsChatsDetailsShowsTheNewNameBackInTheChat() throws Exception {
        Intent opened = newGroup(B, C);
        String groupId = opened.getStringExtra(ChatConstants.KEY_GROUP_ID);
        await("the group is stored", () -> GroupRepo.get().getGroupById(groupId) != null);
        ActivityController<ChatWindowActivity> window = started(Robolectric.buildActivity(ChatWindowActivity.class, opened));
        ChatWindowActivity chat = window.get();
        await("titled Group", () -> "Group".equals(String.valueOf(chat.getSupportActionBar().getTitle())));
        // the chat's Group details item, rename there, then Back to the chat
        shadowOf(chat).clickMenuItem(R.id.action_group_details);
        window.pause();
        ActivityController<GroupDetailsKTActivity> details = started(Robolectric.buildActivity(GroupDetailsKTActivity.class, shadowOf(chat).getNextStartedActivity()));
        window.stop();
        GroupDetailsKTActivity group = details.get();
        await("the name can be edited", () -> group.findViewById(R.id.ivEditGroupName).isShown());
        group.findViewById(R.id.ivEditGroupName).performClick();
        ((EditText) group.findViewById(R.id.etGroupName)).setText("Friends");
        group.findViewById(R.id.ivConfirmGroupName).performClick();
        await("renamed here", () -> GroupRepo.get().getGroupById(groupId).groupName.startsWith("Friends"));
        group.onBackPressed();
        details.pause();
        window.restart().start().resume();
        details.stop().destroy();
        await("back in the chat, its title is the new name", () -> "Friends".equals(String.valueOf(chat.getSupportActionBar().getTitle())));
    }

    @Test
    public void groupCreatedInAnotherUsersAppIsStoredWithAllItsMembers() throws Exception {
        String groupId = String.valueOf(System.currentTimeMillis());
        // B's app creates a group of B, A and C in its own form: to the group's id, the creator left out of X-Members
        peer.request("SUBSCRIBE", groupId, "g" + System.nanoTime(), "X-Members: " + A + ";" + C
                + "\r\nX-iTelInfo: e2e=0\r\nEvent: Group Chat\r\nExpires: 60\r\nSubject: Hikers\r\n", "");
        await("the group is stored", () -> GroupRepo.get().getGroupById(groupId) != null);
        assertEquals(new HashSet<>(Arrays.asList(B, A, C)), new HashSet<>(Arrays.asList(GroupRepo.get().getGroupNumbers(groupId))));
        assertEquals("Hikers", GroupRepo.get().getGroupById(groupId).groupName);
    }

    @Test
    public void encryptedChatSendsCipherTextAndNeverPlainTextWithoutAUsableKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = android.util.Base64.encodeToString(keys.getPublic().getEncoded(), android.util.Base64.NO_WRAP);
        String privateKey = android.util.Base64.encodeToString(keys.getPrivate().getEncoded(), android.util.Base64.NO_WRAP);
        SubscriberRepo.get().createSubscriber(B);
        SubscriberRepo.get().updateE2EPublicKeyAndSeedForBuddy(B, publicKey, "seed-b");

        Switcher.switchToChatWindow(app, B, false, false, false, true);
        ChatWindowActivity chat = started(Robolectric.buildActivity(ChatWindowActivity.class, shadowOf(app).getNextStartedActivity())).get();
        type(chat, "our secret");
        String msg = peer.receive("MESSAGE", "e2e=1", 10000);
        assertNotNull("B got the message", msg);
        assertTrue(SipPeer.header(msg, "X-iTelInfo").contains("e2e=1"));
        assertFalse(msg.contains("our secret"));
        assertEquals("our secret", new String(End2EndEncryption.decrypt(SipPeer.body(msg).getBytes(), privateKey, "seed-b")));
        peer.answer(msg, 200, "OK");
        AmberITDashboardActivity dashboard = started(Robolectric.buildActivity(AmberITDashboardActivity.class)).get();
        ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(2).select();
        RecyclerView list = dashboard.findViewById(R.id.chatListViewPager).findViewById(R.id.list);
        await("the Chats tab marks the chat encrypted", () -> row(list, 0) != null && row(list, 0).findViewById(R.id.iv_secret_chat).isShown()
                && row(list, 0).<ImageView>findViewById(R.id.iv_secret_chat).getDrawable() != null);

        // a key that can't be used: the text waits rather than going out in the clear
        SubscriberRepo.get().updateE2EPublicKeyAndSeedForBuddy(B, "bm90IGEga2V5", "seed-b");
        type(chat, "second secret");
        assertNull("nothing readable sent", peer.receive("MESSAGE", "second secret", 3000));
    }

    @Test
    public void historyComesBackOverTheWebSocketAfterAReinstall() throws Exception {
        ChatWindowActivity chat = openChat(B);
        type(chat, "before reinstall");
        String sent = peer.receive("MESSAGE", "before reinstall", 10000);
        assertNotNull(sent);
        peer.answer(sent, 200, "OK");
        String callId = "h" + System.nanoTime();
        peer.request("MESSAGE", A, callId, "X-iTelInfo: e2e=0;OCID=" + callId + ";\r\n", "old news");
        assertNotNull(peer.receive("SIP/2.0 200", callId, 10000));
        String sentId = SipPeer.header(sent, "Call-ID");
        await("both stored", () -> MessageRepo.get().getMessageByCallId(callId) != null && MessageRepo.get().getMessageByCallId(sentId) != null);
        chat.finish();

        // the reinstalled app has none of them, and prepares itself after sign-up
        MessageRepo.get().deleteMessageByCallID(callId);
        MessageRepo.get().deleteMessageByCallID(sentId);
        started(Robolectric.buildActivity(PrepareDialerActivity.class));
        await("history fetched", () -> MessageRepo.get().getMessageByCallId(callId) != null && MessageRepo.get().getMessageByCallId(sentId) != null);
        assertEquals("old news", MessageRepo.get().getMessageByCallId(callId).content);
        assertEquals("before reinstall", MessageRepo.get().getMessageByCallId(sentId).content);
    }

    @Test
    public void locationWithNoKnownFixWaitsForAFreshOneAndSendsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ChatWindowActivity chat = openChat(B);
        chat.onSendLocationClick();
        assertNull("nothing sent without a fix", peer.receive("MESSAGE", ChatContentParser.LOCATION_PREFIX, 1000));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.75);
        fix.setLongitude(90.25);
        shadowOf(locations).simulateLocation(fix);
        String msg = peer.receive("MESSAGE", ChatContentParser.LOCATION_PREFIX, 10000);
        assertNotNull("the location went out", msg);
        assertEquals(ChatContentParser.buildLocation(23.75, 90.25), SipPeer.body(msg).trim());
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        ChatWindowActivity chat = openChat(B);
        type(chat, "   ");
        assertNull("nothing sent", peer.receive("MESSAGE", 1500));
        type(chat, "now something");
        assertNotNull(peer.receive("MESSAGE", "now something", 10000));
    }
}
