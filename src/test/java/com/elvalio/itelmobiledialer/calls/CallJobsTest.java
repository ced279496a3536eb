package com.elvalio.itelmobiledialer.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.StandIns;
import com.elvalio.itelmobiledialer.account.CallRecordingSettingsActivity;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.callog.callLogDetails.UserWiseFullCallLogActivity;
import com.elvalio.itelmobiledialer.contact.ContactJobsTest;
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity;
import com.elvalio.itelmobiledialer.dashboard.BaseDashboard;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.dialer.CallStates;
import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.media.MediaDataSend;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServers;

/**
 * Calls between the app, logged in as ME, and a second user registered at the stand-in switch,
 * placed and answered from the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    static final String ME = "8801711000001";
    static final String PEER = "8801811000002";

    private Application app;
    private StandInServers servers;
    private SipPeer peer;
    private final List<ServiceController<DialerService>> services = new java.util.ArrayList<>();

    @Before
    public void registered() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = startCallable(app);
        UserDataManager.setClientSignupStatus(1);
        services.add(loginAs(app, servers, ME, "pin-pass-1"));
        peer = new SipPeer(PEER, "pin-pass-2", servers.signalling.sipPort());
    }

    /** The stand-ins started and the app made ready to call: permissions, tones, no call left, the country found. */
    static StandInServers startCallable(Application app) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        StandInServers servers = StandIns.start(app);
        StandIns.forgetSwitch();
        // the tones (ringing, call end) are played by the platform player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1_000, 0));
        CallStates.destroyCallState();
        // where calls need the GPS country check, the dashboard has found the device in Bangladesh
        BaseDashboard.isGPSCountryDetected = true;
        return servers;
    }

    /** Starts DialerService as the app does, logged in as user, and waits until it is registered. */
    static ServiceController<DialerService> loginAs(Application app, StandInServers servers, String user, String password) throws Exception {
        ServiceController<DialerService> service = StandIns.startService(app, user, password);
        await("registered", () -> SIPProvider.registrationFlag && servers.signalling.isRegistered(user)
                && user.equals(SIPProvider.getSipProvider().getUserName()));
        return service;
    }

    @After
    public void stop() throws Exception {
        if (SIPProvider.getSipProvider() != null) {
            SIPProvider.getSipProvider().bye();
            // as the next start's restart does: the message processor is left to the JVM's end
            SIPProvider.getSipProvider().stop(false);
        }
        // a service left running would place each later test's call again
        for (ServiceController<DialerService> service : services) StandIns.destroy(service);
        if (peer != null) peer.close();
        servers.stop();
        SIPProvider.isCallRecordingEnabled = false;
        SIPProvider.sendHoldFlag = false;
        MediaDataSend.muteFlag = false;
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void freeCallFromAContactRingsThePeerIsAnsweredAndHangUpEndsBoth() throws Exception {
        callFromContact(PEER, R.id.ivAudioCall);

        String invite = peer.receive("INVITE", 10000);
        assertNotNull("the peer is called", invite);
        assertTrue(invite.contains("X-iTelPayment: FREE_CALL"));
        CallFrameGUIActivityAppRTC screen = callScreen();
        peer.answer(invite, 180, "Ringing", null);
        TextView status = screen.findViewById(R.id.tvCallStatus);
        await("ringing shown", () -> app.getString(R.string.call_progressing).equals(status.getText().toString()));

        peer.answer(invite, 200, "OK", peer.sdp());
        assertNotNull("the app acknowledges", peer.receive("ACK", 5000));
        await("connected shown", () -> app.getString(R.string.connected).equals(status.getText().toString()));
        TextView duration = screen.findViewById(R.id.tvCallDuration);
        await("timer runs", () -> duration.getText().toString().matches("00:0[1-9]"));

        screen.findViewById(R.id.btnEndCall).performClick();
        String bye = peer.receive("BYE", 5000);
        assertNotNull("hang-up reaches the peer", bye);
        peer.answer(bye, 200, "OK", null);
        assertTrue(screen.isFinishing());
        com.elvalio.itelmobiledialer.appDatabase.entities.CallLog row = callLogRow(SipPeer.header(invite, "Call-ID"));
        assertEquals(CallLog.CallLogType.OUTGOING, row.callLogType);

        // the user's full log, as the call's row on the Calls tab opens it, shows how long the call took
        RecyclerView log = Robolectric.buildActivity(UserWiseFullCallLogActivity.class,
                new Intent(app, UserWiseFullCallLogActivity.class).putExtra("KEY_NUMBER", PEER)).setup().get().findViewById(R.id.recyclerView);
        await("the call's duration shown", () -> {
            // a row fills the list: scrolled through one by one
            for (int i = 0; i < log.getAdapter().getItemCount(); i++) {
                log.scrollToPosition(i);
                log.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                log.layout(0, 0, 480, 1600);
                if (((TextView) log.getChildAt(0).findViewById(R.id.duration)).getText().toString().matches("00:0[1-9]")) return true;
            }
            return false;
        });
    }

    @Test
    public void audioIsDecodedOnTheOtherSideThroughTheRelayAndTheCallIsRecordedAsTheSettingAsks() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        Robolectric.buildActivity(CallRecordingSettingsActivity.class).setup().get().findViewById(R.id.switch_record_all).performClick();
        ShadowAudioRecord.setSource(Tones.microphone(1000));
        callFromContact(PEER, R.id.ivAudioCall);
        String invite = peer.receive("INVITE", 10000);
        assertNotNull(invite);
        assertTrue("the app's audio goes through the relay", invite.contains("c=IN IP4 127.0.0.1"));
        callScreen();
        peer.answer(invite, 200, "OK", peer.sdp());

        short[] heard = Tones.receive(peer.media, 1500);
        assertTrue("the peer hears the microphone's tone", Tones.power(heard, 1000) > 20 * Tones.power(heard, 600));
        Tones.send(peer.media, Tones.portOf(invite), 600, 1500);

        SIPProvider.getSipProvider().bye();
        com.elvalio.itelmobiledialer.appDatabase.entities.CallLog row = callLogRow(SipPeer.header(invite, "Call-ID"));
        assertNotNull("the recording is in the call log", row.recorderFilePath);
        short[] played = Tones.read(new java.io.File(row.recorderFilePath));
        assertTrue("the app played the peer's tone", Tones.power(played, 600) > 20 * Tones.power(played, 1000));

        // the Calls tab of the open dashboard marks the recorded call
        RecyclerView calls = ContactJobsTest.dashboardOn(app, 0).findViewById(R.id.list);
        await("the Calls tab marks the recording", () -> recordingMarks(calls) == 1);

        // the call's row in the user's full log offers the recording's controls, each with its placeholder
        Activity full = Robolectric.buildActivity(UserWiseFullCallLogActivity.class,
                new Intent(app, UserWiseFullCallLogActivity.class).putExtra("KEY_NUMBER", PEER)).setup().get();
        RecyclerView log = full.findViewById(R.id.recyclerView);
        View[] recorded = new View[1];
        await("the recorded call listed", () -> {
            // a row fills the list: scrolled through one by one
            for (int i = 0; i < log.getAdapter().getItemCount() && recorded[0] == null; i++) {
                log.scrollToPosition(i);
                log.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                log.layout(0, 0, 480, 1600);
                // the rows' bindings drawn, as a frame does before the user sees them
                ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
                if (log.getChildAt(0).findViewById(R.id.delete).getVisibility() == View.VISIBLE) recorded[0] = log.getChildAt(0);
            }
            return recorded[0] != null;
        });
        for (int control : new int[]{R.id.delete, R.id.shareRecording, R.id.mailRecording}) {
            assertNotNull("each recording control shows", ((ImageView) recorded[0].findViewById(control)).getDrawable());
        }

        // the recording deleted from its row, the row offers its controls (Play too) no more
        int at = log.getChildAdapterPosition(recorded[0]);
        recorded[0].findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the deleted recording's controls go", () -> {
            log.scrollToPosition(at);
            log.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            log.layout(0, 0, 480, 1600);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            RecyclerView.ViewHolder shown = log.findViewHolderForAdapterPosition(at);
            return shown != null && shown.itemView.findViewById(R.id.playRecoding).getVisibility() != View.VISIBLE;
        });
        await("the Calls tab's recording mark goes", () -> recordingMarks(calls) == 0);
    }

    /** The recording marks that the list's rows show, read as a screen reader reads them. */
    private int recordingMarks(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        java.util.ArrayList<View> marks = new java.util.ArrayList<>();
        list.findViewsWithText(marks, app.getString(R.string.call_log_recording), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return marks.size();
    }

    @Test
    public void inCallMuteHoldAndSpeakerTakeEffect() throws Exception {
        ShadowAudioRecord.setSource(Tones.microphone(1000));
        callFromContact(PEER, R.id.ivAudioCall);
        String invite = peer.receive("INVITE", 10000);
        CallFrameGUIActivityAppRTC screen = callScreen();
        peer.answer(invite, 200, "OK", peer.sdp());
        assertTrue("heard before muting", Tones.power(Tones.receive(peer.media, 800), 1000) > 1e9);

        screen.findViewById(R.id.btnMute).performClick();
        Tones.receive(peer.media, 200);
        assertTrue("muted", Tones.power(Tones.receive(peer.media, 600), 1000) < 1e6);
        screen.findViewById(R.id.btnMute).performClick();


        screen.findViewById(R.id.btnHold).performClick();
        TextView duration = screen.findViewById(R.id.tvCallDuration);
        await("on hold shown", () -> app.getString(R.string.call_on_hold).equals(duration.getText().toString()));
        Tones.receive(peer.media, 200);
        assertTrue("nothing is sent on hold", Tones.power(Tones.receive(peer.media, 600), 1000) < 1e6);

        screen.findViewById(R.id.btnSpeaker).performClick();
        await("speaker on", () -> ((android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE)).isSpeakerphoneOn());
    }

    @Test
    public void incomingCallRingsIsAnsweredFromTheScreenAndEndsWhenThePeerHangsUp() throws Exception {
        String callId = peer.invite(ME);
        assertNotNull(peer.receive("SIP/2.0 180", 5000));
        CallFrameGUIActivityAppRTC screen = incomingCallScreen();
        screen.findViewById(R.id.btnAcceptCall).performClick();
        String ok = peer.receive("SIP/2.0 200", 5000);
        assertNotNull("answered", ok);
        assertTrue("answer carries SDP", ok.contains("m=audio "));
        peer.request("ACK", ME, callId, 7);
        TextView duration = screen.findViewById(R.id.tvCallDuration);
        await("timer runs", () -> duration.getText().toString().matches("00:0[1-9]"));

        peer.request("BYE", ME, callId, 8);
        assertNotNull(peer.receive("SIP/2.0 200", 5000));
        await("screen closed", screen::isFinishing);
        com.elvalio.itelmobiledialer.appDatabase.entities.CallLog row = callLogRow(callId);
        assertEquals(CallLog.CallLogType.INCOMING, row.callLogType);
    }

    @Test
    public void rejectedIncomingCallIsRefusedAndLoggedAsMissed() throws Exception {
        String callId = peer.invite(ME);
        assertNotNull(peer.receive("SIP/2.0 180", 5000));
        CallFrameGUIActivityAppRTC screen = incomingCallScreen();
        screen.findViewById(R.id.btnEndCall).performClick();
        assertNotNull("refused", peer.receive("SIP/2.0 486", 5000));
        assertEquals(CallLog.CallLogType.MISSED, callLogRow(callId).callLogType);
        assertEquals(0, CallManager.getCallCount());
    }

    @Test
    public void aFirstCallAsksInADialogWithWordsAndGoesOutOnceTheSystemPromptsAreAllowed() throws Exception {
        // a first call on the device: the phone and microphone permissions aren't granted yet
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO);
        Activity details = callFromContact(PEER, R.id.ivAudioCall);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.call_permission_allow), dialog.<TextView>findViewById(R.id.allowPermission).getText().toString());
        assertEquals(app.getString(R.string.cancel), dialog.<TextView>findViewById(R.id.cancelCall).getText().toString());
        assertNotNull("the dialog shows its icon", dialog.<ImageView>findViewById(R.id.callIcon).getDrawable());

        dialog.findViewById(R.id.allowPermission).performClick();
        allowSystemPrompt(details); // phone
        allowSystemPrompt(details); // microphone
        assertNotNull("the call goes out", peer.receive("INVITE", 10000));
    }

    @Test
    public void aCallRefusedAtOnceClosesItsScreenAndTheNextCallGoesOut() throws Exception {
        // no user holds this number: the switch refuses the free call (404) before its screen is up
        callFromContact("8801733345999", R.id.ivAudioCall);
        Intent started = callScreenIntent();
        await("refused", () -> CallManager.getCallCount() == 0);
        assertTrue(Robolectric.buildActivity(CallFrameGUIActivityAppRTC.class, started).setup().get().isFinishing());

        callFromContact(PEER, R.id.ivAudioCall);
        assertNotNull("the next call goes out", peer.receive("INVITE", 10000));
    }

    @Test
    public void aCallRefusedBusyLeavesNoRunningCallNotification() throws Exception {
        callFromContact(PEER, R.id.ivAudioCall);
        CallFrameGUIActivityAppRTC screen = callScreen();
        // the peer is busy: each INVITE that reaches it is refused at once
        for (String invite = peer.receive("INVITE", 10000); invite != null; invite = peer.receive("INVITE", 1000)) {
            peer.answer(invite, 486, "Busy Here");
        }
        await("the refused call's screen closes", screen::isFinishing);
        // more than a second goes by after the call screen opened
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            assertTrue("no running-call notification after the call ended",
                    !app.getString(R.string.running_outgoing_call).equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT))));
        }
    }

    @Test
    public void anAudioCallOffersNoVideoSwitchWhileTheFeatureIsOff() throws Exception {
        callFromContact(PEER, R.id.ivAudioCall);
        String invite = peer.receive("INVITE", 10000);
        CallFrameGUIActivityAppRTC screen = callScreen();
        peer.answer(invite, 200, "OK", peer.sdp());
        TextView status = screen.findViewById(R.id.tvCallStatus);
        await("connected shown", () -> app.getString(R.string.connected).equals(status.getText().toString()));
        assertEquals(View.GONE, screen.findViewById(R.id.btnSwitchVideo).getVisibility());
    }

    @Test
    public void paidCallsAreRefusedOutsideTheCountryWithoutNidVerificationTooLittleBalanceOrNoRate() throws Exception {
        BaseDashboard.isGPSCountryDetected = false;
        callFromContact("447700900123", R.id.ivOutCall);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.gps_alert_message_to_get_service), message.getText().toString());
        assertEquals(0, CallManager.getCallCount());

        BaseDashboard.isGPSCountryDetected = true;
        UserDataManager.setClientSignupStatus(0);
        callFromContact("447700900123", R.id.ivOutCall);
        assertEquals(app.getString(R.string.nid_alert_for_paid_calls), ShadowToast.getTextOfLatestToast());
        assertEquals(0, CallManager.getCallCount());

        UserDataManager.setClientSignupStatus(1);
        services.add(loginAs(app, servers, PEER, "pin-pass-2"));
        // a balance of 1.00 is less than a minute to a UK mobile at 2.00
        callFromContact("447700900123", R.id.ivOutCall);
        assertEquals(DialogActivity.DialogType.INSUFFICIENT_BALANCE, refusal());
        callFromContact("999123456", R.id.ivOutCall);
        assertEquals(DialogActivity.DialogType.DESTINATION_NOT_ALLOWED, refusal());
    }

    @Test
    public void iptspNumbersGoFreeWithoutThePaidChecks() throws Exception {
        String iptsp = "8809611000123";
        servers.signalling.addUser(iptsp, "iptsp-pw");
        try (SipPeer operator = new SipPeer(iptsp, "iptsp-pw", servers.signalling.sipPort())) {
            UserDataManager.setClientSignupStatus(0);
            callFromContact(iptsp, R.id.ivAudioCall);
            String invite = operator.receive("INVITE", 10000);
            assertNotNull("the IPTSP number is called", invite);
            assertEquals("UNDEFINED", SipPeer.header(invite, "X-iTelPayment"));
        }
    }

    @Test
    public void incomingCallIsRefusedBusyWithDoNotDisturb() throws Exception {
        UserDataManager.quickPut("do_not_disturb", true);
        try {
            peer.invite(ME);
            assertNotNull("busy", peer.receive("SIP/2.0 486", 5000));
            assertEquals(0, CallManager.getCallCount());
        } finally {
            UserDataManager.quickPut("do_not_disturb", false);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Taps a call button (ivAudioCall, ivOutCall, ...) beside number on its contact screen, which it returns. */
    private Activity callFromContact(String number, int button) throws Exception {
        Activity details = Robolectric.buildActivity(ContactDetailsActivity.class,
                new Intent(app, ContactDetailsActivity.class).putExtra("keyNumber", number)).setup().get();
        ListView numbers = details.findViewById(R.id.numberList);
        await("number listed", () -> numbers.getAdapter().getCount() == 1);
        numbers.getAdapter().getView(0, null, numbers).findViewById(button).performClick();
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return details;
    }

    /** The user allows what the system's permission screen, opened from screen, asks for. */
    private void allowSystemPrompt(Activity screen) throws Exception {
        await("the system asks", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(app).grantPermissions(names);
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
    }

    /** The kind of refusal dialog the app opened for a call the switch refused. */
    private DialogActivity.DialogType refusal() throws Exception {
        Intent[] dialog = new Intent[1];
        await("refusal shown", () -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && dialog[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(DialogActivity.class.getName())) dialog[0] = i;
            }
            return dialog[0] != null;
        });
        return (DialogActivity.DialogType) dialog[0].getSerializableExtra("KEY_DIALOG_TYPE");
    }


    /** The call screen that DialerService opened. */
    private CallFrameGUIActivityAppRTC callScreen() throws Exception {
        return Robolectric.buildActivity(CallFrameGUIActivityAppRTC.class, callScreenIntent()).setup().get();
    }

    /** The intent with which DialerService opened the call screen. */
    private Intent callScreenIntent() throws Exception {
        Intent[] next = new Intent[1];
        await("call screen opened", () -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            while (i != null && !CallFrameGUIActivityAppRTC.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
                i = shadowOf(app).getNextStartedActivity();
            }
            if (i != null) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    /** The call screen as the incoming-call notification opens it. */
    private CallFrameGUIActivityAppRTC incomingCallScreen() throws Exception {
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification[] shown = new android.app.Notification[1];
        await("incoming call notified", () -> {
            for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
                if (n.fullScreenIntent != null || n.contentIntent != null) {
                    Intent i = shadowOf(n.fullScreenIntent != null ? n.fullScreenIntent : n.contentIntent).getSavedIntent();
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(CallFrameGUIActivityAppRTC.class.getName())) shown[0] = n;
                }
            }
            return shown[0] != null;
        });
        Intent i = shadowOf(shown[0].fullScreenIntent != null ? shown[0].fullScreenIntent : shown[0].contentIntent).getSavedIntent();
        return Robolectric.buildActivity(CallFrameGUIActivityAppRTC.class, i).setup().get();
    }

    static com.elvalio.itelmobiledialer.appDatabase.entities.CallLog callLogRow(String callId) throws Exception {
        com.elvalio.itelmobiledialer.appDatabase.entities.CallLog[] row = new com.elvalio.itelmobiledialer.appDatabase.entities.CallLog[1];
        await("call-log row for " + callId, () -> {
            List<com.elvalio.itelmobiledialer.appDatabase.entities.CallLog> all = AppDatabase.get().callLogDao().getAll();
            for (com.elvalio.itelmobiledialer.appDatabase.entities.CallLog e : all) if (callId.equals(e.callId)) row[0] = e;
            return row[0] != null;
        });
        return row[0];
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        StandIns.await(what, 300, 0, condition);
    }
}
