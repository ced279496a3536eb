// Stand-in for Google Play in-app billing (the IAB v3 helper), a billing service that is not rebuilt here: it answers unpaid.
package com.elvalio.itelmobiledialer.recharge.InAppPurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * In-app billing helper with the IAB v3 helper's calls. No store is reachable from this build, so
 * it answers as a store where nothing was paid: setup succeeds, the inventory holds only purchases
 * made through it, and a purchase flow ends as cancelled by the user, unless a product was made
 * purchasable with {@link #setPurchasableForTest(String)} (for tests only).
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final String TAG = "IabHelper";
    private static final Map<String, Purchase> sOwned = new HashMap<>();
    private static final Map<String, String> sPurchasable = new HashMap<>(); // sku -> token of its next purchase

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mDisposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Lets the next purchase flow of this sku succeed and returns that purchase's token; meant for tests only. */
    public static synchronized String setPurchasableForTest(String sku) {
        String token = UUID.randomUUID().toString();
        sPurchasable.put(sku, token);
        return token;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        log("startSetup");
        mHandler.post(() -> {
            if (!mDisposed) listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (Purchase p : sOwned.values()) inventory.addPurchase(p);
        }
        mHandler.post(() -> {
            if (!mDisposed) listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        Purchase purchase = null;
        synchronized (IabHelper.class) {
            String token = sPurchasable.remove(sku);
            if (token != null) {
                purchase = new Purchase(sku, extraData, token);
                sOwned.put(sku, purchase);
            }
        }
        Purchase result = purchase;
        log("launchPurchaseFlow " + sku + " paid: " + (result != null));
        mHandler.post(() -> {
            if (mDisposed) return;
            if (result == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            } else {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), result);
            }
        });
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean owned;
        synchronized (IabHelper.class) {
            owned = sOwned.remove(purchase.getSku()) != null;
        }
        IabResult result = owned ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
        mHandler.post(() -> {
            if (!mDisposed) listener.onConsumeFinished(purchase, result);
        });
    }

    /** Purchase flows finish without an activity result, so none is handled here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mDisposed = true;
    }

    private void log(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }
}
