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
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import androidx.databinding.DataBindingUtil;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amberit.dialer.R;
import com.bumptech.glide.request.target.ViewTarget;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatCreation.ChatStarter;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatConstants;
import com.elvalio.itelmobiledialer.chat.group.GroupDetailsKTActivity;
import com.elvalio.itelmobiledialer.chat.groupcreation.CreateGroupActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.JetPackChatAdapter;
import com.elvalio.itelmobiledialer.dashboard.AmberITDashboardActivity;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption;
import com.elvalio.material.databinding.GroupDetailsGroupMemberSingleItemKtBinding;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signup.PrepareDialerActivity;
import com.elvalio.itelmobiledialer.signalling.STUNProvider;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;

import org.junit.After;
import org.junit.Before;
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
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServers;

/**
 * Chats as a signed-up user meets them: the app is user A, logged in through DialerService and
 * registered at the stand-in switch; user B is a second registered user at the switch.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    static final String A = "8801711000001";
    static final String B = "8801811000002";
    static final String C = "8801911000003";

    private Application app;
    private StandInServers servers;
    private ServiceController<DialerService> service;
    private SipPeer peer;

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(what, condition.getAsBoolean());
    }

    @Before
    public void signedInUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        servers = StandInServers.start(Paths.get("stubs/server/billing-seed.json"));
        STUNProvider.setProvisioningServer(app, servers.signalling.provisioningAddress());
        if (SIPProvider.getSipProvider() != null) {
            STUNProvider.setProvisioningServer(SIPProvider.getSipProvider().getContext(), servers.signalling.provisioningAddress());
        }
        SIPProvider.switchAddress = null;
        SIPProvider.getStunInfo().provisioned = false;
        UserDataManager.setUserName(A);
        UserDataManager.setUserPassword("pin-pass-1");
        Intent start = new Intent(app, DialerService.class);
        service = Robolectric.buildService(DialerService.class, start).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DialerService.class), service.get().onBind(start));
        await("registered", () -> SIPProvider.registrationFlag && servers.signalling.isRegistered(A));
        peer = new SipPeer(servers.signalling.sipPort(), B, "pin-pass-2");
    }

    @After
    public void stop() throws Exception {
        // Glide takes its view tag only once per class loader, and the next test's Application sets it again.
        Field tagUsed = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        tagUsed.setAccessible(true);
        tagUsed.setBoolean(null, false);
        if (peer != null) peer.close();
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(true);
        service.destroy();
        servers.stop();
    }

    /** The chat window with number, opened the way the chat list opens it. */
    private ChatWindowActivity openChat(String number) {
        Switcher.switchToChatWindow(app, number, false, false, false, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatWindowActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ChatWindowActivity> c = Robolectric.buildActivity(ChatWindowActivity.class, intent).setup().visible();
        return c.get();
    }

    private static void type(ChatWindowActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.etMessage)).setText(text);
        chat.findViewById(R.id.ivSend).performClick();
    }

    /** The message of the window's list holding text, or null. */
    private static Message shown(ChatWindowActivity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.chatList);
        PagedList<Message> messages = ((JetPackChatAdapter) list.getAdapter()).getCurrentList();
        if (messages == null) return null;
        for (Message m : messages) if (m != null && text.equals(m.content)) return m;
        return null;
    }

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
    public void chatsTabListsTheChatWithItsLastMessageAndUnreadCountAndSearchesIt() throws Exception {
        String callId = "in" + System.nanoTime();
        peer.request("MESSAGE", A, callId, "X-iTelInfo: e2e=0;OCID=" + callId + ";\r\n", "see you at five");
        assertNotNull("A's app answered", peer.receive("SIP/2.0 200", callId, 10000));

        AmberITDashboardActivity dashboard = Robolectric.buildActivity(AmberITDashboardActivity.class).setup().visible().get();
        ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(2).select();
        RecyclerView list = dashboard.findViewById(R.id.chatListViewPager).findViewById(R.id.list);
        await("the chat is listed", () -> row(list, 0) != null && "see you at five".equals(text(row(list, 0), R.id.tvMessage)));
        assertEquals("1", text(row(list, 0), R.id.tvUnread));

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

    static GroupDetailsGroupMemberSingleItemKtBinding memberRow(RecyclerView list, String number) {
        row(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            GroupDetailsGroupMemberSingleItemKtBinding b = DataBindingUtil.getBinding(list.getChildAt(i));
            if (b != null && b.getMember() != null && number.equals(b.getMember().getPhoneNumber())) return b;
        }
        return null;
    }

    /** The laid-out row at position, or null. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void groupOfPickedMembersIsCreatedGetsItsMessagesIsRenamedAndLeft() throws Exception {
        servers.signalling.addUser(C, "pin-pass-3");
        try (SipPeer c = new SipPeer(servers.signalling.sipPort(), C, "pin-pass-3")) {
            AmberITDashboardActivity dashboard = Robolectric.buildActivity(AmberITDashboardActivity.class).setup().get();
            // what the Chats tab's new-group picker hands on with the picked members
            ChatStarter.createGroupChat(dashboard, Arrays.asList(B, C));
            CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            create.findViewById(R.id.group_done_field).performClick();

            Intent opened = shadowOf(app).getNextStartedActivity();
            String groupId = opened.getStringExtra(ChatConstants.KEY_GROUP_ID);
            assertNotNull("the group's chat opens", groupId);
            String subscribe = c.receive("SUBSCRIBE", groupId, 10000);
            assertNotNull("C is told of the group", subscribe);
            await("the group is stored", () -> GroupRepo.get().getGroupById(groupId) != null);

            ChatWindowActivity chat = Robolectric.buildActivity(ChatWindowActivity.class, opened).setup().visible().get();
            type(chat, "hello group");
            assertNotNull("B got the group message", peer.receive("MESSAGE", "hello group", 10000));
            assertNotNull("C got the group message", c.receive("MESSAGE", "hello group", 10000));

            Intent details = new Intent(app, GroupDetailsKTActivity.class).putExtra("GROUP_ID", groupId);
            GroupDetailsKTActivity group = Robolectric.buildActivity(GroupDetailsKTActivity.class, details).setup().visible().get();
            group.findViewById(R.id.ivEditGroupName).performClick();
            ((EditText) group.findViewById(R.id.etGroupName)).setText("Friends");
            group.findViewById(R.id.ivConfirmGroupName).performClick();
            String rename = c.receive("UPDATE", "Friends", 10000);
            assertNotNull("C is told the new name", rename);
            await("renamed here", () -> GroupRepo.get().getGroupById(groupId).groupName.startsWith("Friends"));

            // A, the creator, makes B an admin from B's row
            await("A is an admin", () -> GroupRepo.get().getGroupById(groupId).groupAdmins.contains(A));
            RecyclerView members = group.findViewById(R.id.rvGroupMember);
            await("B's row shown", () -> memberRow(members, B) != null);
            memberRow(members, B).rootView.performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.makeGroupAdmin).performClick();
            await("B is an admin", () -> GroupRepo.get().getGroupById(groupId).groupAdmins.contains(B));

            group.findViewById(R.id.tvDeleteOrExit).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertNotNull("C is told A left", c.receive("UPDATE", "X-Member-Status: 0", 10000));
            await("A is no member any more", () -> GroupRepo.get().checkIfMember(groupId) != 1);
        }
    }

    @Test
    public void documentSentFromTheChatArrivesIntact() throws Exception {
        byte[] content = new byte[50_000];
        new java.util.Random(7).nextBytes(content);
        File picked = new File(app.getCacheDir(), "report.pdf");
        Files.write(picked.toPath(), content);

        ChatWindowActivity chat = openChat(B);
        chat.onSendDocumentClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        String msg = peer.receive("MESSAGE", 20000);
        assertNotNull("B got the file message", msg);
        peer.answer(msg, 200, "OK");

        // B's app sends the uploaded file back: A's app downloads it from the file API
        String callId = "f" + System.nanoTime();
        peer.request("MESSAGE", A, callId, "X-iTelInfo: e2e=0;OCID=" + callId + ";\r\n", SipPeer.body(msg));
        await("A downloaded the file", () -> {
            com.elvalio.itelmobiledialer.appDatabase.entities.Message m = MessageRepo.get().getMessageByCallId(callId);
            return m != null && m.filePath != null && new File(m.filePath).length() == content.length;
        });
        assertArrayEquals(content, Files.readAllBytes(new File(MessageRepo.get().getMessageByCallId(callId).filePath).toPath()));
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
        ChatWindowActivity chat = Robolectric.buildActivity(ChatWindowActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        type(chat, "our secret");
        String msg = peer.receive("MESSAGE", 10000);
        assertNotNull("B got the message", msg);
        assertTrue(SipPeer.header(msg, "X-iTelInfo").contains("e2e=1"));
        assertFalse(msg.contains("our secret"));
        assertEquals("our secret", new String(End2EndEncryption.decrypt(SipPeer.body(msg).getBytes(), privateKey, "seed-b")));
        peer.answer(msg, 200, "OK");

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
        Robolectric.buildActivity(PrepareDialerActivity.class).setup();
        await("history fetched", () -> MessageRepo.get().getMessageByCallId(callId) != null && MessageRepo.get().getMessageByCallId(sentId) != null);
        assertEquals("old news", MessageRepo.get().getMessageByCallId(callId).content);
        assertEquals("before reinstall", MessageRepo.get().getMessageByCallId(sentId).content);
    }

    @Test
    public void smsIsSentToAPhoneNumberAndTheSmsListShowsTheHistory() throws Exception {
        Switcher.switchToChatWindow(app, "8801999000111", false, false, true, false);
        ChatWindowActivity chat = Robolectric.buildActivity(ChatWindowActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        type(chat, "sms hello");
        await("the SMS went out", () -> {
            Message m = shownContaining(chat, "sms hello");
            return m != null && m.deliveryStatus == 1;
        });
        chat.finish();
        servers.billing.recordSms(A, false, "8801999000222", "an SMS for A", 0);

        AmberITDashboardActivity dashboard = Robolectric.buildActivity(AmberITDashboardActivity.class).setup().visible().get();
        ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(2).select();
        dashboard.findViewById(R.id.tvSMS).performClick();
        ViewPager pages = dashboard.findViewById(R.id.chatListViewPager);
        await("the SMS page shows", () -> pages.getCurrentItem() == 1);
        await("the billing history is listed", () -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                RecyclerView list = pages.getChildAt(i).findViewById(R.id.list);
                if (list == null || row(list, 0) == null) continue;
                for (int j = 0; j < list.getChildCount(); j++) if ("an SMS for A".equals(text(list.getChildAt(j), R.id.tvMessage))) return true;
            }
            return false;
        });
    }

    /** The message of the window's list whose content holds text, or null. */
    private static Message shownContaining(ChatWindowActivity chat, String text) {
        PagedList<Message> messages = ((JetPackChatAdapter) ((RecyclerView) chat.findViewById(R.id.chatList)).getAdapter()).getCurrentList();
        if (messages != null) for (Message m : messages) if (m != null && m.content != null && m.content.contains(text)) return m;
        return null;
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
