package com.elvalio.itelmobiledialer.calls;

import static com.elvalio.itelmobiledialer.calls.CallJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.account.SettingsActivity;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.dialer.CallStates;
import com.elvalio.itelmobiledialer.dialer.callForward.CallForwardingActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.IntentUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StandInServers;

/** Call forwarding and the video call of the app, logged in as ME, against the stand-in switch. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndForwardingTest {
    private Application app;
    private StandInServers servers;

    @Before
    public void registered() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = CallJobsTest.startCallable(app);
        CallJobsTest.loginAs(app, servers, CallJobsTest.ME, "pin-pass-1");
    }

    @After
    public void stop() {
        if (SIPProvider.getSipProvider() != null) {
            SIPProvider.getSipProvider().bye();
            SIPProvider.getSipProvider().stop(true);
        }
        servers.stop();
    }

    @Test
    public void forwardingSetFromTheSettingsIsReadBackFromTheSwitchAndDisabled() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.callForwarding).performClick();
        CallForwardingActivity screen = Robolectric.buildActivity(CallForwardingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        SwitchCompat gsm = screen.findViewById(R.id.switch2);

        gsm.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etNumber)).setText("01911000003");
        dialog.findViewById(R.id.tv_continue).performClick();
        await("forwarding set", () -> "01911000003".equals(PreferenceDataManager.quickGet("CALL_FORWARDING", "")));
        assertEquals(true, gsm.isChecked());
        assertEquals("01911000003", queryForwarding());

        gsm.performClick();
        await("forwarding disabled", () -> !PreferenceDataManager.quickGet("IS_ENABLED_CALL_FORWARDING", true));
        assertEquals(false, gsm.isChecked());
        assertEquals("", queryForwarding());
    }

    @Test
    public void backingOutOfTheNumberDialogLeavesForwardingOff() throws Exception {
        CallForwardingActivity screen = Robolectric.buildActivity(CallForwardingActivity.class).setup().get();
        SwitchCompat gsm = screen.findViewById(R.id.switch2);

        gsm.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(false, dialog.isShowing());
        assertEquals(false, gsm.isChecked());
    }

    @Test
    public void videoCallFromAContactOffersOverTheEngineAndConnectsWhenAnswered() throws Exception {
        SipPeer peer = new SipPeer(CallJobsTest.PEER, "pin-pass-2", servers.signalling.sipPort());
        try {
            Activity details = Robolectric.buildActivity(ContactDetailsActivity.class,
                    new Intent(app, ContactDetailsActivity.class).putExtra("keyNumber", CallJobsTest.PEER)).setup().get();
            ListView numbers = details.findViewById(R.id.numberList);
            await("number listed", () -> numbers.getAdapter().getCount() == 1);
            numbers.getAdapter().getView(0, null, numbers).findViewById(R.id.ivVideoCall).performClick();

            String invite = peer.receive("INVITE", 10000);
            assertTrue(invite, invite.contains("X-iTelCallType: video"));
            Intent started = nextStarted(CallFrameGUIActivityAppRTC.class);
            assertTrue(started.getBooleanExtra("is_video_call", false));
            Robolectric.buildActivity(CallFrameGUIActivityAppRTC.class, started).setup();

            String callId = SipPeer.header(invite, "Call-ID");
            JSONObject offer = p2p(peer, "sdp");
            assertEquals("offer", offer.getString("type"));
            assertTrue(offer.getString("sdp").contains("m=video "));
            JSONObject candidate = p2p(peer, "candidate");
            peer.answer(invite, 200, "OK", peer.sdp());
            assertNotNull("the app acknowledges", peer.receive("ACK", 5000));
            String[] host = candidate.getString("candidate").split(" ");
            sendP2P(peer, callId, "{\"type\":\"answer\",\"sdp\":\"v=0\\r\\nm=audio 9 UDP/TLS/RTP/SAVPF 111\\r\\na=ice-ufrag:peerfrag\\r\\n\"}");
            sendP2P(peer, callId, "{\"id\":\"0\",\"label\":0,\"candidate\":\"candidate:1 1 udp 2122260223 127.0.0.1 " + peer.media.getLocalPort() + " typ host\"}");

            // the app checks the peer's candidate; the peer answers it and checks the app's
            String check = receiveCheck(peer);
            assertTrue(check, check.startsWith("PING peerfrag:"));
            byte[] pong = "PONG".getBytes(StandardCharsets.US_ASCII);
            peer.media.send(new DatagramPacket(pong, pong.length, new InetSocketAddress(host[4], Integer.parseInt(host[5]))));
            await("ICE connected", () -> CallStates.getCallStates().iceConnected);
        } finally {
            peer.close();
        }
    }

    @Test
    public void incomingVideoCallShowsTheCallersIdentityAndAnswersTheOffer() throws Exception {
        SipPeer peer = new SipPeer(CallJobsTest.PEER, "pin-pass-2", servers.signalling.sipPort());
        try {
            String callId = "pv" + System.nanoTime(), sdp = peer.sdp();
            peer.send("INVITE sip:" + CallJobsTest.ME + "@" + peer.sw() + " SIP/2.0\r\n" + peer.via() + "From: <sip:" + peer.user + "@" + peer.sw()
                    + ">;tag=peer1\r\nTo: <sip:" + CallJobsTest.ME + "@" + peer.sw() + ">\r\nCall-ID: " + callId + "\r\nCSeq: 7 INVITE\r\nContact: <sip:"
                    + peer.user + "@127.0.0.1:" + peer.socket.getLocalPort() + ">\r\nX-iTelCallType: video\r\nX-iTelIdentity: Peer Two;;;0;0\r\n"
                    + "Content-Type: application/sdp\r\nContent-Length: " + sdp.length() + "\r\n\r\n" + sdp);
            assertNotNull(peer.receive("SIP/2.0 180", 5000));
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent[] shown = new Intent[1];
            await("incoming video call notified", () -> {
                for (Notification n : shadowOf(nm).getAllNotifications()) {
                    Intent i = n.fullScreenIntent == null ? null : shadowOf(n.fullScreenIntent).getSavedIntent();
                    if (i != null && i.getBooleanExtra("is_video_call", false)) shown[0] = i;
                }
                return shown[0] != null;
            });
            assertEquals("Peer Two;;;0;0", shown[0].getStringExtra("identity"));
            CallFrameGUIActivityAppRTC screen = Robolectric.buildActivity(CallFrameGUIActivityAppRTC.class, shown[0]).setup().get();
            screen.findViewById(R.id.btnAcceptCall).performClick();
            assertNotNull("answered", peer.receive("SIP/2.0 200", 5000));

            sendP2P(peer, callId, "{\"type\":\"offer\",\"sdp\":\"v=0\\r\\nm=audio 9 UDP/TLS/RTP/SAVPF 111\\r\\nm=video 9 UDP/TLS/RTP/SAVPF 96\\r\\na=ice-ufrag:peerfrag\\r\\n\"}");
            JSONObject answer = p2p(peer, "sdp");
            assertEquals("answer", answer.getString("type"));
            assertTrue(answer.getString("sdp").contains("m=video "));
            assertTrue(p2p(peer, "candidate").getString("candidate").contains(" typ host"));
        } finally {
            peer.close();
        }
    }

    /** The first P2P message (INFO "Event: p2p") to the peer whose JSON body has key; each is answered. */
    private static JSONObject p2p(SipPeer peer, String key) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            String info = peer.receive("INFO", 1000);
            if (info == null || !info.contains("Event: p2p")) continue;
            peer.answer(info, 200, "OK", null);
            JSONObject body = new JSONObject(info.substring(info.indexOf("\r\n\r\n") + 4));
            if (body.has(key)) return body;
        }
        throw new AssertionError("no P2P message with " + key);
    }

    private static void sendP2P(SipPeer peer, String callId, String json) throws Exception {
        peer.send("INFO sip:" + CallJobsTest.ME + "@" + peer.sw() + " SIP/2.0\r\n" + peer.via() + "From: <sip:" + peer.user + "@" + peer.sw()
                + ">;tag=peer1\r\nTo: <sip:" + CallJobsTest.ME + "@" + peer.sw() + ">\r\nCall-ID: " + callId + "\r\nCSeq: " + System.nanoTime() % 100000
                + " INFO\r\nEvent: p2p\r\nContent-Type: text/plain\r\nContent-Length: " + json.length() + "\r\n\r\n" + json);
    }

    /** The next connectivity check on the peer's media socket, past the call's RTP. */
    private static String receiveCheck(SipPeer peer) throws Exception {
        byte[] b = new byte[512];
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            DatagramPacket p = new DatagramPacket(b, b.length);
            try {
                peer.media.receive(p);
                String m = new String(b, 0, p.getLength(), StandardCharsets.US_ASCII);
                if (m.startsWith("PING ")) return m;
            } catch (SocketTimeoutException e) {
                // not yet
            }
        }
        return "";
    }

    private Intent nextStarted(Class<?> activity) throws Exception {
        Intent[] next = new Intent[1];
        await(activity.getSimpleName() + " opened", () -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && next[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                if (i.getComponent() != null && activity.getName().equals(i.getComponent().getClassName())) next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The forwarding number the switch holds, asked through the dialer's query broadcast. */
    private String queryForwarding() throws Exception {
        AtomicReference<String> number = new AtomicReference<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                number.set(intent.getStringExtra("call_forwarding_number"));
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("CALL_FORWARDING_QUERY_ACTION"));
        IntentUtil.senCallForwardingQueryRequest(app, "");
        await("forwarding queried", () -> number.get() != null);
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        return number.get();
    }
}
