package com.elvalio.itelmobiledialer.databaseentry;

import com.elvalio.itelmobiledialer.signalling.model.CallLog;

/**
 * A call to be written to the call log. type is the call log type (0 outgoing, 1 incoming,
 * 2 missed, ...), callType 0 a free and 1 a paid call; time and duration are in milliseconds.
 */
public class CallLogEntry {
    public String number;
    public long time;
    public String callID;
    public short type;
    public String recordFilePath;
    public long duration;
    public long callType;
    public double callRate;
    public boolean isVideoCall;
    public boolean callStarted;
    public String groupId;

    public static CallLogEntry from(CallLog callLog) {
        CallLogEntry entry = new CallLogEntry();
        entry.number = callLog.number;
        entry.time = callLog.time;
        entry.callID = callLog.callID;
        entry.type = callLog.type;
        entry.recordFilePath = callLog.recordFilePath;
        entry.duration = callLog.duration;
        entry.callType = callLog.callType;
        entry.callRate = callLog.callRate;
        entry.isVideoCall = callLog.isVideoCall;
        entry.callStarted = callLog.callStarted;
        entry.groupId = callLog.groupId;
        return entry;
    }
}
