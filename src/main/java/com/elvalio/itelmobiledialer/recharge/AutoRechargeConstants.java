/*
 * Constants for the auto-recharge feature: the endpoint URL built on the billing base URL, on/off
 * state values, failure kinds, request codes and result codes.
 */
package com.elvalio.itelmobiledialer.recharge;

import com.elvalio.itelmobiledialer.service.DialerService;

public class AutoRechargeConstants {
    /**
     * The URL ends in "?", so query parameters are appended to it directly.
     */
    public static final String AUTO_RECHARGE_URL = DialerService.BILLING_URL + "/api/autoRechargeAPI.jsp?";

    public static final int AUTO_RECHARGE_DISABLED = 0;
    public static final int AUTO_RECHARGE_ENABLED = 1;

    public static final int VALIDATION_FAILURE = 0;
    public static final int SOCKET_TIMEOUT_FAILURE = 1;

    /**
     * Request codes and the result codes below both use 2 and 3, so a bare number only has meaning
     * when the caller knows which group it came from.
     */
    public static final int GET_AUTORECHARGE_STATUS = 1;
    public static final int ENABLE_AUTORECHARGE = 2;
    public static final int DISABLE_AUTORECHARGE = 3;

    public static final int GET_AUTORECHARGE_STATUS_SUCCESSFUL = 2;
    public static final int DISABLE_AUTORECHARGE_SUCCESSFUL = 3;
    public static final int UNEXPECTED_ERROR = 4;


}
