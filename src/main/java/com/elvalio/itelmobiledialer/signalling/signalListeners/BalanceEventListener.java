package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * Told of balance and rate information from the server.
 */
public interface BalanceEventListener extends BaseSipInterface {
    void processRateTalkTime(String value);
    void sendBalanceHttpRequest();
    void updateBalance(String message, SIPProvider.BalanceSource source);
}
