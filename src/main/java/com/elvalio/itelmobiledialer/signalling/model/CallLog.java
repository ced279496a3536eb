/*
 * Mutable record of one call: public fields with defaults of zero or empty text for type,
 * duration, callType, didNumber, displayName and message. The nested interfaces hold the numeric
 * codes, with CallLogType codes declared short like the type field.
 */
package com.elvalio.itelmobiledialer.signalling.model;

public class CallLog {
    public String number;
    public long time;

    public String callID;
    public short type = 0;

    public String recordFilePath;

    public long id;
    public long duration = 0;
    public long callType = 0;

    public double callRate;

    public boolean isVideoCall;

    public boolean callStarted = false;

    public String didNumber = "";
    public String displayName = "";

    public String groupId;

    public String message = "";

    public interface CallType {
        int PUSH = 0;
        int PAID = 1;
    }

    public interface CallLogType {
        short OUTGOING = 0, INCOMING = 1, MISSED = 2, CALLTHROUGH = 3, GROUP_CALL = 4;
    }
}
