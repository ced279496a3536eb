/*
 * Lets the user pick a recharge amount, buy it with Google Play in-app billing, and then credit
 * the account on the billing server. onCreate starts the IabHelper setup and, separately, fetches
 * the option list from the billing URL. Both run asynchronously, so an inventory check can run
 * before any options exist. The recharge button launches the purchase flow with a random payload,
 * and the outcome arrives in mPurchaseFinishedListener, which checks that payload and consumes the
 * purchase. mConsumeFinishedListener records the purchase and hands its token to
 * GoogleInAppPurchaseRechargeHelper, whose status comes back through apiConfirmationReceiver.
 * rechargeOptions and selectedRechargeOption are shared by the adapter, the button and all three
 * billing listeners.
 */
package com.elvalio.itelmobiledialer.recharge.InAppPurchase;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.koushikdutta.ion.Ion;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.GoogleInAppPurchaseLog;
import com.elvalio.itelmobiledialer.appDatabase.repo.GoogleInAppPurchaseRepo;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.databinding.ActivityGoogleInAppPurchaseBinding;
import com.elvalio.material.databinding.GoogleInAppPurchaseSingleItemBinding;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class GoogleInAppPurchaseActivity extends BaseActivity implements
        IabBroadcastReceiver.IabBroadcastListener, GoogleInAppPurchaseAPIConfirmationListener {

    static final String TAG = "GoogleInAppPurchaseAct";
    /**
     * Passed to launchPurchaseFlow and matched again by mHelper.handleActivityResult in
     * onActivityResult, so both places must use the same value.
     */
    static final int RC_REQUEST = 10001; // request code for the purchase flow
    static final String legacyTagOne = "IBIIM";
    static final String legacyTagTwo = "i@MAf";
    static final String legacyTagThree = "lrilj";
    /**
     * Built once when the class is initialized, so it keeps the billing URL seen at that moment;
     * loadRechargeOptionData reads the URL again on each call.
     */
    static final String mRechargeServerUri = SIPProvider.getStunInfo().billingUrl.toString() + "api/v2/rechargeByAPI.jsp?";
    IabBroadcastReceiver mBroadcastReceiver;
    ActivityGoogleInAppPurchaseBinding activityBinding;
    RechargeOptionAdapter adapter;
    private String mUser;
    private String mPassword;
    private static final int CONNECTION_TIMEOUT_IN_MILLS = 15000;
    /**
     * Alphabet for RandomString: indexes 0 to 9 hold '0' to '9' and 10 to 35 hold 'a' to 'z', so
     * 36 symbols in all.
     */
    private static final char[] symbols = new char[36];

    static {
        for (int idx = 0; idx < 10; ++idx)
            symbols[idx] = (char) ('0' + idx);
        for (int idx = 10; idx < 36; ++idx)
            symbols[idx] = (char) ('a' + idx - 10);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityBinding = DataBindingUtil.setContentView(this, R.layout.activity_google_in_app_purchase);
        ViewSetup.setUpToolbar(this, getString(R.string.title_activity_google_iap), true);

        mUser = UserDataManager.getUserName();
        mPassword = UserDataManager.getUserPassword();

        // Setup only begins here; the helper finishes asynchronously and then queries inventory,
        // independently of the option download started at the end of onCreate.
        setUpIabHelper();

        adapter = new RechargeOptionAdapter();
        // A fresh 36-character payload per activity instance. It goes out with each purchase and
        // must come back unchanged, so purchases started by an earlier instance fail
        // verifyDeveloperPayload.
        payload = new RandomString(36).nextString();
        Log.d(TAG, "Payload:" + payload);

        // Until the options arrive, only the progress views show; the button stays hidden so it
        // cannot index an empty rechargeOptions.
        activityBinding.rechargeBtn.setVisibility(View.GONE);
        activityBinding.inAppPurchaseView.setVisibility(View.VISIBLE);
        activityBinding.updatingBalanceView.setVisibility(View.GONE);
        activityBinding.tvInAppPurchase.setVisibility(View.GONE);
        activityBinding.progress.setVisibility(View.VISIBLE);
        activityBinding.progressText.setVisibility(View.VISIBLE);
        activityBinding.rvRechargeOptions.setVisibility(View.GONE);

        activityBinding.rvRechargeOptions.setAdapter(adapter);

        activityBinding.rechargeBtn.setOnClickListener(view -> {
            // selectedRechargeOption is an index into the sorted rechargeOptions, kept in step by
            // the adapter's click handler.
            GoogleInAppRechargeOption info = rechargeOptions.get(selectedRechargeOption);
            Log.d(TAG, "" + info.amount);
            Log.d(TAG, info.sku);
            mHelper.launchPurchaseFlow(this, info.getSku(), RC_REQUEST,
                    mPurchaseFinishedListener, payload);
        });

        // Returns from the result screen shown by apiConfirmationReceiver to the option list so
        // another purchase can start.
        activityBinding.bntUpdateOk.setOnClickListener(view -> {
            activityBinding.rechargeBtn.setVisibility(View.VISIBLE);
            activityBinding.inAppPurchaseView.setVisibility(View.VISIBLE);
            activityBinding.updatingBalanceView.setVisibility(View.GONE);
            activityBinding.tvInAppPurchase.setVisibility(View.GONE);
            activityBinding.progress.setVisibility(View.GONE);
            activityBinding.progressText.setVisibility(View.GONE);
            activityBinding.rvRechargeOptions.setVisibility(View.VISIBLE);

            activityBinding.rechargeBtn.setEnabled(true);
            activityBinding.rvRechargeOptions.setEnabled(true);

        });
        loadRechargeOptionData();
    }

    IabHelper mHelper;
    private void setUpIabHelper() {
        String key = getResources().getString(R.string.google_in_app_purchase);

        // Setup stops with a RuntimeException while the key resource still holds its placeholder
        // text or the package name keeps the sample prefix.
        if (key.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
        }
        if (getPackageName().startsWith("com.example")) {
            throw new RuntimeException("Please change the sample's package name! See README.");
        }

        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this, key);

        mHelper.enableDebugLogging(true);


        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // On a failed setup nothing else happens: no receiver is registered and no
                // inventory query runs.
                if (!result.isSuccess()) {
                    return;
                }

                // mHelper is set to null in onDestroy, so this stops setup work that finishes
                // after the activity is gone.
                if (mHelper == null) return;

                mBroadcastReceiver = new IabBroadcastReceiver(GoogleInAppPurchaseActivity.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The store sends this broadcast from its own app; from Android 14 on, a receiver
                // registered at run time must say that it takes broadcasts from other apps.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(mBroadcastReceiver, broadcastFilter, Context.RECEIVER_EXPORTED);
                } else {
                    registerReceiver(mBroadcastReceiver, broadcastFilter);
                }

                Log.d(TAG, "Setup successful. Querying inventory.");
                // Starting the query at setup also consumes any purchase left unconsumed from an
                // earlier session, through mGotInventoryListener.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    /**
     * Filled by loadRechargeOptionData and sorted by amount; the adapter, the recharge button and
     * every billing listener read it by index or SKU.
     */
    List<GoogleInAppRechargeOption> rechargeOptions = new ArrayList<>();

    private void loadRechargeOptionData() {
        // Response rows are separated by "<br/>" and each row is "sku,amount"; for example,
        // "sku1,5.00" becomes an option with amount 5.0 and SKU "sku1".
        String requestUrl = SIPProvider.getStunInfo().billingUrl.toString() + "api/v2/rechargeByAPI.jsp?" +
                "paymentType=getPossibleAmount";

        Ion.with(this)
                .load(requestUrl)
                .asString()
                .withResponse()
                .setCallback((e, result) -> {
                    // A failed request or a missing response leaves the progress views showing and
                    // the options empty.
                    if (e != null || result == null) return;

                    String[] result_row = result.getResult().split("<br/>");

                    for (String option_string : result_row) {
                        // Parsing stops at the first blank row, so rows after a blank one are
                        // ignored.
                        if (option_string.trim().equalsIgnoreCase("")) {
                            break;
                        }
                        option_string = option_string.trim();
                        String[] stringsA = option_string.split(",");
                        Log.d(TAG, stringsA[1]);
                        // Skips a header row whose second field holds the word "amount" rather
                        // than a number.
                        if (stringsA[1].contains("amount")) continue;
                        GoogleInAppRechargeOption option = new GoogleInAppRechargeOption(Float.parseFloat(stringsA[1]), stringsA[0]);
                        rechargeOptions.add(option);
                    }

                    Collections.sort(rechargeOptions);

                    // The default is the middle option: 5 options give index 2, and 4 options also
                    // give index 2.
                    selectedRechargeOption = rechargeOptions.size() / 2;

                    GoogleInAppRechargeOption defaultOpt = rechargeOptions.get(selectedRechargeOption);

                    // Two decimals plus the currency text, so 5.0 shows as "5.00" followed by
                    // Util.getCurrency().
                    String option_price_text = String.format("%.2f", defaultOpt.amount).concat(" ").concat(Util.getCurrency());

                    String rechargeButtonText = "Recharge ".concat(option_price_text);
                    activityBinding.rechargeBtn.setText(rechargeButtonText);

                    activityBinding.rechargeBtn.setVisibility(View.VISIBLE);
                    activityBinding.inAppPurchaseView.setVisibility(View.VISIBLE);
                    activityBinding.updatingBalanceView.setVisibility(View.GONE);
                    activityBinding.tvInAppPurchase.setVisibility(View.VISIBLE);
                    activityBinding.progress.setVisibility(View.GONE);
                    activityBinding.progressText.setVisibility(View.GONE);
                    activityBinding.rvRechargeOptions.setVisibility(View.VISIBLE);
                });
    }

    public int selectedRechargeOption = 0;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the activity instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by IabBroadcastReceiver when the store announces a purchases update, so purchases
     * made outside this screen get consumed too.
     */
    @Override
    public void receivedBroadcast() {
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        mHelper.queryInventoryAsync(mGotInventoryListener);
    }

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            Log.d(TAG, "Query inventory finished.");

            // The activity may be destroyed while the query runs; a null helper means nothing more
            // may be done.
            if (mHelper == null) return;

            if (result.isFailure()) {
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            // Walks the options in order and consumes only the first owned SKU found; any other
            // owned SKUs wait for the next query. If the options have not loaded yet, the array is
            // empty and nothing is consumed.
            Purchase[] consumables = new Purchase[rechargeOptions.size()];

            for (int i = 0; i < rechargeOptions.size(); i++) {
                consumables[i] = inventory.getPurchase(rechargeOptions.get(i).getSku());
                if (consumables[i] != null) {
                    Log.d(TAG, "We have " + rechargeOptions.get(i).getAmount() + " credit. Consuming it.");
                    // Inventory purchases are consumed without the payload check that
                    // mPurchaseFinishedListener applies.
                    mHelper.consumeAsync(inventory.getPurchase(rechargeOptions.get(i).getSku()), mConsumeFinishedListener);
                    break;
                }
            }
        }
    };


    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (mHelper == null) return;
            if (result.isFailure()) {
                return;
            }
            // A purchase whose payload differs from this instance's payload is left unconsumed
            // here, and the account is not credited.
            if (!verifyDeveloperPayload(purchase)) {
                return;
            }

            // commit writes the flag synchronously before consumption starts.
            getSharedPreferences("MobileDialer", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("isBackEnabledIap", false)
                    .commit();

            Log.d(TAG, "Purchase successful.");
            // The amount logged comes from the current selection, not from the purchase's SKU.
            Log.d(TAG, "Purchase is " + rechargeOptions.get(selectedRechargeOption).getAmount() + " credit. Starting  consumption.");
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
                    String purchaseToken = purchase.getToken();
                    String productId = purchase.getSku();
                    String amount = "";

                    // The credited amount is found by matching the purchase SKU against the loaded
                    // options. A float 5.0 becomes "5.0"; if no option matches, amount stays "".
                    String targetSku = purchase.getSku();
                    Iterator<GoogleInAppRechargeOption> iter = rechargeOptions.iterator();
                    while (iter.hasNext()) {
                        GoogleInAppRechargeOption curr = iter.next();
                        if (curr.getSku().equals(targetSku)) {
                            amount = curr.amount + "";
                            break;
                        }
                    }
                    Log.d(TAG, "Billing starts for amount: " + amount);
                    Log.d(TAG, "Billing starts for productId: " + productId);
                    Log.d(TAG, "purchaseToken:" + purchaseToken);

                    GoogleInAppPurchaseLog googleInAppPurchaseLog = new GoogleInAppPurchaseLog();
                    googleInAppPurchaseLog.amount = amount;
                    googleInAppPurchaseLog.product_id = productId;
                    googleInAppPurchaseLog.token = purchaseToken;

                    // The log row is written through Executor.ex, so the database insert does not
                    // hold up the UI changes below.
                    Executor.ex(() -> GoogleInAppPurchaseRepo.get().createGoogleInAppPurchaseLog(googleInAppPurchaseLog));

                    GoogleInAppPurchaseRechargeHelper rechargeHelper = new GoogleInAppPurchaseRechargeHelper();
                    // The helper reports its server status to apiConfirmationReceiver on this
                    // activity.
                    rechargeHelper.googleInAppPurchaseAPIConfirmationListener = GoogleInAppPurchaseActivity.this;
                    // Swaps the option list for the updating view with a spinner; the OK button
                    // stays hidden until a status arrives.
                    activityBinding.updatingBalanceView.setVisibility(View.VISIBLE);
                    activityBinding.inAppPurchaseView.setVisibility(View.GONE);
                    activityBinding.updatingProgress.setVisibility(View.VISIBLE);
                    activityBinding.ivUpdateResult.setVisibility(View.GONE);
                    activityBinding.updatingText.setText("Updating your account balance");
                    activityBinding.bntUpdateOk.setVisibility(View.GONE);

                    rechargeHelper.rechargeAccountWithInAppPurchase(mRechargeServerUri, mUser, mPassword,
                            amount, purchaseToken, productId, "USD",
                            true, GoogleInAppPurchaseActivity.this);

                    Log.d(TAG, "End consumption flow.");
                    IabHelper iabHelper = mHelper;
                }
            };

    String payload = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null) return;
        // The helper reports whether it used the result; only results it did not handle go to the
        // base class.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Compares case-insensitively against the payload made in onCreate; since that payload has
     * only lower-case letters and digits, case makes no difference for it.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String newPayload = p.getDeveloperPayload();
        if (newPayload.equalsIgnoreCase(payload)) {
            Log.e(TAG, "Payload matched");
            return true;
        } else {
            Log.e(TAG, "Payload did not match");
            return false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver exists only if setup succeeded, so it is unregistered only when set.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
            // Clearing the field makes the listeners' null checks return early for callbacks that
            // arrive after destruction.
            mHelper = null;
        }
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void apiConfirmationReceiver(int status) {
        // The view updates run through Gui.get().run because the status is delivered by the
        // recharge helper rather than from a view event.
        Gui.get().run(() -> {
            activityBinding.bntUpdateOk.setVisibility(View.VISIBLE);
            activityBinding.updatingProgress.setVisibility(View.GONE);
            activityBinding.ivUpdateResult.setVisibility(View.VISIBLE);
            // Status 0 shows success, 101 a blocked payment, 138 a payment already added, and any
            // other value a general failure.
            if (status == 0) {
                activityBinding.ivUpdateResult.setImageResource(R.drawable.ic_checked);
                activityBinding.updatingText.setText("Payment successfully added to your account balance");
            } else if (status == 101) {
                activityBinding.ivUpdateResult.setImageResource(R.drawable.ic_block);
                activityBinding.updatingText.setText("Payment blocked. Please contact help and support team");
            } else if (status == 138) {
                activityBinding.ivUpdateResult.setImageResource(R.drawable.ic_error_black);
                activityBinding.updatingText.setText("Payment was already added to your account");
            } else {
                activityBinding.ivUpdateResult.setImageResource(R.drawable.ic_cross);
                activityBinding.updatingText.setText("Payment failed.");
            }
        });
    }

    /**
     * One purchasable amount and its store SKU, sorted by amount to build the list.
     */
    class GoogleInAppRechargeOption implements Comparable<GoogleInAppRechargeOption> {
        float amount;
        String sku;

        public GoogleInAppRechargeOption(float amount, String sku) {
            this.amount = amount;
            this.sku = sku;
        }

        /**
         * Widens the stored float to double.
         */
        public double getAmount() {
            return amount;
        }

        public String getSku() {
            return sku;
        }

        /**
         * The sign of the truncated difference sets the order: 5.0 against 10.0 gives -5, so the
         * 5.0 option sorts first.
         */
        @Override
        public int compareTo(GoogleInAppRechargeOption google_in_app_recharge_option) {
            return (int) (this.amount - google_in_app_recharge_option.amount);
        }
    }

    /**
     * Gives 130 random bits written in base 32, so the result is at most 26 characters.
     */
    public final class SessionIdentifierGenerator {
        private SecureRandom random = new SecureRandom();

        public String nextSessionId() {
            return new BigInteger(130, random).toString(32);
        }
    }

    /**
     * Produces strings of a fixed length drawn from symbols with SecureRandom.
     */
    public class RandomString {

        private final char[] buf;
        private final Random random = new SecureRandom();

        public RandomString(int length) {
            // A length of zero or less is rejected, so every string produced has at least one
            // character.
            if (length < 1) {
                throw new IllegalArgumentException("length < 1: " + length);
            }
            buf = new char[length];
        }


        /**
         * Reuses the same buffer on each call; the returned String is built from it, so later
         * calls do not change strings already returned.
         */
        public String nextString() {
            for (int idx = 0; idx < buf.length; ++idx)
                buf[idx] = symbols[random.nextInt(symbols.length)];
            return new String(buf);
        }
    }

    /**
     * Moves each character's code down by one: "b2" becomes "a1". An empty input gives an empty
     * result.
     */
    String decrementAllChar(String key) {
        StringBuilder change = new StringBuilder();

        for (int i = 0; i < key.length(); i++) {
            change.append((char) (key.charAt(i) - 1));
        }
        return change.toString();
    }

    /**
     * Moves each character's code up by one: "a1" becomes "b2".
     */
    String incrementAllChar(String key) {
        StringBuilder change = new StringBuilder();

        for (int i = 0; i < key.length(); i++) {
            change.append((char) (key.charAt(i) + 1));
        }
        return change.toString();
    }

    /**
     * Reads the characters from last to first: "abc" becomes "cba".
     */
    String reverseString(String key) {
        StringBuilder reverse = new StringBuilder();
        for (int i = key.length() - 1; i >= 0; i--) {
            reverse.append(key.charAt(i));
        }
        return reverse.toString();
    }

    /**
     * Shows one row per loaded option, highlighting the one at selectedRechargeOption.
     */
    class RechargeOptionAdapter extends RecyclerView.Adapter<RechargeSingleOptionViewHolder> {

        AlphaAnimation selectedAnimation, unSelectedAnimation;

        @Override
        public RechargeSingleOptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            GoogleInAppPurchaseSingleItemBinding rechargeSingleViewBinding = DataBindingUtil.inflate(LayoutInflater.from(GoogleInAppPurchaseActivity.this),
                    R.layout.google_in_app_purchase_single_item, viewGroup, false);
            return new RechargeSingleOptionViewHolder(rechargeSingleViewBinding);
        }

        @Override
        public void onBindViewHolder(RechargeSingleOptionViewHolder rechargeSingleOptionViewHolder, int i) {
            GoogleInAppRechargeOption rechargeOption = rechargeOptions.get(i);

            String option_price_text = String.format("%.2f", rechargeOption.amount).concat(" ").concat(Util.getCurrency());

            // Both views get the same text; only their visibility shows which row is selected.
            rechargeSingleOptionViewHolder.binding.selected.setText(option_price_text);
            rechargeSingleOptionViewHolder.binding.unselected.setText(option_price_text);

            if (selectedRechargeOption == i) {
                rechargeSingleOptionViewHolder.binding.selected.setVisibility(View.VISIBLE);
                rechargeSingleOptionViewHolder.binding.unselected.setVisibility(View.GONE);
            } else {
                rechargeSingleOptionViewHolder.binding.selected.setVisibility(View.GONE);
                rechargeSingleOptionViewHolder.binding.unselected.setVisibility(View.VISIBLE);
            }

            // The click lambda captures the position from bind time. Tapping a row moves the
            // selection, updates the button label and rebinds every row, so exactly one row shows
            // as selected.
            rechargeSingleOptionViewHolder.binding.mainContent.setOnClickListener(view -> {
                selectedRechargeOption = i;
                String rechargeButtonText = "Recharge ".concat(option_price_text);
                activityBinding.rechargeBtn.setText(rechargeButtonText);
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so the count follows whatever loadRechargeOptionData
            // has added.
            return rechargeOptions.size();
        }
    }

    /**
     * Keeps the row binding so onBindViewHolder can reach the selected and unselected views
     * without looking them up.
     */
    class RechargeSingleOptionViewHolder extends RecyclerView.ViewHolder {
        GoogleInAppPurchaseSingleItemBinding binding;

        public RechargeSingleOptionViewHolder(GoogleInAppPurchaseSingleItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
