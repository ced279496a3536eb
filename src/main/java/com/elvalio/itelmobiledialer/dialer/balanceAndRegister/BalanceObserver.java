package com.elvalio.itelmobiledialer.dialer.balanceAndRegister;

/**
 * Told when the stored balance changed.
 */
public interface BalanceObserver {
    void onBalanceChange();
}
