/*
 * Fetches the user's recharge history in two requests: the first is sent with an empty password
 * and nonce to obtain a nonce, and the second sends an MD5 password derived from that nonce.
 * getRechargeHistory picks the endpoint by GUI type and writes it to the shared static route
 * field, which both request helpers read, so it must be set before either request is made. Only
 * the second response reaches the caller's listener; a failed first request is just logged and the
 * caller is not notified.
 */
package com.elvalio.itelmobiledialer.appApi;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.util.SOUT;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeApi {

    private static String TAG = "RechargeApi";
    private static String routeSalute = "/api/v2/rechargeHistoryAPI.jsp";
    private static String routeCybTel = "/api/v2/rechargeHistory.jsp";
    /**
     * Starts equal to routeSalute and is overwritten on every getRechargeHistory call.
     */
    private static String route = "/api/v2/rechargeHistoryAPI.jsp";

    public static void getRechargeHistory(final ApiResponseListener apiResponseListener) {
        // Only the CybTel GUI uses the other endpoint; every other GUI type falls back to the
        // Salute path.
        if (ViewConfig.getCallWindow() == GuiType.CybTel) {
            route = routeCybTel;
        } else {
            route = routeSalute;
        }
        makeNonceRequest(new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                // getNonce returns null when the response holds no nonce, and that value is passed
                // on unchanged.
                String nonce = getNonce(response);
                makeRechargeHistoryRequest(nonce, apiResponseListener);
            }

            @Override
            public void onFailed(String response) {
                Log.e(TAG, "error recharging :" + response);
            }
        });
    }

    private static void makeNonceRequest(ApiResponseListener apiResponseListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user", UserDataManager.getUserName());
        // Empty password and nonce make this the nonce-fetching call of the two-step exchange.
        params.put("password", "");
        params.put("nonce", "");
        params.put("fromTime", "0");
        params.put("toTime", System.currentTimeMillis() + "");
        params.put("currentTime", System.currentTimeMillis() + "");
        params.put("requestType", "BOTH");
        API.getAccess().makeRequestWithoutNonce(route, params, apiResponseListener, false);
    }


    private static void makeRechargeHistoryRequest(String nonce, ApiResponseListener apiResponseListener) {
        Map<String, String> params = new HashMap<>();
        params.put("user", UserDataManager.getUserName());
        // The password is hashed from the fresh nonce together with the stored user name and
        // password.
        params.put("password", Util.createMD5Password(nonce, UserDataManager.getUserName(), UserDataManager.getUserPassword()));
        params.put("nonce", nonce);
        params.put("fromTime", "0");
        params.put("toTime", System.currentTimeMillis() + "");
        params.put("currentTime", System.currentTimeMillis() + "");
        params.put("requestType", "BOTH");
        API.getAccess().makeRequestWithoutNonce(route, params, apiResponseListener, false);
    }

    /**
     * Accepts either a JSON array whose first object has a "nonce" key, or plain text containing
     * "nonce="; returns null in every other case.
     */
    public static String getNonce(String response) {
        SOUT.pnt(TAG + " : response = " + response);
        boolean isJson = false;
        try {
            // This parse only tests whether the text is a JSON array; the result is discarded and
            // parsed again below.
            JSONArray jsonArray = new JSONArray(response);
            isJson = true;
        } catch (JSONException exception) {
            exception.printStackTrace();
            isJson = false;
        }

        if (isJson) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject.has("nonce")) return jsonObject.getString("nonce");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (response.contains("nonce=")) {
                // The offset 6 is the length of "nonce=", so everything after it is taken; for
                // example "nonce=ab12 " gives "ab12" after trim.
                String Nonce = response.substring(response.indexOf("nonce=") + 6);
                return Nonce.trim();
            }
        }
        return null;
    }

}
