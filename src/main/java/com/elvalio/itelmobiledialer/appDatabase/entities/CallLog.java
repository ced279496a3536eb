package com.elvalio.itelmobiledialer.appDatabase.entities;

import java.util.Date;

/**
 * One row of the log table. isDeleted is 1 for a soft-deleted row; rows of one call share a
 * consecutiveId.
 */
public class CallLog {
    public int _id;
    public String callId;
    public String number;
    public int callLogType;
    public int callType;
    public double callRate;
    public boolean isVideoCall;
    public Date date;
    public int duration;
    public String processedNumber;
    public String recorderFilePath;
    public String groupId;
    public int isDeleted;
    public long consecutiveId;
}
