/*
 * Turns GSM call forwarding on or off with a single request. When the device has no connection, it
 * reports a localized connection error through onFailed instead.
 */
package com.elvalio.itelmobiledialer.appApi;

import com.amberit.dialer.R;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.HashMap;

public class GSMCallSettingsApi {

    private static final String route = "api/gsmCallForwardingAPI.jsp";

    public static void setGsmCallForwarding(boolean isEnable, ApiResponseListener apiResponseListener) {
        HashMap<String,String> callForwardingParams = new HashMap<>();
        // service_type: 1 enables forwarding, 2 disables it
        callForwardingParams.put("service_type", isEnable ? "1" : "2");

        // When offline, the listener fails at once on the calling thread and no request is made.
        // When online, the four-argument makeRequest is used, without the trailing false flag that
        // the other APIs here pass.
        if (Util.hasConnection(AppContext.getAccess().getContext()))
            API.getAccess().makeRequest(route, callForwardingParams, null, apiResponseListener);
        else
            apiResponseListener.onFailed(Supplier.getString(R.string.error_connection_to_signup_server_failed));
    }
}
