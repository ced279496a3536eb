package com.elvalio.itelmobiledialer.dialer.balanceAndRegister;

/**
 * Told when SIP registration succeeds or is lost.
 */
public interface RegisterObserver {
    void onRegistrationStatusChange(boolean isRegistered);
}
