package com.elvalio.itelmobiledialer.rates.api;

public interface SMSRateListener {

    /**
     * Delivers the SMS rate; exception carries a failed fetch and rate is then null.
     */
    void onSMSRateReceived(Exception exception, String rate);
}
