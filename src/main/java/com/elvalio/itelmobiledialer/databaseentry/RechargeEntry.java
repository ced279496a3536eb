package com.elvalio.itelmobiledialer.databaseentry;

/**
 * A payment to be logged. status: 0 pending, 1 recharged, 2 failed.
 */
public class RechargeEntry {
    public String rechargeAmount;
    public String currencyCode;
    public String transactionId;
    public String paymentMethod;
    public int status;
    public String refundText;

    public RechargeEntry(String rechargeAmount, String currencyCode, String transactionId, String paymentMethod, int status) {
        this(rechargeAmount, currencyCode, transactionId, paymentMethod, status, "");
    }

    public RechargeEntry(String rechargeAmount, String currencyCode, String transactionId, String paymentMethod, int status, String refundText) {
        this.rechargeAmount = rechargeAmount;
        this.currencyCode = currencyCode;
        this.transactionId = transactionId;
        this.paymentMethod = paymentMethod;
        this.status = status;
        this.refundText = refundText;
    }
}
