/*
 * Holds one call log row as the repository query returns it; the paging mapper reads date and
 * callId to mark the first call of each date.
 */
package com.elvalio.itelmobiledialer.callog.callLogList;

import java.util.Date;

public class QueryItemCallLogList {
    public String processedNumber;
    public String number;
    public String name;
    public String groupId;
    public int callType;
    public String callId;
    public String recordFilePath;
    public Date date;
    public long duration;
    public int callLogType;
    public boolean isBlocked;
    public boolean isVideoCall;
    public int onlineStatus;
    public long consecutiveId;
    public float callRate;
}
