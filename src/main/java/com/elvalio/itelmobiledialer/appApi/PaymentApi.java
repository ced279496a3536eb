/*
 * Sends payment requests to one route with the user name, and with the chosen payment method as
 * the type field. Password, nonce and amount are left blank.
 */
package com.elvalio.itelmobiledialer.appApi;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;

import java.util.HashMap;

public class PaymentApi {

    private static String route = "api/v2/paymentAPI.jsp";

    /**
     * The reply goes to apiResponseListener untouched; this class does no parsing.
     */
    public static void makeNonceRequest(ApiResponseListener apiResponseListener, String paymentMethod) {

        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("user", UserDataManager.getUserName());
        apiParams.put("password", "");
        apiParams.put("nonce", "");
        // paymentMethod goes into the type field as given, with no check here.
        apiParams.put("type", paymentMethod);
        apiParams.put("amount", "");

        API.getAccess().makeRequestWithoutNonce(route, apiParams, apiResponseListener, false);
    }

    public static void makeRedirectUrlRequest(ApiResponseListener apiResponseListener,
                                              String paymentMethod, float amount) {

        HashMap<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("user", UserDataManager.getUserName());
        apiParams.put("password", "");
        apiParams.put("nonce", "");
        apiParams.put("type", paymentMethod);
        apiParams.put("amount", "");

        API.getAccess().makeRequestWithoutNonce(route, apiParams, apiResponseListener, false);
    }
}
