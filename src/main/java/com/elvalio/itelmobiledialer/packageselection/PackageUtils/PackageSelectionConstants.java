/*
 * Collects integer codes and billing endpoint URLs shared by the package-selection code, plus one
 * parser for a payment-permission reply. The integers fall into request-type codes numbered from
 * 1, result codes for each operation, and auto-renew states. The URLs are joined to
 * DialerService.BILLING_URL once, when the class is initialized. checkIfpaymentAllowd reduces a
 * "status=" reply to its bare value and reports whether that value is "0".
 */
package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.util.Log;

import com.elvalio.itelmobiledialer.service.DialerService;

public class PackageSelectionConstants {

    /**
     * Outcome codes for fetching subscription details.
     */
    public static final int SUBSCRIPTION_DETAILS_SUCCESS = 0;
    public static final int SUBSCRIPTION_DETAILS_FAILED = 33;

    /**
     * Request-type codes, one per server operation, which callers use to tell which call a
     * response belongs to.
     */
    public static final int GET_PACKAGES_LIST = 1;
    public static final int SUBSCRIBE_PACKAGE = 2;
    public static final int GET_SUBSCRIBED_PACKAGE = 3;
    public static final int UPDATE_AUTO_RENEW_STATUS = 4;
    public static final int PACKAGE_LIST_SUCCESS = 21;
    public static final int PACKAGE_GROUP_LIST_SUCCESS = 61;


    public static final int GET_PACKAGES_GROUP_LIST = 5;
    public static final int GET_PACKAGES_BY_GROUP = 6;
    public static final int GET_PACKAGES_FOR_SHARE_CREDIT_WITH_CLIENTS = 7;

    public static final int SHARE_PACKAGE_SUCCESS = 71;
    public static final int SHARE_PACKAGE_FAILED = 81;

    public static final int SUBSCRIBE_PACKAGE_BY_PAYPAL = 8;
    public static final int SHARE_PACKAGE = 9;

    public static final int GET_PAYMENT_GATEWAY = 10;
    public static final int PAYMENT_GATEWAY_TYPE__SUCCESS = 91;
    public static final int PAYMENT_GATEWAY_TYPE__FAILED = 101;
    public static final int CHANGE_PARENT_NUMBER = 11;
    public static final int GET_OUTGOING_CALL_HISTORY = 12;
    public static final int GET_PACKAGE_HISTORY = 13;
    public static final int GET_PACKAGE_SHARE_HISTORY = 14;
    public static final int GET_CREDIT_SHARE_HISTORY = 15;
    public static final int GET_RECHARGE_HISTORY = 16;
    public static final int GET_SMS_HISTORY = 17;
    public static final int PAY_WITH_EC_MOBILE = 18;
    public static final int IS_ALLOWED_TO_RECHARGE = 19;
    public static final int GET_GLOBAL_CALLING_CREDITS_AMOUNTS = 20;
    public static final int GET_PACKAGES_LIST_JSON = 21;
    public static final int GET_SUBSCRIBED_PACKAGE_JSON = 22;
    public static final int GET_PACKAGES_FOR_SHARE_CREDIT_WITH_CLIENTS_JSON = 23;
    public static final int SHARE_PACKAGE_JSON = 24;
    public static final int GET_PAYMENT_GATEWAY_JSON = 25;
    public static final int PAY_EC_WITH_MOBILE_PASS = 221;

