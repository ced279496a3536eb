/*
 * Fixed app constants, exposed as public static finals or as getters that return private static
 * finals: an operator code, a default country, two fetch endpoint strings, a billing URL, the
 * currency code and the dialer variant.
 */
package com.elvalio.itelmobiledialer.Config;

import com.elvalio.itelmobiledialer.service.DialerService;

public class Config {
    private static final String OP_CODE = "75481";
    /**
     * A lowercase two-letter country code.
     */
    private static final String DEFAULT_COUNTRY = "us";
    private static final String STRIPE_API_URL_FETCH_API_URL = "";
    private static final String DID_PURCHASE_URL_FETCH_API_URL = "";
    private static final String BILLING_URL = "https://billing.provider.example/IPTSP/";

    public static final String CURRENCY_CODE = "USD";

    public static final DialerService.DialerVariant DIALER_VARIANT = DialerService.DialerVariant.CYBTEL;

    public static String getOpCode() {
        return OP_CODE;
    }

    public static String getDefaultCountry() {
        return DEFAULT_COUNTRY;
    }

    public static String getStripeApiUrlFetchApiUrl() {
        return STRIPE_API_URL_FETCH_API_URL;
    }

    public static String getDidPurchaseUrlFetchApiUrl() {
        return DID_PURCHASE_URL_FETCH_API_URL;
    }

    public static String getBillingUrl() {
        return BILLING_URL;
    }
}
