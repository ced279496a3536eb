package com.elvalio.itelmobiledialer.appDatabase.entities;

public class Recharge {
    public int _id;
    public String amount;
    public String currencyCode;
    public String transactionId;
    public String paymentMethod;
    public int status;
    public String refundText;

    public Recharge(String amount, String currencyCode, String transactionId, String paymentMethod, int status) {
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.transactionId = transactionId;
        this.paymentMethod = paymentMethod;
        this.status = status;
    }
}
