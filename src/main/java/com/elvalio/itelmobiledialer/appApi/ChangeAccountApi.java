/*
 * Changes the account PIN with two calls to the same route: otpRequest sends the new PIN, and
 * changeAccount sends it again together with an OTP. Both check connectivity first. When the
 * device is offline, they report a localized error through onFailed right away and never call the
 * server.
 */
package com.elvalio.itelmobiledialer.appApi;

import com.amberit.dialer.R;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.HashMap;

public class ChangeAccountApi {
    private static final String route = "api/v2/changePin.jsp";

    public static void otpRequest(String newPin, ApiResponseListener apiResponseListener) {

        HashMap<String, String> otpRequestParams = new HashMap<>();
        otpRequestParams.put("newPin", newPin);
        otpRequestParams.put("type", "update");

        // The offline branch calls the listener synchronously on the caller's thread.
        if (Util.hasConnection(AppContext.getAccess().getContext())) {

            API.getAccess().makeRequest(route, otpRequestParams, null, apiResponseListener, false);
        } else {
            apiResponseListener.onFailed(Supplier.getString(R.string.error_connection_to_signup_server_failed));
        }
    }


    public static void changeAccount(String newPin, String otp, ApiResponseListener apiResponseListener) {


        // These are the same params as otpRequest, plus the otp field.
        HashMap<String, String> changeAccountRequestParams = new HashMap<>();
        changeAccountRequestParams.put("newPin", newPin);
        changeAccountRequestParams.put("otp", otp);
        changeAccountRequestParams.put("type", "update");

        if (Util.hasConnection(AppContext.getAccess().getContext())) {

            API.getAccess().makeRequest(route, changeAccountRequestParams, null, apiResponseListener, false);
        } else {
            apiResponseListener.onFailed(Supplier.getString(R.string.error_connection_to_signup_server_failed));
        }
    }
}
