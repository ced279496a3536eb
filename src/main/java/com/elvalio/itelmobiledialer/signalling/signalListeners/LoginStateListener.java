package com.elvalio.itelmobiledialer.signalling.signalListeners;

/**
 * Told whether a login attempt succeeded.
 */
public interface LoginStateListener extends BaseSipInterface {
    void onLoginSuccess();
    void onLoginFailed();
}
