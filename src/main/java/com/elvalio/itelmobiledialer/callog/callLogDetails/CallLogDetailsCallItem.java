package com.elvalio.itelmobiledialer.callog.callLogDetails;

import android.text.TextUtils;
import android.view.View;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.util.TimeFormat;

/**
 * One call in the per-user call log, as its row layouts bind it.
 */
public class CallLogDetailsCallItem {
    private static final int OUTGOING = 0, INCOMING = 1, MISSED = 2, CALLTHROUGH = 3;
    private static final int PAID = 1;

    public String callerId;
    public int callLogType;
    public String callTime;
    /**
     * Date and time of the call, used to name a mailed recording.
     */
    public String actualCallTime;
    public String callDuration;
    public String recordedAudioPath;
    public int typeIcon;
    public int voiceIcon;
    public int callTypeIcon;
    public int recordingIndicatorVisibility;

    public static CallLogDetailsCallItem from(CallLog log) {
        CallLogDetailsCallItem item = new CallLogDetailsCallItem();
        item.callerId = log.callId == null ? "" : log.callId;
        item.callLogType = log.callLogType;
        item.callTime = log.date == null ? "" : TimeFormat.getFormattedTime(log.date);
        item.actualCallTime = log.date == null ? "" : TimeFormat.getDateHeaderANDFormattedTime(log.date);
        item.callDuration = TimeFormat.formatDuration(log.duration);
        item.recordedAudioPath = log.recorderFilePath;
        switch (log.callLogType) {
            case INCOMING:
                item.typeIcon = R.drawable.ic_calls_incoming;
                break;
            case MISSED:
                item.typeIcon = R.drawable.ic_calls_missed;
                break;
            case CALLTHROUGH:
                item.typeIcon = R.drawable.ic_calls_through;
                break;
            case OUTGOING:
            default:
                item.typeIcon = R.drawable.ic_calls_outgoing;
                break;
        }
        item.voiceIcon = log.isVideoCall ? android.R.drawable.presence_video_online : android.R.drawable.presence_audio_online;
        item.callTypeIcon = log.callType == PAID ? R.drawable.ic_out_call : R.drawable.ic_call;
        item.recordingIndicatorVisibility = TextUtils.isEmpty(log.recorderFilePath) ? View.GONE : View.VISIBLE;
        return item;
    }

    public String getCallerId() { return callerId; }
    public int getCallLogType() { return callLogType; }
    public String getCallTime() { return callTime; }
    public String getCallDuration() { return callDuration; }
    public String getRecordedAudioPath() { return recordedAudioPath; }
    public int getTypeIcon() { return typeIcon; }
    public int getVoiceIcon() { return voiceIcon; }
    public int getCallTypeIcon() { return callTypeIcon; }
    public int getRecordingIndicatorVisibility() { return recordingIndicatorVisibility; }
}
