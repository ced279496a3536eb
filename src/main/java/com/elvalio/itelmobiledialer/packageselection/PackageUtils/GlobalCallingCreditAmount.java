package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

/**
 * One amount that global calling credit can be bought for, as listed by the recharge server's
 * getPossibleAmount reply.
 */
public class GlobalCallingCreditAmount {
    private final String amount;

    public GlobalCallingCreditAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }
}
