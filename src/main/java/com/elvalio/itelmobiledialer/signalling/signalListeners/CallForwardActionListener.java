package com.elvalio.itelmobiledialer.signalling.signalListeners;

/**
 * Told when a call-forwarding query, change or removal has completed.
 */
public interface CallForwardActionListener extends BaseSipInterface {
    void onCallForwardingQueryCompleted(String message);
    void onCallForwardingAddOrChangeCompleted(String message);
    void onCallForwardingDisableCompleted(String message);
}