    /**
     * Outcome codes for a subscription attempt, followed by codes for validation and
     * second-request failures.
     */
    public static final int SUBSCRIPTION_SUCCESS = 31;
    public static final int SUBSCRIPTION_FAILED = 32;
    public static final int VALIDATION_FAILURE = 3;
    public static final int SECOND_REQUEST_FAILURE = 5;
    /**
     * Each URL is fixed from DialerService.BILLING_URL when this class is initialized. A later
     * change to BILLING_URL is not seen unless these non-final fields are reassigned. The ones
     * ending in "?" expect query parameters appended directly, while the first two do not end in
     * "?".
     */
    public static String packageUrl = DialerService.BILLING_URL + "/api/packageApi.jsp";
    public static String packageHandlerUrl = DialerService.BILLING_URL + "/api/packageHandler.jsp";
    public static String rechargeServerUri = DialerService.BILLING_URL + "/api/rechargeByAPI.jsp?";
    public static String addFundApi = DialerService.BILLING_URL + "/api/addFundAPI.jsp?";
    public static String parentChangeApi = DialerService.BILLING_URL + "/api/parentChangeAPI.jsp?";
    public static String OutgoingCallHistoryApi = DialerService.BILLING_URL + "/api/callHistoryApi.jsp?";
    public static String packageHistoryAPI = DialerService.BILLING_URL + "/api/packageHistoryAPI.jsp?";
    public static String packageShareHistoryAPI = DialerService.BILLING_URL + "/api/packageShareHistoryAPI.jsp?";
    public static String creditShareHistoryAPI = DialerService.BILLING_URL + "/api/creditShareHistoryAPI.jsp?";
    public static String rechargeHistoryAPI = DialerService.BILLING_URL + "/api/rechargeHistoryAPI.jsp?";
    public static String isAllowedToRechargeAPI = DialerService.BILLING_URL + "/api/isAllowedToRecharge.jsp?";
    public static String smsHistoryAPI = DialerService.BILLING_URL + "/api/smsHistoryAPI.jsp?";
    /**
     * Auto-renew states 0, 1 and 2. AUTO_RENEW_CHANGED (51) is instead a result code for a
     * renewal-status update.
     */
    public static final int AUTO_RENEW_NOT_CONFIGURED = 0;
    public static final int AUTO_RENEW_ENABLED = 1;
    public static final int AUTO_RENEW_DISABLED = 2;
    public static final int AUTO_RENEW_CHANGED = 51;

    /**
     * Result codes for purchase permission and the history queries. Each success code is ten below
     * its matching failure code, e.g. 111 and 121 for outgoing call history.
     */
    public static final int ALLOWED_TO_PURCHASE = 231;
    public static final int NOT_ALLOWED_TO_PURCHASE = 241;
    public static final int OUTGOING_CALL_HISTORY_SUCCESS = 111;
    public static final int OUTGOING_CALL_HISTORY_FAILED = 121;
    public static final int PACKAGE_HISTORY_SUCCESS = 131;
    public static final int PACKAGE_HISTORY_FAILED = 141;
    public static final int PACKAGE_SHARE_HISTORY_SUCCESS = 151;
    public static final int PACKAGE_SHARE_HISTORY_FAILED = 161;
    public static final int CREDIT_SHARE_HISTORY_SUCCESS = 171;
    public static final int CREDIT_SHARE_HISTORY_FAILED = 181;

    public static final int RECHARGE_HISTORY_SUCCESS = 191;
    public static final int RECHARGE_HISTORY_FAILED = 201;
    public static final int SMS_HISTORY_SUCCESS = 211;
    public static final int SMS_HISTORY_FAILED = 221;
    /**
     * Error codes for transport failures, timeouts and unparseable responses.
     */
    public static final int SOCKET_EXCEPTION = 55;
    public static final int SOCKET_TIMEOUT_EXCEPTION = 4;
    public static final int PARSE_FAILURE = 6;
    public static final int PACKAGE_GLOBAL_CALLING_CREDITS_AMOUNTS_SUCCESS = 251;
    public static final int PACKAGE_GLOBAL_CALLING_CREDITS_AMOUNTS_FAILED = 261;
    public static final int PAYMENT_GATEWAY_TYPE__SUCCESS_JSON = 271;

    public static boolean checkIfpaymentAllowd(String substring) {
        Log.d("BundleManager","Response Before Parsing: "+substring);
        // replaceAll takes a regex, but "status=" and "," contain no special characters, so both
        // are removed literally wherever they appear, not only at the start or end.
        substring=substring.replaceAll("status=","");
        substring=substring.replaceAll(",","");
        substring=substring.trim();
        Log.d("BundleManager","Response After Parsing: "+substring);
        // Only a remaining "0" means allowed. "status=0," becomes "0" and returns true, while
        // "status=1,ok" becomes "1ok" and returns false.
        if (substring.trim().equalsIgnoreCase("0")) {
            return true;
        }
        return false;
    }
}
