package com.elvalio.itelmobiledialer.calls;

import static com.elvalio.itelmobiledialer.calls.CallJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.StandIns;
import com.elvalio.itelmobiledialer.account.CallRecordingSettingsActivity;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity;
import com.elvalio.itelmobiledialer.dashboard.BaseDashboard;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.dialer.CallStates;
import com.elvalio.itelmobiledialer.media.MediaDataSend;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;


import stubs.server.StandInServers;

/**
 * The call screen's in-call controls (dial pad, add, switch, merge and transfer of calls) of the
 * app, logged in as ME, in calls with users registered at the stand-in switch, and a paid call to the
 * phone network behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest {
    static final String ME = CallJobsTest.ME;
    static final String PEER = CallJobsTest.PEER;
    static final String THIRD = "8801911000003";

    private Application app;
    private StandInServers servers;
    private SipPeer peer;
    private String firstInvite;
    private ServiceController<DialerService> service;

    @Before
    public void registered() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.POST_NOTIFICATIONS);
        servers = StandIns.start(app);
        StandIns.forgetSwitch();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1_000, 0));
        CallStates.destroyCallState();
        BaseDashboard.isGPSCountryDetected = true;
        UserDataManager.setClientSignupStatus(1);
        loginAs(ME, "pin-pass-1");
        peer = new SipPeer(PEER, "pin-pass-2", servers.signalling.sipPort());
    }

    /** The app logged in as user; a service started before is ended first, as the app's exit does. */
    private void loginAs(String user, String password) throws Exception {
        if (service != null) {
            service.destroy();
            await("stopped", () -> !SIPProvider.running);
        }
        service = StandIns.startService(app, user, password);
        await("registered", () -> SIPProvider.registrationFlag && servers.signalling.isRegistered(user)
                && user.equals(SIPProvider.getSipProvider().getUserName()));
    }

    @After
    public void stop() throws Exception {
        SIPProvider.getSipProvider().bye();
        // as the app's exit does; the next test's service alone takes the screen's requests
        service.destroy();
        await("stopped", () -> !SIPProvider.running);
        peer.close();
        servers.stop();
        MediaDataSend.muteFlag = false;
        SIPProvider.isCallRecordingEnabled = false;
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void dialPadKeysReachThePeerAsTheirTones() throws Exception {
        CallFrameGUIActivityAppRTC screen = connectedCallTo(peer);
        screen.findViewById(R.id.btnKeypad).performClick();
        ViewGroup keypad = screen.findViewById(R.id.dtmfKeypad);
        Tones.receive(peer.media, 300);
        // "5" is 770 Hz with 1336 Hz
        keypad.getChildAt(4).performClick();
        short[] heard = Tones.receive(peer.media, 600);
        assertTrue("the low tone of 5", Tones.power(heard, 770) > 20 * Tones.power(heard, 697));
        assertTrue("the high tone of 5", Tones.power(heard, 1336) > 20 * Tones.power(heard, 1209));
    }

    /** A third registered user; an app user, so a call to it is free. */
    private SipPeer thirdUser() throws Exception {
        servers.signalling.addUser(THIRD, "pin-pass-3");
        SubscriberRepo.get().createSubscriber(THIRD);
        return new SipPeer(THIRD, "pin-pass-3", servers.signalling.sipPort());
    }

    /** The call screen's add-call button, the number entered; the third user answers. */
    private String addCall(CallFrameGUIActivityAppRTC screen, SipPeer third) throws Exception {
        screen.findViewById(R.id.btnAddCall).performClick();
        enterNumber(THIRD);
        String invite = third.receive("INVITE", 10000);
        third.answer(invite, 200, "OK", third.sdp());
        return invite;
    }

    @Test
    public void anAddedCallHoldsTheFirstAndSwitchingSwapsWhichOneIsHeard() throws Exception {
        ShadowAudioRecord.setSource(Tones.microphone(1000));
        CallFrameGUIActivityAppRTC screen = connectedCallTo(peer);
        try (SipPeer third = thirdUser()) {
            String invite = addCall(screen, third);
            assertEquals("FREE_CALL", SipPeer.header(invite, "X-iTelPayment"));
            assertTrue("the third user hears the app", heard(third));
            assertTrue("the first call is held", silent(peer));

            screen.findViewById(R.id.btnSwapCall).performClick();
            assertTrue("the first call is back", heard(peer));
            assertTrue("the added call is held", silent(third));
        }
    }

    @Test
    public void mergedCallsHearEachOtherAndAMemberLeaving() throws Exception {
        ShadowAudioRecord.setSource(Tones.microphone(1000));
        CallFrameGUIActivityAppRTC screen = connectedCallTo(peer);
        try (SipPeer third = thirdUser()) {
            String invite = addCall(screen, third);
            assertTrue(heard(third));

            screen.findViewById(R.id.btnMergeCall).performClick();
            TextView name = screen.findViewById(R.id.tvCallName);
            await("the members shown", () -> name.getText().toString().contains(PEER) && name.getText().toString().contains(THIRD));
            assertTrue("the first peer hears the app", heard(peer));
            assertTrue("the third user hears the app", heard(third));
            Thread talk = new Thread(() -> {
                try {
                    Tones.send(third.media, Tones.portOf(invite), 600, 1500);
                } catch (Exception ignored) {
                }
            });
            talk.start();
            assertTrue("the first peer hears the third user", Tones.power(Tones.receive(peer.media, 1200), 600) > 1e9);
            talk.join();

            // the member of the call merged away leaves; the call kept goes on
            String kept = CallManager.getCallManager().getAllCalls().keySet().iterator().next();
            SipPeer leaving = kept.equals(SipPeer.header(invite, "Call-ID")) ? peer : third;
            String left = leaving == peer ? PEER : THIRD;
            leaving.request("BYE", ME, leaving == peer ? SipPeer.header(firstInvite, "Call-ID") : SipPeer.header(invite, "Call-ID"), 20);
            await("the member is gone", () -> !DialerService.conferenceCallParticipants.contains(left)
                    && DialerService.conferenceCallParticipants.contains(left == PEER ? THIRD : PEER));
            assertEquals(1, CallManager.getCallCount());
        }
    }

    @Test
    public void aTransferredCallJoinsThePeerWithTheNamedUserAndEndsOurs() throws Exception {
        CallFrameGUIActivityAppRTC screen = connectedCallTo(peer);
        servers.signalling.addUser(THIRD, "pin-pass-3");
        try (SipPeer third = new SipPeer(THIRD, "pin-pass-3", servers.signalling.sipPort())) {
            screen.findViewById(R.id.btnTransferCall).performClick();
            enterNumber(THIRD);
            String invite = third.receive("INVITE", 10000);
            assertTrue("the peer calls the named user", SipPeer.header(invite, "From").contains("<sip:" + PEER + "@"));
            third.answer(invite, 200, "OK", third.sdp());
            await("our call ended", screen::isFinishing);
            assertEquals(0, CallManager.getCallCount());

            Tones.send(peer.media, Tones.portOf(firstInvite), 600, 600);
            assertTrue("the named user hears the peer", Tones.power(Tones.receive(third.media, 400), 600) > 1e9);
        }
    }

    @Test
    public void aPaidCallShowsTheRateTheSwitchReports() throws Exception {
        TextView rate = answeredCall(peer, R.id.ivOutCall).findViewById(R.id.tvCallRate);
        assertEquals("PAID_CALL", SipPeer.header(firstInvite, "X-iTelPayment"));
        // a Bangladeshi mobile number at 0.6 a minute
        await("the rate shown", () -> "0.6 BDT/min".equals(rate.getText().toString()));
    }

    @Test
    public void aPaidCallOnATalkTimePackageShowsThePackage() throws Exception {
        // the second user (seed data) holds a "100 minutes" package
        peer.close();
        loginAs(PEER, "pin-pass-2");
        try (SipPeer me = new SipPeer(ME, "pin-pass-1", servers.signalling.sipPort())) {
            TextView shown = answeredCall(me, R.id.ivOutCall).findViewById(R.id.tvCallRate);
            await("the package shown", () -> "100 minutes".equals(shown.getText().toString()));
        }
    }

    @Test
    public void aPaidCallToAPhoneNumberIsAnsweredByTheNetworkEchoedAndChargedPerStartedMinute() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        Robolectric.buildActivity(CallRecordingSettingsActivity.class).setup().get().findViewById(R.id.switch_record_all).performClick();
        ShadowAudioRecord.setSource(Tones.microphone(1000));
        // a Bangladeshi mobile number that no app user holds, at 0.6 a minute
        CallFrameGUIActivityAppRTC screen = callFromContact("8801555000111", R.id.ivOutCall);
        TextView rate = screen.findViewById(R.id.tvCallRate), duration = screen.findViewById(R.id.tvCallDuration);
        await("answered at its rate", () -> "0.6 BDT/min".equals(rate.getText().toString()));
        await("timer runs", () -> duration.getText().toString().matches("00:0[2-9]"));
        String callId = CallManager.getCallManager().getAllCalls().keySet().iterator().next();

        screen.findViewById(R.id.btnEndCall).performClick();
        short[] played = Tones.read(new java.io.File(CallJobsTest.callLogRow(callId).recorderFilePath));
        assertTrue("the line sent the app's own tone back", Tones.power(played, 1000) > 1e9);

        // called again and hung up as soon as the line answers: less than a second, a started minute too
        CallFrameGUIActivityAppRTC again = callFromContact("8801555000111", R.id.ivOutCall);
        TextView againRate = again.findViewById(R.id.tvCallRate);
        await("answered again", () -> "0.6 BDT/min".equals(againRate.getText().toString()));
        again.findViewById(R.id.btnEndCall).performClick();
        // two started minutes; the app learns the balance when it registers again (every 30 s)
        StandIns.await("the lower balance", 900, 0, () -> "48.80".equals(UserDataManager.getBalance()));
    }

    @Test
    public void onlyTwoCallsMergeAndTheAudioRouteTogglesBetweenSpeakerAndEarpiece() throws Exception {
        CallFrameGUIActivityAppRTC screen = connectedCallTo(peer);
        screen.findViewById(R.id.btnMergeCall).performClick();
        await("refused", () -> "You can merge exactly 2 calls.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, CallManager.getCallCount());

        // without a Bluetooth headset each tap switches between the two outputs
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        screen.findViewById(R.id.btnSpeaker).performClick();
        await("speaker on", audio::isSpeakerphoneOn);
        screen.findViewById(R.id.btnSpeaker).performClick();
        await("earpiece again", () -> !audio.isSpeakerphoneOn());
    }

    // ------------------------------------------------------------------ helpers

    /** Whether the peer hears the app's 1000 Hz microphone tone within 3 s. */
    private static boolean heard(SipPeer p) throws Exception {
        for (int i = 0; i < 6; i++) if (Tones.power(Tones.receive(p.media, 500), 1000) > 1e9) return true;
        return false;
    }

    /** Whether the peer, once what was under way has passed, no longer hears the app. */
    private static boolean silent(SipPeer p) throws Exception {
        Tones.receive(p.media, 300);
        return Tones.power(Tones.receive(p.media, 600), 1000) < 1e6;
    }

    /** Types number into the call screen's number dialog and confirms it. */
    private static void enterNumber(String number) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static EditText editText(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /** A free call to p from its contact screen, answered. */
    private CallFrameGUIActivityAppRTC connectedCallTo(SipPeer p) throws Exception {
        CallFrameGUIActivityAppRTC screen = answeredCall(p, R.id.ivAudioCall);
        assertNotNull("the app acknowledges", p.receive("ACK", 5000));
        return screen;
    }

    /** A call to p from the button of its contact screen, answered. */
    private CallFrameGUIActivityAppRTC answeredCall(SipPeer p, int button) throws Exception {
        CallFrameGUIActivityAppRTC screen = callFromContact(p.user, button);
        String invite = p.receive("INVITE", 10000);
        assertNotNull("the peer is called", invite);
        firstInvite = invite;
        p.answer(invite, 200, "OK", p.sdp());
        return screen;
    }

    /** A call to number from the button of its contact screen: the call screen it opens. */
    private CallFrameGUIActivityAppRTC callFromContact(String number, int button) throws Exception {
        Activity details = Robolectric.buildActivity(ContactDetailsActivity.class,
                new Intent(app, ContactDetailsActivity.class).putExtra("keyNumber", number)).setup().get();
        ListView numbers = details.findViewById(R.id.numberList);
        await("number listed", () -> numbers.getAdapter().getCount() == 1);
        numbers.getAdapter().getView(0, null, numbers).findViewById(button).performClick();
        return callScreen();
    }

    /** The call screen that DialerService opened. */
    private CallFrameGUIActivityAppRTC callScreen() throws Exception {
        Intent[] next = new Intent[1];
        await("call screen opened", () -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && next[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(CallFrameGUIActivityAppRTC.class.getName())) next[0] = i;
            }
            return next[0] != null;
        });
        return Robolectric.buildActivity(CallFrameGUIActivityAppRTC.class, next[0]).setup().get();
    }
}
