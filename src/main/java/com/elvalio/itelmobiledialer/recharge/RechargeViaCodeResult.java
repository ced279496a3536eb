package com.elvalio.itelmobiledialer.recharge;

/**
 * Outcome of a voucher or PIN recharge as reported by the billing server.
 */
public class RechargeViaCodeResult {
    private final String result;

    public RechargeViaCodeResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
