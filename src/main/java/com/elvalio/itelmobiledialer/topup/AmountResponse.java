package com.elvalio.itelmobiledialer.topup;

/**
 * Reply to the amount request; balanceStatus holds one of the TopUpEngine balance codes.
 */
public class AmountResponse {
    public String balanceStatus;
    public String statusMessage;
    public String orgCost;
    public String topUpAmount;
    public String systemCurrency;
}
