/*
 * Callback taking an exception and an array of call-rate response strings.
 */
package com.elvalio.itelmobiledialer.rates.api;

public interface CallRateListener {

    void onCallRateReceived(Exception exception, String[] handledCallRateResponse);
}
