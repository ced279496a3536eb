/*
 * Short codes for an SMS log entry's status, stored in SmsLogEntry.status.
 */
package com.elvalio.itelmobiledialer.sms;

public interface SMSLogStatus {
    public static final short FAILED = 0;
    public static final short SUCCESSFUL = 1;
    public static final short PENDING = 100;
}
