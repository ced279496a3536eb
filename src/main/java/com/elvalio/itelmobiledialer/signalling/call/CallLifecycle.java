package com.elvalio.itelmobiledialer.signalling.call;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.signalling.signalListeners.CallEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * What the engine does around a call beyond its SIP messages: the checks an incoming INVITE must
 * pass, the call timer (CallEventListener.updateDuration once a second while a call is connected),
 * the call's recording (the played audio of MediaDataPlayer.recordQueue written to
 * callRecordingFileName) and its call-log row (DatabaseHook.handleCallLogInfo) when it ends, is
 * rejected or is missed.
 */
public final class CallLifecycle {
    private static final Map<String, DataOutputStream> recordings = new ConcurrentHashMap<>();
    private static ScheduledExecutorService ticker;

    private CallLifecycle() {
    }

    /**
     * The SIP answer to an incoming INVITE from caller that the app can't take now, or null when it
     * may ring: busy during a GSM call, while another call rings or with do-not-disturb on, declined
     * for a blocked contact.
     */
    public static String refusalOf(String caller) {
        DynamicDataHook hook = SIPProvider.getConfiguaration().getDynamicDataHook();
        if (SIPProvider.getConfiguaration().getDatabaseHook().isBlockedContact(caller)) return "603 Decline";
        if (hook.getGsmFlag() || hook.isRinging() || hook.isDoNotDisturbEnabled()) return "486 Busy Here";
        return null;
    }

    /** A call is connected: its timer starts and, when recording is asked for, its recording. */
    public static synchronized void connected(SIPProvider sp, CallParameters cp) {
        if (cp.isCallConnectedTimeSet) return;
        cp.isCallConnectedTimeSet = true;
        cp.connectedTime = System.currentTimeMillis();
        String id = cp.inviteCallIDStr.toString();
        sp.initializeMediaRecorder(id);
        if (cp.callRecordingFileName != null) {
            try {
                MediaDataPlayer.recordQueue.clear();
                recordings.put(id, new DataOutputStream(new FileOutputStream(cp.callRecordingFileName)));
            } catch (IOException e) {
                Timber.e(e, "recording not started");
            }
        }
        if (ticker == null) {
            ticker = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "CallTimer");
                t.setDaemon(true);
                return t;
            });
            ticker.scheduleAtFixedRate(() -> tick(sp), 0, 1, TimeUnit.SECONDS);
        }
    }

    /** mm:ss of a duration in seconds. */
    public static String formatDuration(long seconds) {
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static void tick(SIPProvider sp) {
        try {
            for (CallParameters cp : CallManager.initializeCallManager(sp).getAllCalls().values()) {
                if (!cp.isCallConnectedTimeSet) continue;
                String id = cp.inviteCallIDStr.toString();
                boolean held = SIPProvider.sendHoldFlag || cp.mediaInfo.getSendHoldFlag();
                String duration = formatDuration((System.currentTimeMillis() - cp.connectedTime) / 1000);
                for (CallEventListener l : sp.getCallEventListeners()) {
                    if (held) l.updateDuration(id, CallState.ON_HOLD);
                    else l.updateDuration(id, duration);
                }
                writeRecording(id);
            }
        } catch (Exception e) {
            Timber.e(e, "call timer");
        }
    }

    /** Appends what was played since the last call as 16-bit little-endian PCM. */
    private static void writeRecording(String id) throws IOException {
        DataOutputStream out = recordings.get(id);
        if (out == null) return;
        short[] frame;
        while (true) {
            synchronized (MediaDataPlayer.recordQueue) {
                frame = MediaDataPlayer.recordQueue.poll();
            }
            if (frame == null) return;
            for (short s : frame) out.writeShort(Short.reverseBytes(s));
        }
    }

    /**
     * A call ended (hung up, rejected, cancelled or failed): its recording is closed and handed to
     * DialerEventListener.onAudioRecordFileCreated, and its call-log row is written.
     */
    public static synchronized void ended(SIPProvider sp, CallParameters cp) {
        String id = cp.inviteCallIDStr.toString();
        CallLog log = new CallLog();
        log.number = cp.dialedNumber.toString();
        log.callID = id;
        log.time = cp.creationTime;
        log.callStarted = cp.isCallConnectedTimeSet;
        log.duration = log.callStarted ? System.currentTimeMillis() - cp.connectedTime : 0;
        log.type = !cp.isIncomingCall() ? CallLog.CallLogType.OUTGOING
                : log.callStarted ? CallLog.CallLogType.INCOMING : CallLog.CallLogType.MISSED;
        log.callType = cp.callPaymentType == CallConstants.CallPaymentTypes.PAID_CALL ? CallLog.CallType.PAID : CallLog.CallType.PUSH;
        log.isVideoCall = cp.mediaInfo.callType == CallConstants.CallTypes.CALLTYPE_VIDEO;
        if (recordings.containsKey(id)) {
            try {
                writeRecording(id);
                recordings.remove(id).close();
                log.recordFilePath = cp.callRecordingFileName;
                for (DialerEventListener l : sp.getDialerEventListeners()) l.onAudioRecordFileCreated(new File(log.recordFilePath), log.recordFilePath);
            } catch (IOException e) {
                Timber.e(e, "recording not saved");
            }
        }
        SIPProvider.getConfiguaration().getDatabaseHook().handleCallLogInfo(log);
    }
}
