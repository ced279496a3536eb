package com.elvalio.itelmobiledialer.bdNIDRegistration;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;

import java.util.HashMap;

/**
 * Looks an NID number and birth date up at the billing server; the reply is JSON of the form
 * {"nidInfo": {"data": {...}}}.
 */
public class NIDApi {
    private static final NIDApi instance = new NIDApi();
    private static final String ROUTE = "/api/v2/nidInfo.jsp";

    public interface NIDApiListener {
        void onSuccess(String response);

        void onFailed(String reason);
    }

    private NIDApi() {
    }

    public static NIDApi getInstance() {
        return instance;
    }

    public void getNIDDetailsInfo(String nid, String dateOfBirth, NIDApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("nid", nid);
        params.put("dob", dateOfBirth);
        API.getAccess().makeRequest(ROUTE, params, null, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailed(String reason) {
                listener.onFailed(reason);
            }
        }, false);
    }
}
