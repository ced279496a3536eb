/*
 * Updates a caller ID in two asynchronous steps against one route: it first fetches a nonce, then
 * sends the update with an MD5 password derived from that nonce and the stored credentials. The
 * update parameters are built up front and captured by the nonce callback, which adds the password
 * and nonce before forwarding them. The statusCode in the server's JSON reply decides which
 * listener method fires. Every failure path, whether network or parse, ends in onFailed.
 */
package com.elvalio.itelmobiledialer.appApi;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CallerIdV2Api {
    private static final TaggedLogger logger = new TaggedLogger("CallerIdV2Api");
    /**
     * volatile ensures other threads see a fully constructed instance once getInstance assigns it
     * under the lock.
     */
    private static volatile CallerIdV2Api instance;
    private static final HashMap<String, String> nonceParams = new HashMap<>();

    public static CallerIdV2Api getInstance() {
        if (instance == null) {
            synchronized (CallerIdV2Api.class) {
                if (instance == null) {
                    instance = new CallerIdV2Api();
                }
            }
        }
        return instance;
    }

    private HashMap<String, String> getNonceFetchParams() {
        // Returns the shared static map itself, not a copy, after setting its user entry to the
        // current user name.
        HashMap<String, String> params = nonceParams;
        params.put("user", UserDataManager.getUserName());
        return params;
    }

    public void updateCallerId(String oldCallerId, String newCallerId, boolean updatePhone, CallerIdApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "update");
        params.put("callerID", oldCallerId);
        params.put("newCallerID", newCallerId);
        params.put("user", UserDataManager.getUserName());
        // The boolean is sent as the string "1" or "0".
        if (updatePhone)
            params.put("updatePhone", "1");
        else
            params.put("updatePhone", "0");

        API.getAccess().getNonceAsync(getRoute(), getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String nonce) {
                logger.log("onSuccess nonce " + nonce);
                // The password is hashed from the nonce plus the stored user name and password, so
                // the plain password is never placed in these params.
                String password = Util.createMD5Password(nonce, UserDataManager.getUserName(), UserDataManager.getUserPassword());
                params.put("password", password);
                params.put("nonce", nonce);
                sendRequestToUpdateCallerId(params, listener);
            }

            @Override
            public void onFailed(String errormsg) {
                logger.log("onFailed " + errormsg);
                listener.onFailed();
            }
        });
    }

    private void sendRequestToUpdateCallerId(HashMap<String, String> params, CallerIdApiListener listener) {
        API.getAccess().makeRequestWithoutNonce(getRoute(), params, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                logger.log("sendRequestToUpdateCallerId onSuccess " + response);
                // A response that is not JSON, or that lacks statusCode, throws JSONException and
                // is reported as a failure.
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.getInt("statusCode");
                    logger.log("sendRequestToUpdateCallerId status " + status);

                    // Only statusCode 0 counts as success; any other value, such as 1, goes to
                    // onFailed.
                    if (status == 0) {
                        listener.onSuccess();
                    } else {
                        listener.onFailed();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    logger.log("JSONException " + e.toString());
                    listener.onFailed();
                }
            }

            @Override
            public void onFailed(String errormsg) {
                logger.log("sendRequestToUpdateCallerId onFailed " + errormsg);
                listener.onFailed();
            }
        }, false);
    }

    private String getRoute() {
        return "/api/v2/callerIDAPI.jsp";
    }
}
