package com.elvalio.itelmobiledialer.balanceTransfer.api;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;

import java.util.HashMap;

/**
 * Balance transfer that the server may hold until an OTP sent to the user is given back.
 * transfer reports the server's status code ("0" done, "199" OTP needed); transferWithOtp
 * repeats the transfer with the OTP and reports the server's message.
 */
public class BalanceTransferWithOTPVerificatonApi {
    private static volatile BalanceTransferWithOTPVerificatonApi instance;

    public static BalanceTransferWithOTPVerificatonApi getInstance() {
        if (instance == null) {
            synchronized (BalanceTransferWithOTPVerificatonApi.class) {
                if (instance == null) instance = new BalanceTransferWithOTPVerificatonApi();
            }
        }
        return instance;
    }

    public void transfer(String receiver, String amount, BalanceTransferResponseListener listener) {
        API.getAccess().makeRequest(BalanceTransferApi.ROUTE, BalanceTransferApi.transferParams(receiver, amount),
                BalanceTransferApi.nonceParams(), new ApiResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        listener.onResponse(null, BalanceTransferApi.statusOf(response));
                    }

                    @Override
                    public void onFailed(String error) {
                        listener.onResponse(new Exception(error), "");
                    }
                });
    }

    public void transferWithOtp(String receiver, String amount, String otp, BalanceTransferResponseListener listener) {
        HashMap<String, String> params = BalanceTransferApi.transferParams(receiver, amount);
        params.put("otp", otp);
        API.getAccess().makeRequest(BalanceTransferApi.ROUTE, params, BalanceTransferApi.nonceParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                String message = BalanceTransferApi.messageOf(response);
                listener.onResponse("0".equals(BalanceTransferApi.statusOf(response)) ? null : new Exception(message), message);
            }

            @Override
            public void onFailed(String error) {
                listener.onResponse(new Exception(error), "Balance transfer failed");
            }
        });
    }
}
