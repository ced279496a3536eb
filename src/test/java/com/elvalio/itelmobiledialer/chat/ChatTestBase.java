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
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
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
import com.elvalio.itelmobiledialer.calls.SipPeer;
import com.elvalio.itelmobiledialer.StandIns;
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
import com.elvalio.itelmobiledialer.dashboard.AmberITDashboardActivity;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.e2eencryption.E2ESharedVariables;
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption;
import com.elvalio.material.databinding.GroupDetailsGroupMemberSingleItemKtBinding;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signup.PrepareDialerActivity;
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

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServers;

/**
 * Chats as a signed-up user meets them: the app is user A, logged in through DialerService and
 * registered at the stand-in switch; user B is a second registered user at the switch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatTestBase {
    static final String A = "8801711000001";
    static final String B = "8801811000002";
    static final String C = "8801911000003";

    Application app;
    static StandInServers servers;
    private ServiceController<DialerService> service;
    SipPeer peer;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        StandIns.await(what, 300, 0, condition);
    }

    /** One set of stand-ins for the class: the app keeps the billing address it was first given. */
    @BeforeClass
    public static void startServers() throws Exception {
        servers = StandInServers.start(Paths.get("stubs/server/billing-seed.json"));
        servers.signalling.addUser(C, "pin-pass-3");
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void signedInUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        StandIns.provision(app, servers);
        SIPProvider.switchAddress = null;
        SIPProvider.getStunInfo().provisioned = false;
        service = StandIns.startService(app, A, "pin-pass-1");
        await("registered", () -> SIPProvider.registrationFlag && servers.signalling.isRegistered(A));
        peer = new SipPeer(B, "pin-pass-2", servers.signalling.sipPort());
    }

    @After
    public void stop() throws Exception {
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException closedAlready) {
                // the screen finished itself
            }
        }
        if (peer != null) peer.close();
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(true);
        StandIns.destroy(service);
        StandIns.allowGlideTagAgain();
        // the app's own E2E key is learnt again at the next test's registration, not kept from this one
        E2ESharedVariables.publicKey = E2ESharedVariables.privateKey = E2ESharedVariables.seed = null;
    }

    /** Shows the screen; it is closed after the test, so that no chat stays open for the next one. */
    <T extends Activity> ActivityController<T> started(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().visible();
    }

    /** A group of A and members, picked as the new-group picker hands them to ChatStarter; returns the chat window intent. */
    Intent newGroup(String... members) {
        AmberITDashboardActivity dashboard = started(Robolectric.buildActivity(AmberITDashboardActivity.class)).get();
        ChatStarter.createGroupChat(dashboard, Arrays.asList(members));
        CreateGroupActivity create = started(Robolectric.buildActivity(CreateGroupActivity.class, shadowOf(app).getNextStartedActivity())).get();
        create.findViewById(R.id.group_done_field).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the group's chat opens: " + opened, opened.getStringExtra(ChatConstants.KEY_GROUP_ID));
        return opened;
    }

    /** The chat window with number, opened the way the chat list opens it. */
    ChatWindowActivity openChat(String number) {
        Switcher.switchToChatWindow(app, number, false, false, false, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatWindowActivity.class.getName(), intent.getComponent().getClassName());
        return started(Robolectric.buildActivity(ChatWindowActivity.class, intent)).get();
    }

    static void type(ChatWindowActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.etMessage)).setText(text);
        chat.findViewById(R.id.ivSend).performClick();
    }

    /** The message of the window's list holding text, or null. */
    static Message shown(ChatWindowActivity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.chatList);
        PagedList<Message> messages = ((JetPackChatAdapter) list.getAdapter()).getCurrentList();
        if (messages == null) return null;
        for (Message m : messages) if (m != null && text.equals(m.content)) return m;
        return null;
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

    /** The message of the window's list whose content holds text, or null. */
    static Message shownContaining(ChatWindowActivity chat, String text) {
        PagedList<Message> messages = ((JetPackChatAdapter) ((RecyclerView) chat.findViewById(R.id.chatList)).getAdapter()).getCurrentList();
        if (messages != null) for (Message m : messages) if (m != null && m.content != null && m.content.contains(text)) return m;
        return null;
    }

    /** B's app hands the file message it got back to A: A's app downloads it from the file API, and it must hold content. */
    void sendBackAndCompare(String fileMessage, byte[] content) throws Exception {
        peer.answer(fileMessage, 200, "OK");
        String callId = "f" + System.nanoTime();
        peer.request("MESSAGE", A, callId, "X-iTelInfo: e2e=0;OCID=" + callId + ";\r\n", SipPeer.body(fileMessage));
        await("A downloaded the file", () -> {
            com.elvalio.itelmobiledialer.appDatabase.entities.Message m = MessageRepo.get().getMessageByCallId(callId);
            return m != null && m.filePath != null && new File(m.filePath).length() == content.length;
        });
        assertArrayEquals(content, Files.readAllBytes(new File(MessageRepo.get().getMessageByCallId(callId).filePath).toPath()));
    }
}
