package com.elvalio.itelmobiledialer.signalling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.StandIns;
import com.elvalio.itelmobiledialer.calls.SipPeer;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.signalListeners.ChatEventListener;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.SignallingServer;

/**
 * The signalling engine as DialerService builds and starts it, against the signalling stand-in on
 * loopback. The stand-in runs once for the class; every test starts the service afresh, which
 * restarts the engine singleton (provisioning, then registration).
 */
@RunWith(RobolectricTestRunner.class)
public class SignallingTest {
    private static final String ME = "8801711200001";
    private static final String PEER = "8801711200002";
    private static final String OFFLINE_PEER = "8801711200003";
    private static final String OTHER = "8801711200004";

    private static SignallingServer server;

    private Application app;
    private final List<String> statuses = new CopyOnWriteArrayList<>();
    private final List<String> chatEvents = new CopyOnWriteArrayList<>();
    private SipPeer peer;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignallingServer.start("");
        server.addUser(ME, "mypass11");
        server.addUser(PEER, "peerpw22");
        server.addUser(OFFLINE_PEER, "offpw33");
        server.addUser(OTHER, "right44");
    }

    @AfterClass
    public static void stopServer() {
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(true);
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        setProvisioningServer(server.provisioningAddress());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String status = intent.getStringExtra("com.elvalio.itelmobiledialer.message.update_display_status");
                if (status != null) statuses.add(status);
            }
        }, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
        // what an earlier engine run left behind must not pass for this run's provisioning
        StunInfo info = SIPProvider.getStunInfo();
        info.provisioned = false;
        info.SWITCH_PORT = 0;
        SIPProvider.switchAddress = null;
    }

    @After
    public void tearDown() {
        if (peer != null) peer.close();
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(true);
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void provisioningFillsStunInfoFromTheStandIn() throws Exception {
        startService(ME, "mypass11");
        await("provisioned", () -> SIPProvider.switchAddress != null);
        StunInfo info = SIPProvider.getStunInfo();
        assertEquals("127.0.0.1", info.SWITCH_IP.toString());
        assertEquals(server.sipPort(), info.SWITCH_PORT);
        assertEquals(server.signUpPort(), info.autoSignUpAddress.getPort());
        assertEquals(server.webSocketUrl(), info.imServerInfo.toString());
        assertTrue(info.IM && info.isWebSocketIMEnabled());
        assertEquals(new InetSocketAddress("127.0.0.1", server.sipPort()), SIPProvider.switchAddress);
        // the service keeps a serialized copy of what was provisioned
        await("copy written", () -> {
            try (ObjectInputStream in = new ObjectInputStream(app.openFileInput("STUN_INFO.txt"))) {
                return ((StunInfo) in.readObject()).SWITCH_PORT == server.sipPort();
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void registrationReachesTheRegisteredState() throws Exception {
        startService(ME, "mypass11");
        await("registered", () -> SIPProvider.registrationFlag);
        assertTrue(server.isRegistered(ME));
        await("screens told", () -> statuses.contains(app.getString(R.string.registered)));
        await("published", () -> SIPProvider.publishFlag);
    }

    @Test
    public void messageReachesAnotherRegisteredUserWithItsDeliveryReceipt() throws Exception {
        SIPProvider sp = registeredAs(ME, "mypass11");
        peer = new SipPeer(PEER, "peerpw22", server.sipPort());

        String callId = "m" + System.nanoTime();
        sp.message(PEER, "hello peer", callId, false, 0, -1L);
        String msg = peer.receive("MESSAGE", 10000);
        assertNotNull("peer got the MESSAGE", msg);
        assertTrue(msg.contains("hello peer"));
        peer.answer(msg, 200, "OK");

        assertNotNull("peer got the ACK", peer.receive("ACK", 10000));
        await("delivered: " + chatEvents, () -> chatEvents.contains("setMessageDeliveryStatus " + callId + " Successful"));
        assertTrue("receipt names the peer: " + chatEvents, chatEvents.contains("onMessage200OKReceived " + callId + " " + PEER));
    }

    // ------------------------------------------------------------------ the rules they rest on

    @Test
    public void stoppingTheEngineUnregistersFromTheSwitch() throws Exception {
        registeredAs(ME, "mypass11");
        SIPProvider.getSipProvider().stop(true);
        await("unregistered", () -> !server.isRegistered(ME));
        assertFalse(SIPProvider.registrationFlag);
    }

    @Test
    public void anUnansweredMessageIsSentAgain() throws Exception {
        SIPProvider sp = registeredAs(ME, "mypass11");
        peer = new SipPeer(PEER, "peerpw22", server.sipPort());
        String callId = "r" + System.nanoTime();
        sp.message(PEER, "say again", callId, false, 0, -1L);
        String first = peer.receive("MESSAGE", 10000);
        assertNotNull(first);
        String again = peer.receive("MESSAGE", 5000);
        assertNotNull("sent again", again);
        assertEquals(SipPeer.header(first, "Call-ID"), SipPeer.header(again, "Call-ID"));
        peer.answer(again, 200, "OK");
        await("delivered: " + chatEvents, () -> chatEvents.contains("setMessageDeliveryStatus " + callId + " Successful"));
    }

    @Test
    public void subscriptionsResumeAfterEachReRegistration() throws Exception {
        SIPProvider sp = registeredAs(ME, "mypass11");
        await("subscribed", () -> SIPProvider.subsciptionSent);
        SIPProvider.subsciptionSent = false;
        sp.registration(0);
        await("dropped", () -> !server.isRegistered(ME));
        await("registered and subscribed again", () -> SIPProvider.registrationFlag && SIPProvider.subsciptionSent);
    }

    @Test
    public void aSpentSubscriptionThreadLeavesNoTimerThreadBehind() throws Exception {
        SIPProvider sp = registeredAs(ME, "mypass11");
        await("subscribed", () -> SIPProvider.subsciptionSent);
        Field field = SIPProvider.class.getDeclaredField("subscribeThread");
        field.setAccessible(true);
        SubscribeThread subscription = (SubscribeThread) field.get(sp);
        subscription.join(10000);
        assertFalse("subscription thread spent", subscription.isAlive());
        try {
            subscription.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            subscription.timer.cancel();
            fail("the spent thread's timer thread still runs");
        } catch (IllegalStateException cancelled) {
            // cancelled, so its thread has ended
        }
    }

    @Test
    public void wrongPasswordIsRefusedWithTheInvalidLoginPath() throws Exception {
        startService(OTHER, "wrong44");
        await("screens told", () -> statuses.contains(app.getString(R.string.invalid_login)));
        assertFalse(SIPProvider.registrationFlag);
        assertFalse(server.isRegistered(OTHER));
        await("registration held", () -> SIPProvider.getSipProvider().isRegistrationPaused());
        await("user asked to log in again", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && app.getString(R.string.invalid_login_please_login_again).equals(next.getStringExtra("message"))
                    && next.getBooleanExtra("sendLogoutEvent", false);
        });
    }

    @Test
    public void messageToAnUnknownUserFails() throws Exception {
        SIPProvider sp = registeredAs(ME, "mypass11");
        String callId = "u" + System.nanoTime();
        sp.message("8801799999999", "anyone there", callId, false, 0, -1L);
        await("failed: " + chatEvents, () -> chatEvents.contains("setMessageDeliveryStatus " + callId + " Failed"));
        assertFalse(chatEvents.contains("setMessageDeliveryStatus " + callId + " Successful"));
    }

    @Test
    public void messageToAnOfflineUserIsPendingUntilThatUserRegisters() throws Exception {
        SIPProvider sp = registeredAs(ME, "mypass11");
        String callId = "o" + System.nanoTime();
        sp.message(OFFLINE_PEER, "when you are back", callId, false, 0, -1L);
        await("pending: " + chatEvents, () -> chatEvents.contains("setMessageDeliveryStatus " + callId + " Pending"));

        peer = new SipPeer(OFFLINE_PEER, "offpw33", server.sipPort());
        String msg = peer.receive("MESSAGE", 10000);
        assertNotNull("stored MESSAGE handed over on registration", msg);
        assertTrue(msg.contains("when you are back"));
        peer.answer(msg, 200, "OK");
        await("delivered: " + chatEvents, () -> chatEvents.contains("setMessageDeliveryStatus " + callId + " Successful"));
    }

    @Test
    public void messageFromAnotherUserReachesTheAppWhichAnswersWithTheReceipt() throws Exception {
        registeredAs(ME, "mypass11");
        peer = new SipPeer(PEER, "peerpw22", server.sipPort());
        String callId = "in" + System.nanoTime();
        String sw = "127.0.0.1:" + server.sipPort();
        String message = "MESSAGE sip:" + ME + "@" + sw + " SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + peer.socket.getLocalPort()
                + ";rport;branch=z9hG4bKin\r\nFrom: <sip:" + PEER + "@" + sw + ">;tag=pf\r\nTo: <sip:" + ME + "@" + sw
                + ">\r\nCall-ID: " + callId + "\r\nCSeq: 104 MESSAGE\r\nTimestamp: " + System.currentTimeMillis()
                + "\r\nX-iTelInfo: e2e=0;OCID=" + callId + ";\r\nContent-Type: text/plain\r\nContent-Length: 8\r\n\r\nhi there";
        peer.send(message);
        String ok = peer.receive("SIP/2.0 200", 10000);
        assertNotNull("app answered the MESSAGE", ok);
        assertEquals(callId, SipPeer.header(ok, "Call-ID"));
        assertTrue(SipPeer.header(ok, "X-iTelInfo").contains("user=" + ME));
        await("listeners told: " + chatEvents, () -> chatEvents.contains("onMessageReceived " + callId));

        // a copy sent again (the answer was lost) reaches the listeners only once
        peer.send(message);
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, chatEvents.stream().filter(e -> e.equals("onMessageReceived " + callId)).count());
    }

    @Test
    public void provisioningFallsBackToTheStoredReplyWhenTheServerRefuses() throws Exception {
        SIPProvider sp = registeredAs(ME, "mypass11");
        try (DatagramSocket refusing = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            List<String> requests = new CopyOnWriteArrayList<>();
            Thread t = new Thread(() -> {
                byte[] b = new byte[4096];
                byte[] no = "STUN2=ERR\r\n".getBytes(StandardCharsets.UTF_8);
                try {
                    while (true) {
                        DatagramPacket p = new DatagramPacket(b, b.length);
                        refusing.receive(p);
                        requests.add(new String(b, 0, p.getLength(), StandardCharsets.UTF_8));
                        refusing.send(new DatagramPacket(no, no.length, p.getSocketAddress()));
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            });
            t.setDaemon(true);
            t.start();
            setProvisioningServer("127.0.0.1:" + refusing.getLocalPort());
            StunInfo info = SIPProvider.getStunInfo();
            info.provisioned = false;
            info.SWITCH_PORT = 0;

            assertTrue("stored reply applied", sp.stunProvider.provision());
            assertEquals(3, requests.size());
            assertTrue(requests.get(0).startsWith("STUN2="));
            assertEquals(server.sipPort(), info.SWITCH_PORT);
        }
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Sets the provisioning server setting. Robolectric gives every test a new Application, while
     * the engine singleton keeps the context it was built with (maybe in an earlier test class),
     * so the setting goes to both.
     */
    private void setProvisioningServer(String hostAndPort) {
        STUNProvider.setProvisioningServer(app, hostAndPort);
        if (SIPProvider.getSipProvider() != null) STUNProvider.setProvisioningServer(SIPProvider.getSipProvider().getContext(), hostAndPort);
    }

    /** Starts DialerService as the app does, logged in as user. */
    private void startService(String user, String password) {
        UserDataManager.setUserName(user);
        UserDataManager.setUserPassword(password);
        Robolectric.buildService(DialerService.class, new Intent(app, DialerService.class)).create().startCommand(0, 1);
    }

    /** Starts the service, waits until the engine is registered and published, and listens to its chat events. */
    private SIPProvider registeredAs(String user, String password) throws Exception {
        startService(user, password);
        await("registered", () -> SIPProvider.registrationFlag && server.isRegistered(user));
        await("published", () -> SIPProvider.publishFlag);
        SIPProvider sp = SIPProvider.getSipProvider();
        sp.attachSIPInterface(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ChatEventListener.class}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) return m.invoke(this, a);
            StringBuilder e = new StringBuilder(m.getName());
            if (a != null) for (Object x : a) if (x == null || x instanceof String || x instanceof Enum) e.append(' ').append(x);
            chatEvents.add(e.toString());
            Class<?> t = m.getReturnType();
            if (t == boolean.class) return false;
            if (t == int.class) return 0;
            if (t == long.class) return 0L;
            return null;
        }));
        return sp;
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        StandIns.await(what, 300, 0, condition);
    }
}
