package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.CallWindowConfiguration;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.apprtc.AppRTCCallManager;
import com.elvalio.itelmobiledialer.apprtc.PeerConnectionEventsUI;
import com.elvalio.itelmobiledialer.apprtc.PeerConnectionManager;
import com.elvalio.itelmobiledialer.apprtc.PeerConnectionParameters;
import com.elvalio.itelmobiledialer.apprtc.util.ICECandidateUtil;
import com.elvalio.itelmobiledialer.apprtc.util.SDPUtil;
import com.elvalio.itelmobiledialer.apprtc.view.AVSurfaceViewRenderer;
import com.elvalio.itelmobiledialer.customview.TouchListenerAudio;
import com.elvalio.itelmobiledialer.dialogues.AudioSourceSelectionDialog;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.RunningCallNotificationData;
import com.elvalio.itelmobiledialer.notification.custom_notification.IncomingCallNotification;
import com.elvalio.itelmobiledialer.notification.custom_notification.RunningCallNotification;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;

import org.json.JSONObject;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;

/**
 * The call screen for one-to-one audio and video calls. DialerService opens it with the extras
 * number, callid, call_type ("incoming" or "outgoing"), is_video_call and apprtc.CALLERID (true
 * when we place the call). Call control goes to DialerService as local broadcasts on
 * "com.elvalio.itelmobiledialer.dialerguiintent"; status, duration and the end of the call come
 * back on "com.elvalio.dialer.broadcastfromdialer". Video calls run over WebRTC (AppRTCCallManager)
 * when the STUN info enables it: our SDP and ICE candidates go out as "sendp2pinfo", the remote
 * SDP arrives through setRemoteSDP and remote candidates as "apprtc.ICE_CANDIDATE".
 */
public class CallFrameGUIActivityAppRTC extends AppCompatActivity implements AudioSourceSelectionDialog.AudioSourceSelectionListener, PeerConnectionEventsUI {
    private static final String TAG = "CallFrameGUIActivity";
    private static final String GUI_INTENT = "com.elvalio.itelmobiledialer.dialerguiintent";
    private static final String FROM_DIALER_INTENT = "com.elvalio.dialer.broadcastfromdialer";
    private static final String WS_VIDEO_INTENT = "INTENT_FROM_WS_VIDEO";
    private static final String DTMF_KEYS = "123456789*0#";

    public static volatile boolean isActivityActive = false;
    /** True while the screen listens for the dialer's broadcasts; DialerService holds messages back until then. */
    public static volatile boolean readyToReceiveBroadcast = false;
    private static CallFrameGUIActivityAppRTC activeInstance;
    private static String pendingRemoteSdp;

    protected CallStates callStates;
    protected String number = "";
    protected String callID = "";
    protected boolean isIncoming;
    protected boolean isVideoCall;
    private boolean initiator;
    private AppRTCCallManager rtcCallManager;

    protected TextView tvCallName;
    protected TextView tvCallStatus;
    protected TextView tvCallDuration;
    protected View callControlPanel;
    protected View remoteVideoContainer;
    protected View localVideoContainer;
    /** Created only for WebRTC video, so audio calls need no EGL. */
    private AVSurfaceViewRenderer remoteVideoView;
    private AVSurfaceViewRenderer localVideoView;
    private Button btnAcceptCall;
    private GridLayout dtmfKeypad;

    /**
     * The remote SDP (SDPUtil JSON) of the running WebRTC call; kept until the screen can use it.
     */
    public static synchronized void setRemoteSDP(String sdp) {
        if (sdp == null || sdp.isEmpty()) {
            return;
        }
        if (activeInstance != null && activeInstance.rtcCallManager != null) {
            final CallFrameGUIActivityAppRTC activity = activeInstance;
            activity.runOnUiThread(() -> activity.applyRemoteSdp(sdp));
        } else {
            pendingRemoteSdp = sdp;
        }
    }

