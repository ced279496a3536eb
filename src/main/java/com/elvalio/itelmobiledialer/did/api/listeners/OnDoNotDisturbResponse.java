package com.elvalio.itelmobiledialer.did.api.listeners;

public interface OnDoNotDisturbResponse {
    void onSuccess(String response);

    void onFailed(String error);
}
