package com.elvalio.itelmobiledialer.topup;

/**
 * Reply to a top-up request or one entry of a status check reply.
 */
public class DialerTopupResponse {
    public String topUpID;
    public String statusID;
    public String statusType;
    public String statusMessage;
}