    private final BroadcastReceiver dialerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("display_status")) {
                tvCallStatus.setText(intent.getStringExtra("display_status"));
            }
            if (intent.hasExtra("display_duration")) {
                tvCallDuration.setText(intent.getStringExtra("display_duration"));
                callStates.callConnected = true;
                btnAcceptCall.setVisibility(View.GONE);
            }
            if (intent.hasExtra("display_rate_during_call") || intent.hasExtra("display_package_during_call")) {
                TextView tvCallRate = findViewById(R.id.tvCallRate);
                tvCallRate.setText(intent.hasExtra("display_rate_during_call") ? intent.getStringExtra("display_rate_during_call")
                        : intent.getStringExtra("display_package_during_call"));
            }
            if (intent.hasExtra("conference_started")) {
                tvCallName.setText(TextUtils.join(", ", intent.getStringArrayExtra("conference_started")));
            }
            if (intent.hasExtra("call_finish") || intent.hasExtra("call_finish_remove_view")) {
                finish();
            }
            if (intent.hasExtra("apprtc.ICE_CANDIDATE")) {
                onRemoteP2PInfo(intent.getStringExtra("apprtc.ICE_CANDIDATE"));
            }
            if (intent.hasExtra("apprtc.WS_MESSAGE")) {
                onRemoteP2PInfo(intent.getStringExtra("apprtc.WS_MESSAGE"));
            }
            if (intent.hasExtra("video_status")) {
                callStates.isOtherSendingVideo = intent.getIntExtra("video_status", 0) == 1;
                remoteVideoContainer.setVisibility(callStates.isOtherSendingVideo ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_call_screen);
        getLayoutInflater().inflate(CallWindowConfiguration.getCallInfoLayout(), findViewById(R.id.callInfoPanel), true);

        tvCallName = findViewById(R.id.tvCallName);
        tvCallStatus = findViewById(R.id.tvCallStatus);
        tvCallDuration = findViewById(R.id.tvCallDuration);
        callControlPanel = findViewById(R.id.callControlPanel);
        remoteVideoContainer = findViewById(R.id.remoteVideoContainer);
        localVideoContainer = findViewById(R.id.localVideoContainer);
        btnAcceptCall = findViewById(R.id.btnAcceptCall);
        dtmfKeypad = findViewById(R.id.dtmfKeypad);

        readIntent(getIntent());
        setUpControls();
        // The notifications' end/reject actions carry "dismiss", the incoming call's answer "accept".
        String fromIncomingCall = getIntent().getStringExtra(IncomingCallNotification.INTENT_TYPE_INCOMING_CALL);
        if ("dismiss".equals(getIntent().getStringExtra(RunningCallNotification.INTENT_TYPE_RUNNING_CALL)) || "dismiss".equals(fromIncomingCall)) {
            sendToDialer("rejectcall", callID);
            finish();
            return;
        }
        if (IncomingCallNotification.ACCEPT_VALUE.equals(fromIncomingCall) && !callStates.callAccepted) {
            acceptCall();
        }

        if (isVideoCall && useAppRtcVideo()) {
            startWebRtc();
        }
        activeInstance = this;
        if (pendingRemoteSdp != null && rtcCallManager != null) {
            applyRemoteSdp(pendingRemoteSdp);
        }
        pendingRemoteSdp = null;
    }

    /**
     * Video of this screen goes over WebRTC; the FFmpeg screen overrides this.
     */
    protected boolean useAppRtcVideo() {
        return SIPProvider.getStunInfo().isAppRTCVideoEnabled();
    }

    private void readIntent(Intent intent) {
        callStates = CallStates.hasActiveCall() ? CallStates.getCallStates() : CallStates.createNewCallState();
        if (intent.hasExtra("number")) {
            number = intent.getStringExtra("number");
            callID = intent.getStringExtra("callid");
            isIncoming = "incoming".equals(intent.getStringExtra("call_type"));
            isVideoCall = intent.getBooleanExtra("is_video_call", false);
            initiator = intent.getBooleanExtra("apprtc.CALLERID", !isIncoming);
            callStates.number = number == null ? "" : number;
            callStates.callID = callID;
            callStates.isIncomingCall = isIncoming;
            callStates.caller = !isIncoming;
            callStates.videoCall = isVideoCall;
            callStates.paidCall = intent.getBooleanExtra("is_paid_call", false);
            callStates.type = intent.getStringExtra("call_type") == null ? "" : intent.getStringExtra("call_type");
            callStates.localAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        } else {
            // Reopened from the running-call banner or notification: the current call's state.
            number = callStates.number;
            callID = callStates.callID;
            isIncoming = callStates.isIncomingCall;
            isVideoCall = callStates.videoCall;
            initiator = callStates.caller;
        }
        if (callID != null) {
            CallInfoData callInfoData = callStates.getOrCreateCallInfoDataWithNumber(callID, number);
            tvCallName.setText(callInfoData.getName());
            tvCallStatus.setText(callInfoData.getCallerStatus());
        } else {
            tvCallName.setText(number);
        }
    }

    private void setUpControls() {
        btnAcceptCall.setVisibility(isIncoming && !callStates.callAccepted ? View.VISIBLE : View.GONE);
        btnAcceptCall.setOnClickListener(v -> acceptCall());
        findViewById(R.id.btnEndCall).setOnClickListener(v -> {
            sendToDialer("rejectcall", callID);
            finish();
        });

        ToggleButton btnMute = findViewById(R.id.btnMute);
        btnMute.setChecked(callStates.muteFlag);
        btnMute.setOnCheckedChangeListener((b, checked) -> {
            callStates.setMuteFlag(checked);
            sendToDialer("from_call", checked ? "start_mute" : "stop_mute");
            if (callStates.peerConnectionManager != null) {
                callStates.peerConnectionManager.setAudioEnabled(!checked);
            }
        });

        ToggleButton btnHold = findViewById(R.id.btnHold);
        btnHold.setChecked(callStates.holdFlag);
        btnHold.setOnCheckedChangeListener((b, checked) -> {
            callStates.holdFlag = checked;
            sendToDialer("from_call", checked ? "start_hold" : "stop_hold");
        });

        findViewById(R.id.btnSpeaker).setOnClickListener(v ->
                new AudioSourceSelectionDialog().show(getSupportFragmentManager(), "AudioSourceSelectionDialog"));

        ToggleButton btnKeypad = findViewById(R.id.btnKeypad);
        btnKeypad.setOnCheckedChangeListener((b, checked) -> dtmfKeypad.setVisibility(checked ? View.VISIBLE : View.GONE));
        for (int i = 0; i < DTMF_KEYS.length(); i++) {
            final String key = String.valueOf(DTMF_KEYS.charAt(i));
            Button button = new Button(this);
            button.setText(key);
            button.setOnClickListener(v -> {
                Intent intent = new Intent(GUI_INTENT);
                intent.putExtra("send_dtmf", key);
                intent.putExtra("callid", callID);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            });
            dtmfKeypad.addView(button);
        }

        findViewById(R.id.btnSwitchVideo).setVisibility(Features.hasAudioVideoSwitching() ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnSwitchVideo).setOnClickListener(v -> {
            Intent intent = new Intent(GUI_INTENT);
            intent.putExtra("audiovideoswitch", number);
            intent.putExtra("callID", callID);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        });

        findViewById(R.id.btnAddCall).setOnClickListener(v -> askNumber(R.string.call_add, to -> sendToDialer("addcall", to)));
        findViewById(R.id.btnTransferCall).setOnClickListener(v -> askNumber(R.string.call_transfer, to -> {
            Intent intent = new Intent(GUI_INTENT);
            intent.putExtra("transfercall", to);
            intent.putExtra("callID", callID);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }));
        findViewById(R.id.btnSwapCall).setOnClickListener(v -> sendToDialer("callswitch", callID));
        findViewById(R.id.btnMergeCall).setOnClickListener(v -> sendToDialer("callmerge", callID));

        findViewById(R.id.callScreenRoot).setOnClickListener(v -> animateShowViewSliding());
        localVideoContainer.setOnTouchListener(new TouchListenerAudio(this, this, localVideoContainer, findViewById(R.id.callScreenRoot)));
    }

    private interface NumberListener {
        void onNumber(String number);
    }

    /**
     * Asks for a phone number and hands a non-empty one to onNumber.
     */
    private void askNumber(int titleId, NumberListener onNumber) {
        EditText etNumber = new EditText(this);
        etNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        new AlertDialog.Builder(this)
                .setTitle(titleId)
                .setView(etNumber)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String to = etNumber.getText().toString().trim();
                    if (!to.isEmpty()) {
                        onNumber.onNumber(to);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Answers the incoming call; the ringing notification gives way to the running-call one. */
    private void acceptCall() {
        callStates.callAccepted = true;
        btnAcceptCall.setVisibility(View.GONE);
        sendToDialer("acceptcall", callID);
        DialerEventHook.getInstance().dispatchEvent(DialerEvent.CancelIncomingCallNotification, null);
        DialerEventHook.getInstance().dispatchEvent(DialerEvent.ShowRunningCallNotification, new RunningCallNotificationData(number, false));
    }

    protected void sendToDialer(String key, String value) {
        Intent intent = new Intent(GUI_INTENT);
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Shows the call controls sliding in from the bottom, or hides them the same way.
     */
    public void animateShowViewSliding() {
        if (callControlPanel.getVisibility() == View.VISIBLE) {
            callControlPanel.animate().translationY(callControlPanel.getHeight()).setDuration(250)
                    .withEndAction(() -> callControlPanel.setVisibility(View.GONE)).start();
        } else {
            callControlPanel.setVisibility(View.VISIBLE);
            callControlPanel.animate().translationY(0).setDuration(250).start();
        }
    }

    @Override
    public void onAudioSourceSelected(AudioSource audioSource) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        callStates.currentAudioSource = audioSource;
        if (audioSource == AudioSource.SPEAKER) {
            audioManager.setBluetoothScoOn(false);
            sendToDialer("from_call", "start_speaker");
        } else if (audioSource == AudioSource.BLUETOOTH) {
            sendToDialer("from_call", "stop_speaker");
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else {
            audioManager.setBluetoothScoOn(false);
            sendToDialer("from_call", "stop_speaker");
        }
    }

    private void startWebRtc() {
        try {
            if (callStates.rootEglBase == null) {
                callStates.rootEglBase = EglBase.create();
            }
            remoteVideoView = new AVSurfaceViewRenderer(this);
            localVideoView = new AVSurfaceViewRenderer(this);
            ((ViewGroup) remoteVideoContainer).addView(remoteVideoView);
            ((ViewGroup) localVideoContainer).addView(localVideoView);
            remoteVideoView.init(callStates.rootEglBase.getEglBaseContext(), null);
            localVideoView.init(callStates.rootEglBase.getEglBaseContext(), null);
            localVideoView.setZOrderMediaOverlay(true);
            localVideoView.setMirror(true);
            remoteVideoContainer.setVisibility(View.VISIBLE);
            localVideoContainer.setVisibility(View.VISIBLE);
            callStates.remoteProxyRenderer.setTarget(remoteVideoView);
            callStates.localProxyRenderer.setTarget(localVideoView);

            if (callStates.peerConnectionManager == null) {
                callStates.videoCapturer = createCameraCapturer(new Camera2Enumerator(this));
                callStates.peerConnectionParameters = new PeerConnectionParameters(true, 640, 480, 20, 0);
                callStates.peerConnectionManager = new PeerConnectionManager(this, callStates.rootEglBase,
                        callStates.peerConnectionParameters, callStates.videoCapturer, callStates.localProxyRenderer);
                callStates.isMeSendingVideo = callStates.videoCapturer != null;
            }
            rtcCallManager = callStates.rtcCallManager.get(number);
            if (rtcCallManager == null) {
                rtcCallManager = new AppRTCCallManager(this, null, number, callID, callStates.remoteProxyRenderer,
                        callStates.peerConnectionManager, callStates.turnInfo);
                callStates.rtcCallManager.put(number, rtcCallManager);
                callStates.isAppRtcCallManagerInit = true;
                rtcCallManager.setIceCallback(this);
                if (initiator) {
                    rtcCallManager.initiateCall();
                }
            } else {
                rtcCallManager.setIceCallback(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "WebRTC video could not start", e);
        }
    }

    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        for (String deviceName : enumerator.getDeviceNames()) {
            if (enumerator.isFrontFacing(deviceName)) {
                VideoCapturer capturer = enumerator.createCapturer(deviceName, null);
                if (capturer != null) return capturer;
            }
        }
        for (String deviceName : enumerator.getDeviceNames()) {
            VideoCapturer capturer = enumerator.createCapturer(deviceName, null);
            if (capturer != null) return capturer;
        }
        return null;
    }

    private void applyRemoteSdp(String sdpJson) {
        if (rtcCallManager == null) {
            pendingRemoteSdp = sdpJson;
            return;
        }
        try {
            SessionDescription sdp = SDPUtil.getSDPFromJSON(sdpJson);
            rtcCallManager.setRemoteSDP(sdp, sdp.type == SessionDescription.Type.ANSWER);
        } catch (Exception e) {
            Log.e(TAG, "bad remote SDP", e);
        }
    }

    /**
     * A P2P message holds either an SDP (with "sdp") or one ICE candidate (with "candidate").
     */
    private void onRemoteP2PInfo(String info) {
        if (info == null || rtcCallManager == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(info);
            if (json.has("sdp")) {
                applyRemoteSdp(info);
            } else if (json.has("candidate")) {
                rtcCallManager.onRemoteIceCandidate(ICECandidateUtil.getICECandidateFromJSON(info));
            }
        } catch (Exception e) {
            Log.e(TAG, "bad P2P info: " + info, e);
        }
    }

    private void sendP2PInfo(String info) {
        Intent intent = new Intent(GUI_INTENT);
        intent.putExtra("sendp2pinfo", number);
        intent.putExtra("callid", callID);
        intent.putExtra("p2p_info", info);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onLocalDescription(String domain, String accountID, String callId, SessionDescription sdp) {
        sendP2PInfo(SDPUtil.getJSONFromSDP(sdp).toString());
    }

    @Override
    public void onIceCandidate(String domain, String accountID, String callId, IceCandidate candidate) {
        sendP2PInfo(ICECandidateUtil.getJSONFromICECandidate(candidate).toString());
    }

    @Override
    public void onIceCandidatesRemoved(String domain, String accountID, String callId, IceCandidate[] candidates) {
    }

    @Override
    public void onIceConnected(String domain, String accountID, String callId) {
        callStates.iceConnected = true;
        callStates.callConnected = true;
    }

    @Override
    public void onIceDisconnected(String domain, String accountID, String callId) {
        callStates.iceConnected = false;
    }

    @Override
    public void onPeerConnectionClosed(String domain, String accountID, String callId) {
    }

    @Override
    public void onPeerConnectionStatsReady(String domain, String accountID, String callId, StatsReport[] reports) {
    }

    @Override
    public void onPeerConnectionError(String domain, String accountID, String callId, String description) {
        Log.e(TAG, "peer connection error: " + description);
    }

    @Override
    public void onCallDropped(String domain, String accountID, String callId) {
        runOnUiThread(() -> {
            sendToDialer("rejectcall", callID);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityActive = true;
        IntentFilter filter = new IntentFilter(FROM_DIALER_INTENT);
        LocalBroadcastManager.getInstance(this).registerReceiver(dialerReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(dialerReceiver, new IntentFilter(WS_VIDEO_INTENT));
        readyToReceiveBroadcast = true;
        // Messages that came while the screen was not listening.
        for (String message : CallStates.wsMessage) {
            onRemoteP2PInfo(message);
        }
        CallStates.wsMessage.clear();
        // A call that ended before the screen listened (refused at once) sent its call_finish unheard.
        if (CallManager.getCallManager() == null || CallManager.getCallManager().getCall(callID) == null) {
            if (CallStates.getCallStates() == callStates) CallStates.destroyCallState();
            finish();
        }
    }

    @Override
    protected void onPause() {
        readyToReceiveBroadcast = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        isActivityActive = false;
        synchronized (CallFrameGUIActivityAppRTC.class) {
            if (activeInstance == this) {
                activeInstance = null;
            }
        }
        callStates.remoteProxyRenderer.setTarget(null);
        callStates.localProxyRenderer.setTarget(null);
        if (remoteVideoView != null) {
            remoteVideoView.release();
            localVideoView.release();
        }
        super.onDestroy();
    }
}
