package com.elvalio.itelmobiledialer.did.api.listeners;

public interface OnDIDNumberForwardResponse {
    void onForwardSuccess(String response);

    void onFailed(String error);
}
