/*
 * Holds one query row of count, number and call id as text.
 */
package com.elvalio.itelmobiledialer.callog.callLogList;

public class TestQueryItemCallLogList {
    public String count;
    public String number;
    public String callId;
}
