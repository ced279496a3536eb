package com.elvalio.itelmobiledialer.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.calls.SipPeer;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.dialer.CallStates;
import com.elvalio.itelmobiledialer.nid.NidTestSupport;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Paths;

import stubs.server.StandInServers;

/**
 * The incoming-call notification's answer and reject, and the running-call notification, for a
 * call that a second user at the stand-in switch places to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class CallNotificationTest {
    private static final String PEER = "8801811000002";

    private Application app;
    private StandInServers servers;
    private SipPeer peer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.POST_NOTIFICATIONS);
        servers = StandInServers.start(Paths.get("stubs/server/billing-seed.json"));
        StunInfo info = SIPProvider.getStunInfo();
        info.provisioned = false;
        info.SWITCH_PORT = 0;
        SIPProvider.switchAddress = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1_000, 0));
        CallStates.destroyCallState();
        NidTestSupport.startSignedIn(app, servers);
        NidTestSupport.await("registered", () -> SIPProvider.registrationFlag && servers.signalling.isRegistered(NidTestSupport.USER)
                && NidTestSupport.USER.equals(SIPProvider.getSipProvider().getUserName()));
        peer = new SipPeer(PEER, "pin-pass-2", servers.signalling.sipPort());
    }

    @After
    public void tearDown() {
        if (SIPProvider.getSipProvider() != null) {
            SIPProvider.getSipProvider().bye();
            SIPProvider.getSipProvider().stop(false);
        }
        peer.close();
        servers.stop();
    }

    private Notification posted(int action) throws InterruptedException {
        Notification[] found = new Notification[1];
        NidTestSupport.await("a notification with " + app.getString(action), () -> (found[0] = withAction(action)) != null);
        return found[0];
    }

    private Notification withAction(int action) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (n.actions != null) for (Notification.Action a : n.actions) if (a.title.toString().equals(app.getString(action))) return n;
        }
        return null;
    }

    /** Fires a notification's intent as the shade does and opens the call screen that it starts. */
    private CallFrameGUIActivityAppRTC open(PendingIntent pending) throws Exception {
        pending.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        while (!CallFrameGUIActivityAppRTC.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        return Robolectric.buildActivity(CallFrameGUIActivityAppRTC.class, started).setup().get();
    }

    @Test
    public void answerFromTheNotificationConnectsAndTheRunningCallNotificationLeadsBackAndEndsIt() throws Exception {
        String callId = peer.invite(NidTestSupport.USER);
        assertNotNull(peer.receive("SIP/2.0 180", 5000));
        Notification ringing = posted(R.string.answer);
        assertEquals(app.getString(R.string.reject), ringing.actions[1].title.toString());

        open(ringing.actions[0].actionIntent);
        assertNotNull("answered at the switch", peer.receive("SIP/2.0 200", 5000));
        peer.request("ACK", NidTestSupport.USER, callId, 7);
        Notification running = posted(R.string.end_call);
        assertEquals("the caller's number, no contact of the user's, names the call", PEER,
                String.valueOf(running.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertNotNull("the caller's picture shows", running.getLargeIcon());
        NidTestSupport.await("the ringing notification gives way", () -> withAction(R.string.answer) == null);

        CallFrameGUIActivityAppRTC back = open(running.contentIntent);
        TextView duration = back.findViewById(R.id.tvCallDuration);
        NidTestSupport.await("back on the running call's screen", () -> duration.getText().toString().matches("00:0[1-9]"));

        open(running.actions[0].actionIntent);
        assertNotNull("ended at the switch", peer.receive("BYE", 5000));
        NidTestSupport.await("the running-call notification goes at hang-up", () -> withAction(R.string.end_call) == null);
    }

    @Test
    public void withoutTheMicrophoneTheRingingNotificationOffersRejectOnly() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        peer.invite(NidTestSupport.USER);
        assertNotNull(peer.receive("SIP/2.0 180", 5000));
        assertEquals(1, posted(R.string.reject).actions.length);
    }

    @Test
    public void rejectFromTheNotificationRefusesTheCallAtTheSwitch() throws Exception {
        peer.invite(NidTestSupport.USER);
        assertNotNull(peer.receive("SIP/2.0 180", 5000));
        open(posted(R.string.answer).actions[1].actionIntent);
        assertNotNull("refused", peer.receive("SIP/2.0 486", 5000));
        NidTestSupport.await("the ringing notification goes", () -> withAction(R.string.answer) == null);
        assertEquals(0, com.elvalio.itelmobiledialer.signalling.call.CallManager.getCallCount());
    }
}
