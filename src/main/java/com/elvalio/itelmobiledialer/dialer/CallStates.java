/*
 * Keeps one static CallStates for the active call. createNewCallState creates it, and
 * destroyCallState tears it down: it undoes audio routing, plays the end tone, closes the WebRTC
 * managers and video sinks, and stops the timer. Per-call display data lives in callInfoMap, keyed
 * by call ID and filled lazily from CallManager parameters and contacts. Once the call is
 * connected, each entry's status text is replaced by a mm:ss duration. A 500 ms CountDownTimer,
 * started in the constructor, drives connection-status events and duration updates, and
 * onCallConnected must run so that initDuration holds the creation-to-connect offset the timer
 * subtracts.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.apprtc.AppRTCCallManager;
import com.elvalio.itelmobiledialer.apprtc.PeerConnectionManager;
import com.elvalio.itelmobiledialer.apprtc.PeerConnectionParameters;
import com.elvalio.itelmobiledialer.apprtc.ProxyVideoSink;
import com.elvalio.itelmobiledialer.apprtc.TurnInfo;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventConnectionStatusData;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventDurationData;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventHock;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventType;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.CallUtil;
import com.elvalio.itelmobiledialer.util.SOUT;
import com.elvalio.itelmobiledialer.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.webrtc.EglBase;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoSink;

public class CallStates {
    /**
     * Static, so it is shared by every CallStates instance, and destroyCallState does not touch
     * it.
     */
    public static List<String> wsMessage = new CopyOnWriteArrayList<>();

    private static final String TAG = "CallRTCClient";
    public static CallStates callStates = null;

    /**
     * One MediaPlayer shared by every call state; playEndCallTone reloads it each time, and
     * onCallConnected stops and resets it.
     */
    private static MediaPlayer tonePlayerVOIP = new MediaPlayer();
    public AudioManager localAudioManager;

    public boolean iceConnected;
    public PeerConnectionParameters peerConnectionParameters;
    public EglBase rootEglBase;

    String identity;
    String callID;
    public boolean recordFlag;
    public AudioSource currentAudioSource = AudioSource.NONE;
    public boolean muteFlag;
    public boolean holdFlag = false;
    public boolean callTransferFlag = false;
    public boolean fullScreen = true;
    public boolean videoCall;
    public boolean isVideoEnabled;
    public String callerName;


    public boolean paidCall;

    public String number = "";
    public boolean isIncomingCall = false;
    public boolean callAccepted = false;
    public boolean callConnected = false;
    public boolean caller = true;
    public long callStartedTimeMs = 0;
    public boolean isCallProgressingOrConnected = false;
    public boolean isMeSendingVideo = false;
    public boolean isOtherSendingVideo = false;
    public boolean isVideoInitialize = false;
    public String type = "";


    public boolean isInPictureInPictureMode = false;
    public boolean isCallWindowFinishedToTopBar = false;


    public Bitmap profilePicture;


    private final HashMap<String, CallInfoData> callInfoMap = new HashMap<>();

    /**
     * Signalling messages waiting to be sent; processBroadCastMessageSendCandidateCallerId drains
     * this list into localWSMessageListBack.
     */
    public List<String> localWSMessageList = new ArrayList<>();
    public List<String> localWSMessageListBack = new ArrayList<>();
    public List<String> localWSMessageListResend = new ArrayList<>();

    public int headPhonePluggedInState = -1;// 0 = headphone not connected, 1 = connected

    public int participantCount = 0;
    public boolean canMakeConference = true;


    public VideoFileRenderer videoFileRenderer;
    public PeerConnectionManager peerConnectionManager = null;

    /**
     * Call managers keyed by string; disconnect closes each non-null one and then empties the map.
     */
    public ConcurrentHashMap<String, AppRTCCallManager> rtcCallManager = new ConcurrentHashMap<>();
    public VideoCapturer videoCapturer = null;
    public boolean isAppRtcCallManagerInit = false;

    public final ProxyVideoSink remoteProxyRenderer = new ProxyVideoSink();
    public final ProxyVideoSink localProxyRenderer = new ProxyVideoSink();
    public final List<VideoSink> remoteSinks = new ArrayList<>();
    /**
     * Built while the object is constructed, so SIPProvider's STUN info and its TURN IP, user name
     * and password must already be non-null, or toString throws and creation fails.
     */
    TurnInfo turnInfo = getTurnInfo();

    boolean isDurationTimerStarted = false;

    /**
     * Field initializers, including the timer, run before this body, so initDuration holds the
     * creation time in ms just before the timer's first round starts.
     */
    private CallStates() {
        initDuration = System.currentTimeMillis();
        countDownTime.start();
    }

    public boolean isHeadPhoneConnected() {
        return headPhonePluggedInState == 1;
    }

    private TurnInfo getTurnInfo() {
        return TurnInfo.newBuilder()
                .turnIp(SIPProvider.getStunInfo().turnServerIP.toString())
                .turnPort(SIPProvider.getStunInfo().turnServerPort)
                .turnUsername(SIPProvider.getStunInfo().turnServerUserName.toString())
                .turnPassword(SIPProvider.getStunInfo().turnServerPassword.toString())
                .sipUsername(UserDataManager.getUserName())
                .build();
    }

    public static boolean hasActiveCall() {
        if (callStates == null) {
            return false;
        }

        return true;
    }

    /**
     * Teardown runs in a fixed order: the running-call notification is cancelled, Bluetooth
     * routing is undone and the end tone starts, then WebRTC resources close and the timer is
     * cancelled. The static reference is cleared last, so hasActiveCall stays true until teardown
     * ends. The method is synchronized on the class, so a second concurrent call finds callStates
     * null and returns early.
     */
    public static synchronized void destroyCallState() {
        if (callStates == null) return;
        
        DialerEventHook.getInstance().dispatchEvent(DialerEvent.CancelRunningCallNotification, null);

        if (callStates != null) {
            callStates.handleBluetoothOnDestroy();
        }

        if (callStates != null) {
            playEndCallTone();
        }
        if (callStates != null) {
            callStates.disconnect();
        }
        if(callStates != null)
        {
            callStates.countDownTime.cancel();
        }
        callStates = null;
    }

    /**
     * If SCO is on, it is turned off and DialerService's request flag is cleared; if A2DP is on,
     * it is turned off. The audio mode then returns to normal, and any exception is printed and
     * ignored so teardown continues.
     */
    private void handleBluetoothOnDestroy() {
        if (localAudioManager != null) {
            try {
                if (localAudioManager.isBluetoothScoOn()) {
                    localAudioManager.setBluetoothScoOn(false);
                    localAudioManager.stopBluetoothSco();
                    DialerService.isBluetoothScoRequestedToSetOn = false;
                }
                if (localAudioManager.isBluetoothA2dpOn()) {
                    localAudioManager.setBluetoothA2dpOn(false);
                }
                localAudioManager.setMode(AudioManager.MODE_NORMAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the raw call_end resource into the shared player through an android.resource URI,
     * prepares it synchronously and plays it once; only IOException is caught.
     */
    public static void playEndCallTone() {

        try {
            if (tonePlayerVOIP != null) {
                tonePlayerVOIP.stop();
                tonePlayerVOIP.reset();
                tonePlayerVOIP.setDataSource(AppContext.getAccess().getContext(), Uri.parse("android.resource://" + AppContext.getAccess().getContext().getPackageName() + "/raw/call_end"));
                tonePlayerVOIP.setLooping(false);
                tonePlayerVOIP.prepare();
                tonePlayerVOIP.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both proxy sink targets, then releases the EGL base, each call manager, the peer
     * connection manager and the file renderer. The last two fields are set to null, so a second
     * pass skips them.
     */
    private void disconnect() {
        remoteProxyRenderer.setTarget(null);
        localProxyRenderer.setTarget(null);

        try {
            if (rootEglBase != null)
                rootEglBase.release();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        for(AppRTCCallManager callManager : callStates.rtcCallManager.values()) {
            if(callManager != null) callManager.close();
        }
        callStates.rtcCallManager.clear();

        if (callStates.peerConnectionManager != null) {
            callStates.peerConnectionManager.close();
            callStates.peerConnectionManager = null;
        }

        if (callStates.videoFileRenderer != null) {
            callStates.videoFileRenderer.release();
            callStates.videoFileRenderer = null;
        }
    }

    public void playCallConnectedTone() {
    }

    public void playCallConnectingTone() {
    }

    /**
     * Sends an in-process LocalBroadcastManager broadcast with action
     * com.elvalio.dialer.broadcastfromdialer and a single extra; the overload below does the same
     * with a String array.
     */
    private void sendIntent(String name, String val) {
        Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
        intent.putExtra(name, val);
        LocalBroadcastManager.getInstance(AppContext.getAccess().getContext()).sendBroadcast(intent);
    }

    private void sendIntent(String name, String[] val) {
        Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
        intent.putExtra(name, val);
        LocalBroadcastManager.getInstance(AppContext.getAccess().getContext()).sendBroadcast(intent);
    }

    public void onCallConnected() {
        playCallConnectedTone();

        if (tonePlayerVOIP != null) {
            tonePlayerVOIP.stop();
            tonePlayerVOIP.reset();
        }
        startTimer();
    }

    /**
     * A hold value of 1 starts the hold music and 0 stops it; any other value, or a null peer
     * connection manager, does nothing.
     */
    public void otherSideUpdatedHoldStatus(String callerId, int hold) {
        if (hold == 1 && peerConnectionManager != null) {
            peerConnectionManager.startHoldMusicPlaying();
        } else if (hold == 0 && peerConnectionManager != null) {
            peerConnectionManager.stopHoldMusicPlaying();
        }
    }

    long initDuration = 0;

    /**
     * Rewrites initDuration in place. For example, created at 1000 ms and connected at 9000 ms
     * gives 9000 - 1000 = 8000, the offset the timer subtracts from its elapsed time. A second
     * call would subtract again from that offset.
     */
    private void startTimer() {
        initDuration = System.currentTimeMillis() - initDuration;

    }

    /**
     * The minutes and seconds are parsed only into locals, so the lasting effect is setting
     * isDurationTimerStarted. Text without a colon skips parsing. Text such as "5:" splits to one
     * part, fails on parts[1] inside the try, and is printed.
     */
    public void updateCallStateDuration(String text) {
        if (text.contains(":")) {
            String[] parts = text.split(":");
            try {
                int minutes = Integer.parseInt(parts[0]);
                int seconds = Integer.parseInt(parts[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!isDurationTimerStarted) isDurationTimerStarted = true;
    }


    public static CallStates getCallStates() {
        return callStates;
    }

    /**
     * Replaces the static instance; the constructor starts a fresh timer and builds the TURN info.
     */
    public static CallStates createNewCallState() {
        callStates = new CallStates();

        return callStates;
    }

    public boolean getMuteFlag() {
        return muteFlag;
    }

    public void setMuteFlag(boolean muteFlag) {
        this.muteFlag = muteFlag;
    }

    public boolean getRecordFlag() {
        return recordFlag;
    }

    public void setRecordFlag(boolean recordFlag) {
        this.recordFlag = recordFlag;
    }

    public CallInfoData getCallInfoData(String callId) {
        if (callInfoMap.containsKey(callId)) {
            return callInfoMap.get(callId);
        }
        return null;
    }

    /**
     * Returns the cached entry for the ID, otherwise builds one from CallManager; returns null
     * when that cannot be done.
     */
    private CallInfoData getCallInfoDataByCallIdOrCreateWithCallId(String callerId) {
        if (callInfoMap.containsKey(callerId)) {
            return callInfoMap.get(callerId);
        }

        return createCallInfoData(callerId);
    }

    /**
     * Returns null when there is no CallManager, it holds no call IDs, or it has no parameters for
     * this ID. Otherwise the dialed number goes to getOrCreateCallInfoDataWithNumber.
     */
    private CallInfoData createCallInfoData(String callerId) {
        CallManager callManager = CallManager.getCallManager();
        if (callManager == null) {
            return null;
        }
        if (callManager.getCallIDs().size() == 0) {
            return null;
        }
        CallParameters callPArams = callManager.getCall(callerId);
        if (callPArams == null) {
            return null;
        }
        String number = callPArams.dialedNumber.toString();
        return getOrCreateCallInfoDataWithNumber(callerId, number);
    }

    /**
     * Does nothing when no entry exists and none can be created.
     */
    public void updateCallStatus(String callerId, String status) {
        CallInfoData ci = getCallInfoDataByCallIdOrCreateWithCallId(callerId);
        if (ci == null) return;

        ci.setCallerStatus(status);
    }

    /**
     * An existing entry for callID is returned unchanged, and numberToCell is ignored. A new entry
     * gets a display name and a starting status chosen by isIncomingCall and videoCall: incoming
     * audio, incoming video, or outgoing calling.
     */
    public CallInfoData getOrCreateCallInfoDataWithNumber(String callID, String numberToCell) {
        if (callInfoMap.containsKey(callID)) {
            return callInfoMap.get(callID);
        }

        CallInfoData callInfoData = new CallInfoData(callID, numberToCell);

        // Contacts are looked up with the "88" prefix
        String dialedNumber = numberToCell.replace("+", "");
        // Example: "+01712" becomes "01712" and then "8801712"; "88017" is kept as is.
        if (!dialedNumber.startsWith("88")) {
            dialedNumber = "88" + dialedNumber;
        }

        String userName = ContactRepo.get().getNameByPhoneNumberOrProcessNumber(dialedNumber);

        // With no contact name, the display name comes from Util.getProperEmail applied to the
        // prefixed number.
        userName = TextUtils.isEmpty(userName) ? Util.getProperEmail(dialedNumber) : userName;
        callInfoData.setName(userName);

        if (isIncomingCall && !videoCall) {
            callInfoData.setCallerStatus(AppContext.getAccess().getContext().getString(R.string.incoming_call));
        } else if (isIncomingCall) {
            callInfoData.setCallerStatus(AppContext.getAccess().getContext().getString(R.string.incoming_video_call));
        } else {
            callInfoData.setCallerStatus(AppContext.getAccess().getContext().getString(R.string.calling));
        }

        callInfoMap.put(callID, callInfoData);
        return callInfoData;
    }

    /**
     * Drops every entry, including those of other calls, and stores one entry under callID. Its
     * number is all participants joined by commas, and its name joins each participant's contact
     * name, or bare number, with " & ".
     */
    public void destroyOldCallInfoDataAndCreateNewForConference(String callID, String[] participantsNumber) {
        callInfoMap.clear();
        String callerPrimaryNumber = Util.join(",", participantsNumber);

        CallInfoData callInfoData = new CallInfoData(callID, callerPrimaryNumber);

        StringBuilder callerName = new StringBuilder();

        for (String twinNumber : participantsNumber) {
            String dialedNumber = twinNumber.replace("+", "");
            String userName = ContactRepo.get().getNameByPhoneNumberOrProcessNumber(dialedNumber);
            userName = TextUtils.isEmpty(userName) ? dialedNumber : userName;
            callerName.append(userName).append(" & ");
        }
        // Trims the final " & ": numbers "+111" and "222" with no contacts give "111 & 222". An
        // empty array leaves the builder empty, and substring(0, -3) then throws.
        String text = callerName.substring(0, callerName.length() - 3);
        callInfoData.setName(text);
        Log.d(TAG, "callID :" + callID);

        Log.d(TAG, "callID :" + callID);

        callInfoMap.put(callID, callInfoData);
    }

    /**
     * When callerIds is not null, each non-null queued message is sent through
     * CallUtil.sendVideoWSMessage, and any send failure is printed and skipped. Every message,
     * sent or null, is copied to localWSMessageListBack, and the queue is then cleared.
     */
    public void processBroadCastMessageSendCandidateCallerId(String[] callerIds) {
        if (callerIds != null) {
            for (String message : callStates.localWSMessageList) {
                if (message != null) {
                    try {
                        CallUtil.sendVideoWSMessage(AppContext.getAccess().getContext(), message);
                        Log.i(TAG, "Sending ice candidate from progress: " + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                localWSMessageListBack.add(message);
            }
            localWSMessageList.clear();
        }
    }

    public boolean hasPreviouslyCreatedCallInfoDataCreated() {
        return callInfoMap.keySet().size() != 0;
    }

    /**
     * The order follows HashMap iteration, so it is not the insertion order.
     */
    public List<CallInfoData> getAllCallInfoData() {
        List<CallInfoData> callInfoDataList = new ArrayList<>();
        for (String callerId : callInfoMap.keySet()) {
            callInfoDataList.add(callInfoMap.get(callerId));
        }

        return callInfoDataList;
    }

    /**
     * Example: 2 participants with no video either way allows a conference; 3 participants, or any
     * video sent or received, does not.
     */
    public boolean isAllowedToMakeConference() {
        return participantCount < 3 && !isMeSendingVideo && !isOtherSendingVideo;
    }

    /**
     * Joins each entry's status with commas, for example "02:15,00:40". The separator is skipped
     * while the builder is still empty, so an empty first status drops the comma before the next
     * one.
     */
    public String getCallStatusAndDurationText() {
        StringBuilder sb = new StringBuilder();

        for (CallInfoData callInfoData : getAllCallInfoData()) {
            if (sb.toString().equals("")) {
                sb.append(callInfoData.getCallerStatus());
            } else {
                sb.append(",").append(callInfoData.getCallerStatus());
            }
        }

        return sb.toString();
    }

    public void removeCallInfoData(String callID) {
        callInfoMap.remove(callID);
    }

    /**
     * Completed 600000 ms rounds of countDownTime since creation.
     */
    long timerRounds = 0;

    /**
     * Ticks every 500 ms in rounds of 600000 ms, counted from creation and restarted at each
     * finish. millisUntilFinished is the time remaining in the current round.
     * Connection status is dispatched on every tick.
     */
    CountDownTimer countDownTime = new CountDownTimer(600000, 500) {

        @Override
        public void onTick(long millisUntilFinished) {
            // All work sits in one try, so an exception is printed and ends only the current tick.
            try {
                if (!Util.hasConnection(AppContext.getAccess().getContext())) {
                    CallEventHock.Companion.getAccess().dispatchEvent(CallEventType.CONNECTION_STATUS,
                            new CallEventConnectionStatusData(callID, false));

                    // The no-internet tone hook runs only on ticks where the remaining ms is even.
                    if (millisUntilFinished % 2 == 0) {
                        playNoInternetTone();
                    }
                } else {
                    CallEventHock.Companion.getAccess().dispatchEvent(CallEventType.CONNECTION_STATUS,
                            new CallEventConnectionStatusData(callID, true));
                }
                // Duration is computed only when callConnected is set and ICE is connected on the
                // static instance.
                if (callConnected && callStates.iceConnected) {
                    // The time since connection. Example: first round, initDuration 8000 and
                    // millisUntilFinished 580000 give 600000 - 580000 - 8000 = 12000 ms.
                    long duration = 600000l * (timerRounds + 1) - millisUntilFinished - initDuration;

                    SOUT.Log("Call Event Hock Duration " + duration + " " + millisUntilFinished + " " + initDuration);

                    // Minutes and seconds are each taken modulo an hour and a minute: 3723000 ms
                    // (62 min 3 s) formats as "02:03".
                    String durationText = String.format(Locale.ENGLISH, "%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.
                                    toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                            TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.
                                    toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));

                    // callDuration starts at -1, so the first value, even 0, is published; after
                    // that only larger values go out. Nothing is sent while holdFlag is set, so
                    // after hold ends the display jumps to the current duration.
                    if (duration > callDuration && !holdFlag) {
                        callDuration = duration;

                        // The same text goes out as two local broadcasts, into the entry's status,
                        // and as a call event.
                        sendIntent("display_duration", durationText);
                        sendIntent("display_duration_callid", new String[]{callID, durationText});

                        CallInfoData ci = callInfoMap.get(callID);
                        if (ci != null)
                            ci.setCallerStatus(durationText);

                        CallEventHock.Companion.getAccess().dispatchEvent(CallEventType.BROADCAST_MESSAGE_DISPLAY_DURATION_CALLID,
                                new CallEventDurationData(callID, durationText));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Counts the finished round and restarts, so the timer keeps running until it is
        // cancelled.
        @Override
        public void onFinish() {
            timerRounds++;
            start();
        }
    };

    /**
     * Largest duration in ms published so far; -1 means none yet.
     */
    volatile long callDuration = -1;

    public void playNoInternetTone() {
    }


}
