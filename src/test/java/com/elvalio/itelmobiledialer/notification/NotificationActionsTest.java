package com.elvalio.itelmobiledialer.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.nid.NidTestSupport;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StandInServers;

/**
 * The actions of the message and missed-call notifications that the dialer service posts: each
 * action's intent reaches its receiver, which hands the reply or the call back to the dialer.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionsTest {
    private static final String PEER = "8801811000002";

    private Application app;
    private StandInServers servers;
    private ServiceController<DialerService> service;
    private final List<Intent> toDialer = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = StandInServers.start(Paths.get("stubs/server/billing-seed.json"));
        service = NidTestSupport.startSignedIn(app, servers);
        // a user past PrepareDialerActivity
        PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true);
        PreferenceDataManager.quickPut("USER_READY_FOR_NOTIFICATION", true);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toDialer.add(intent);
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
    }

    @After
    public void tearDown() {
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(true);
        service.destroy();
        servers.stop();
    }

    private Notification posted(String action) throws InterruptedException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] found = new Notification[1];
        NidTestSupport.await("a notification with " + action, () -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (n.actions != null && n.actions[0].title.toString().equals(action)) found[0] = n;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Fills the action's inline reply with text and fires it, as the notification shade does. */
    private void reply(Notification.Action action, String text) throws Exception {
        Intent fill = new Intent();
        Bundle results = new Bundle();
        results.putCharSequence(action.getRemoteInputs()[0].getResultKey(), text);
        RemoteInput.addResultsToIntent(action.getRemoteInputs(), fill, results);
        action.actionIntent.send(app, 0, fill);
    }

    private Intent awaitToDialer(String key) throws InterruptedException {
        Intent[] sent = new Intent[1];
        NidTestSupport.await("the dialer is asked for " + key, () -> {
            for (Intent i : toDialer) if (i.hasExtra(key)) sent[0] = i;
            return sent[0] != null;
        });
        return sent[0];
    }

    @Test
    public void messageNotificationsInlineReplySendsTheReplyAndMarkAsReadClearsIt() throws Exception {
        Method show = DialerService.class.getDeclaredMethod("showNotification", String.class, String.class, String.class, String.class);
        show.setAccessible(true);
        show.invoke(service.get(), PEER, "are you coming?", "", "cid-n1");
        Notification n = posted(app.getString(R.string.reply));
        assertEquals(app.getString(R.string.mark_as_read), n.actions[1].title.toString());

        reply(n.actions[0], "on my way");
        MessageBag bag = awaitToDialer("outgoingmessage").getParcelableExtra("outgoingmessage");
        assertEquals(PEER, bag.getNumber());
        assertEquals("on my way", bag.getMessageData());

        n.actions[1].actionIntent.send();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NidTestSupport.await("marked as read, the message notification goes", () -> {
            for (Notification left : shadowOf(nm).getAllNotifications()) {
                if (left.actions != null && left.actions.length > 1) return false;
            }
            return true;
        });
    }

    @Test
    public void missedCallsCallBackStartsACallAndMessageSendsOne() throws Exception {
        Field listener = DialerService.class.getDeclaredField("callEventListener");
        listener.setAccessible(true);
        ((CallEventListener) listener.get(service.get())).onMissedCall("+" + PEER, false);
        Notification n = posted(app.getString(R.string.call_back));

        n.actions[0].actionIntent.send();
        assertEquals(PEER, awaitToDialer("startcall").getStringExtra("startcall"));

        reply(n.actions[1], "call you later");
        MessageBag bag = awaitToDialer("outgoingmessage").getParcelableExtra("outgoingmessage");
        assertEquals(PEER, bag.getNumber());
        assertEquals("call you later", bag.getMessageData());
    }
}
