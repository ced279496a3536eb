/*
 * Sends GSM call forwarding orders through API.getAccess().makeRequest and records which
 * forwarding condition is active. enableGSMForwarding maps an index from 0 to 3 to a condition and
 * sends an ORDER-FORWARD request for the current user name. On a reply whose error_code is "0", it
 * stores that index under gsm_forwarding_status_state_key. disableGSMForwarding reads the index
 * back, sends ORDER-FORWARD-OFF for the same condition and resets it to 4, meaning no forwarding,
 * so disable sends nothing until an enable has succeeded. Both methods share the static nonce
 * parameter map, and each listener callback is posted through Gui.get().run.
 */
package com.elvalio.itelmobiledialer.account;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.util.SOUT;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class GSMCallForwarding {


    private static final String ROUTE = "/api/tCellAPI.jsp?user_name=YOUR_API_USER&user_password=YOUR_API_PASSWORD";

    /**
     * The array index is the state value kept in preferences, for example 1 for "BUSY"; 4 lies
     * outside the array and marks no active forwarding.
     */
    private static final String[] GSM_FORWARDING_CONDITIONS = new String[]{
            "UNCONDITIONAL", "BUSY", "NOT-REPLY", "NOT-REACHABLE"
    };

    /**
     * Shared by every request. "user" is filled from the current user name on use and is
     * refreshed whenever the current user name changes.
     */
    private static final HashMap<String, String> nonceParams = new HashMap<>();

    /**
     * Returns the shared map itself rather than a copy. If the user changes from A to B, the next
     * call overwrites "user" with B before the request. If the user name is null and "user" is
     * absent, Objects.equals(null, null) is true and nothing is put.
     */
    private static HashMap<String, String> getNonceFetchParams() {
        HashMap<String, String> map = nonceParams;
        if (!Objects.equals(map.get("user"), UserDataManager.getUserName())) {
            map.put("user", UserDataManager.getUserName());
        }
        return map;
    }

    public static void enableGSMForwarding(int state, ApiResponseListener apiResponseListener) {
        // An out-of-range state returns without sending anything or calling the listener, so a
        // caller waiting on the listener gets no answer.
        if (state < 0 || state >= GSM_FORWARDING_CONDITIONS.length) {
            return;
        }

        String condition = GSM_FORWARDING_CONDITIONS[state];

        final HashMap<String, String> argMap = new HashMap<>();
        argMap.put("msisdn", UserDataManager.getUserName());
        argMap.put("act", "ORDER-FORWARD");
        argMap.put("WHEN", condition);

        API.getAccess().makeRequest(ROUTE, argMap, getNonceFetchParams(), new ApiResponseListener() {

            @Override
            public void onSuccess(String success) {

                try {

                    JSONObject jsonObject = new JSONObject(success);
                    String msg = null;
                    String ion_error_code_str = null;
                    // Both fields are optional. A reply without error_code leaves the code null,
                    // which fails the "0" test, so it is reported as a failure, possibly with a
                    // null message.
                    if (jsonObject.has("error_message")) {

                        msg = jsonObject.getString("error_message");
                    }
                    if (jsonObject.has("error_code")) {

                        ion_error_code_str = jsonObject.getString("error_code");
                    }

                    SOUT.pnt("Ion error code:" + ion_error_code_str + " error message:" + msg);

                    if ("0".equals(ion_error_code_str)) {
                        // The preference is written before the listener is posted, so the
                        // listener's code already sees the new state.
                        AccountPreference.put("gsm_forwarding_status_state_key", state);
                        Gui.get().run(() -> apiResponseListener.onSuccess(success));
                    } else {
                        // The message is copied into an effectively final local so the lambda can
                        // capture it.
                        String finalMsg = msg;
                        Gui.get().run(() -> apiResponseListener.onFailed(finalMsg));
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON ends here and is reported to the listener as
                    // the exception's text.
                    Gui.get().run(() -> apiResponseListener.onFailed(e.toString()));
                }
            }

            @Override
            public void onFailed(String failed) {

                try {

                    // The failure body is parsed the same way as a success body, so a failure
                    // reply carrying error_code "0" still counts as success, stores the state and
                    // calls onSuccess.
                    JSONObject jsonObject = new JSONObject(failed);
                    String msg = null;
                    String ion_error_code_str = null;
                    if (jsonObject.has("error_message")) {

                        msg = jsonObject.getString("error_message");
                    }
                    if (jsonObject.has("error_code")) {

                        ion_error_code_str = jsonObject.getString("error_code");
                    }

                    SOUT.pnt("Ion error code:" + ion_error_code_str + " error message:" + msg);

                    if ("0".equals(ion_error_code_str)) {
                        AccountPreference.put("gsm_forwarding_status_state_key", state);
                        Gui.get().run(() -> apiResponseListener.onSuccess(failed));
                    } else {
                        String finalMsg = msg;
                        Gui.get().run(() -> apiResponseListener.onFailed(finalMsg));
                    }
                } catch (Exception e) {
                    Gui.get().run(() -> apiResponseListener.onFailed(e.toString()));
                }
            }
        }, false);
    }

    public static void disableGSMForwarding(ApiResponseListener apiResponseListener) {

        // When nothing has been stored, the default 4 is returned, and the method exits without a
        // request or any listener call.
        int state = AccountPreference.get("gsm_forwarding_status_state_key", 4);
        if (state == 4) return;


        final HashMap<String, String> argMap = new HashMap<>();
        argMap.put("msisdn", UserDataManager.getUserName());
        argMap.put("act", "ORDER-FORWARD-OFF");
        // Using the stored index makes the off order name the same condition as the earlier on
        // order; for example, a stored 2 sends "NOT-REPLY".
        argMap.put("WHEN", GSM_FORWARDING_CONDITIONS[state]);


        API.getAccess().makeRequest(ROUTE, argMap, getNonceFetchParams(), new ApiResponseListener() {

            @Override
            public void onSuccess(String success) {

                try {

                    JSONObject jsonObject = new JSONObject(success);
                    String msg = null;
                    String ion_error_code_str = null;
                    if (jsonObject.has("error_message")) {

                        msg = jsonObject.getString("error_message");
                    }
                    if (jsonObject.has("error_code")) {

                        ion_error_code_str = jsonObject.getString("error_code");
                    }

                    // Unlike the other three handlers, this success path does not log the code and
                    // message through SOUT before deciding.
                    if ("0".equals(ion_error_code_str)) {
                        // Resetting to 4 makes the next disable return early until a new enable
                        // succeeds.
                        AccountPreference.put("gsm_forwarding_status_state_key", 4);
                        Gui.get().run(() -> apiResponseListener.onSuccess(success));
                    } else {
                        String finalMsg = msg;
                        Gui.get().run(() -> apiResponseListener.onFailed(finalMsg));
                    }
                } catch (Exception e) {
                    Gui.get().run(() -> apiResponseListener.onFailed(e.toString()));
                }
            }

            @Override
            public void onFailed(String failed) {

                try {

                    JSONObject jsonObject = new JSONObject(failed);
                    String msg = null;
                    String ion_error_code_str = null;
                    if (jsonObject.has("error_message")) {

                        msg = jsonObject.getString("error_message");
                    }
                    if (jsonObject.has("error_code")) {

                        ion_error_code_str = jsonObject.getString("error_code");
                    }

                    SOUT.pnt("Ion error code:" + ion_error_code_str + " error message:" + msg);

                    // As in the enable path, a failure reply with error_code "0" is treated as a
                    // completed disable and resets the stored state.
                    if ("0".equals(ion_error_code_str)) {
                        AccountPreference.put("gsm_forwarding_status_state_key", 4);
                        Gui.get().run(() -> apiResponseListener.onSuccess(failed));
                    } else {
                        String finalMsg = msg;
                        Gui.get().run(() -> apiResponseListener.onFailed(finalMsg));
                    }
                } catch (Exception e) {
                    Gui.get().run(() -> apiResponseListener.onFailed(e.toString()));
                }
            }
        }, false);
    }
}
