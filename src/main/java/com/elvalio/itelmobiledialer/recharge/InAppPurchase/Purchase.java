package com.elvalio.itelmobiledialer.recharge.InAppPurchase;

/**
 * One in-app purchase: the product (sku), the developer payload given when it was bought and the
 * purchase token that the billing server checks.
 */
public class Purchase {
    private final String mSku;
    private final String mDeveloperPayload;
    private final String mToken;

    public Purchase(String sku, String developerPayload, String token) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
        mToken = token;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "Purchase(sku:" + mSku + ")";
    }
}
