package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.app.Activity;

/**
 * What one PayPal SDK payment needs: the activity that receives the result, the payment type
 * (0 = sale, else authorize) and the amount, merchant and product shown to the user.
 */
public class PayPalConfig {
    final Activity activity;
    final int paymentType;
    final String packageName;
    final String packageID;
    final String amount;
    final String merchantName;
    final String productName;

    private PayPalConfig(Builder builder) {
        activity = builder.activity;
        paymentType = builder.paymentType;
        packageName = builder.packageName;
        packageID = builder.packageID;
        amount = builder.amount;
        merchantName = builder.merchantName;
        productName = builder.productName;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Activity activity;
        private int paymentType;
        private String packageName = "";
        private String packageID = "";
        private String amount = "";
        private String merchantName = "";
        private String productName = "";

        private Builder() {
        }

        public Builder withActivity(Activity val) {
            activity = val;
            return this;
        }

        public Builder withPaymentType(int val) {
            paymentType = val;
            return this;
        }

        public Builder withPackageName(String val) {
            packageName = val;
            return this;
        }

        public Builder withPackageID(String val) {
            packageID = val;
            return this;
        }

        public Builder withAmount(String val) {
            amount = val;
            return this;
        }

        public Builder withMerchantName(String val) {
            merchantName = val;
            return this;
        }

        public Builder withProductName(String val) {
            productName = val;
            return this;
        }

        public PayPalConfig build() {
            return new PayPalConfig(this);
        }
    }
}
