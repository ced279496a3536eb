/*
 * Sends a permanent account deletion request with no parameters, and fails immediately with a
 * localized connection error when the device is offline.
 */
package com.elvalio.itelmobiledialer.appApi;

import com.amberit.dialer.R;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.Util;

public class DeleteAccountApi {
    private static final String route = "api/v2/pinPermanentDeleteAPI.jsp";

    public static void deleteAccount(ApiResponseListener apiResponseListener) {

        if (Util.hasConnection(AppContext.getAccess().getContext())) {

            // Params are passed as null, so this call supplies no fields of its own.
            API.getAccess().makeRequest(route, null, null, apiResponseListener, false);
        } else {
            apiResponseListener.onFailed(Supplier.getString(R.string.error_connection_to_signup_server_failed));
        }
    }
}
