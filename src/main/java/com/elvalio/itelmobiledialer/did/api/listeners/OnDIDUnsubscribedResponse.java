package com.elvalio.itelmobiledialer.did.api.listeners;

public interface OnDIDUnsubscribedResponse {
    void onUnsubscribeSuccess(String response);

    void onFailed(String error);
}
