package com.elvalio.itelmobiledialer.balanceTransfer.api;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Moves balance from this account to another number through the recharge route
 * (type "balanceTransfer"). The listener gets the server's message, with an exception when the
 * transfer failed.
 */
public class BalanceTransferApi {
    static final String ROUTE = "/api/rechargeByAPI.jsp";
    private static volatile BalanceTransferApi instance;

    public static BalanceTransferApi getInstance() {
        if (instance == null) {
            synchronized (BalanceTransferApi.class) {
                if (instance == null) instance = new BalanceTransferApi();
            }
        }
        return instance;
    }

    static HashMap<String, String> transferParams(String receiver, String amount) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "balanceTransfer");
        params.put("pinNoToRecharge", receiver);
        params.put("transferAmount", amount);
        return params;
    }

    static HashMap<String, String> nonceParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user", UserDataManager.getUserName());
        return params;
    }

    /** The "status" of a reply ("0" is success), or "" when there is none. */
    static String statusOf(String response) {
        try {
            return new JSONObject(response).optString("status");
        } catch (Exception e) {
            return "";
        }
    }

    /** The server's text for a reply: its "msg" or "message", else a text for its status. */
    static String messageOf(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("msg")) return json.getString("msg");
            if (json.has("message")) return json.getString("message");
        } catch (Exception ignored) {
        }
        return "0".equals(statusOf(response)) ? "Balance transfer successful" : "Balance transfer failed";
    }

    public void transfer(String receiver, String amount, BalanceTransferResponseListener listener) {
        API.getAccess().makeRequest(ROUTE, transferParams(receiver, amount), nonceParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                String message = messageOf(response);
                listener.onResponse("0".equals(statusOf(response)) ? null : new Exception(message), message);
            }

            @Override
            public void onFailed(String error) {
                listener.onResponse(new Exception(error), "Balance transfer failed");
            }
        });
    }
}
