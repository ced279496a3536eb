/*
 * Holds one call detail record from the call history reply, with every value kept as the raw JSON
 * string. The fetcher fills it through the setters and reads it when building or updating a call
 * log entry.
 */
package com.elvalio.itelmobiledialer.callog.api;

public class ServerCallLogInfo {
    /**
     * The fetcher parses this with Integer.parseInt and multiplies it by 1000 before storing it.
     */
    String duration;
    String call_cost;
    String connectTimestamp;
    String si;
    String callerID;
    String region;
    String dialed_no;
    String cdrID;
    /**
     * Compared as an int against the CALL_ACCT_TYPE constants. The fields are package-private, so
     * the fetcher reads this field and call_cost directly.
     */
    String callType;
    /**
     * Key for duplicate detection, set from cdrID when the reply has no callID.
     */
    String callID;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCall_cost() {
        return call_cost;
    }

    public void setCall_cost(String call_cost) {
        this.call_cost = call_cost;
    }

    public String getConnectTimestamp() {
        return connectTimestamp;
    }

    public void setConnectTimestamp(String connectTimestamp) {
        this.connectTimestamp = connectTimestamp;
    }

    public String getSi() {
        return si;
    }

    public void setSi(String si) {
        this.si = si;
    }

    public String getCallerID() {
        return callerID;
    }

    public void setCallerID(String callerID) {
        this.callerID = callerID;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getDialed_no() {
        return dialed_no;
    }

    public void setDialed_no(String dialed_no) {
        this.dialed_no = dialed_no;
    }

    public String getCdrID() {
        return cdrID;
    }

    public void setCdrID(String cdrID) {
        this.cdrID = cdrID;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getCallID() {
        return callID;
    }

    public void setCallID(String callID) {
        this.callID = callID;
    }
}
