package com.elvalio.itelmobiledialer.appDatabase.entities;

public class Recharge {
    public int _id;
    public String amount;
    public String currencyCode;
    public String transactionId;
    public String paymentMethod;
    public int status;
    public String refundText;
}
