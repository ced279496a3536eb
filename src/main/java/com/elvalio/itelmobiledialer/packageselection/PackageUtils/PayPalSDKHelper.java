package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.content.Intent;
import android.util.Log;

import com.amberit.dialer.R;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.math.BigDecimal;

/**
 * Starts a PayPal SDK payment. The result comes back to the configured activity's
 * onActivityResult with request code REQUEST_CODE_PAYMENT and a PaymentConfirmation extra.
 * The PayPal client id is R.string.payPalClientId.
 */
public class PayPalSDKHelper {
    public static final int REQUEST_CODE_PAYMENT = 1;
    private static final String TAG = "PayPalSDKHelper";
    private final PayPalConfig config;

    public PayPalSDKHelper(PayPalConfig config) {
        this.config = config;
    }

    public void startPaymentProcedure(String amount) {
        PayPalConfiguration configuration = new PayPalConfiguration()
                .environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
                .clientId(config.activity.getString(R.string.payPalClientId))
                .merchantName(config.merchantName);

        Intent service = new Intent(config.activity, PayPalService.class);
        service.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, configuration);
        config.activity.startService(service);

        String product = config.packageName.length() > 0 ? config.packageName : config.productName;
        PayPalPayment payment = new PayPalPayment(new BigDecimal(amount.replaceAll("[^0-9.]", "")), "USD", product,
                config.paymentType == 0 ? PayPalPayment.PAYMENT_INTENT_SALE : PayPalPayment.PAYMENT_INTENT_AUTHORIZE);
        if (config.packageID.length() > 0) {
            payment.custom(config.packageID);
        }
        Log.d(TAG, "Starting PayPal payment of " + amount + " for " + product);

        Intent intent = new Intent(config.activity, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, configuration);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        config.activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
