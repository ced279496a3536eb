package com.elvalio.itelmobiledialer.did.api.listeners;

public interface OnDoNotDisturbStatusResponse {
    /** status as the server gives it for the DID's do-not-disturb state. */
    void onStatus(int status);

    void onFailed(String error);
}
