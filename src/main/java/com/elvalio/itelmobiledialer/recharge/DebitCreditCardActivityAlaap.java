/*
 * Screen where the user enters an amount and starts an online payment. The "type" extra, such as
 * "bkash" or "sslcommerz", sets the title and is sent with both the nonce request and the payment
 * request. Confirming checks the amount against 10–1000, logs an analytics event, and asks
 * PaymentApi for a nonce. On success the nonce is parsed from JSON and combined with the user's
 * credentials into a digest. The payment URL and its parameters are then opened in
 * WebViewActivity. The current balance appears once, with a currency sign in front.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.amberit.dialer.R;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.appApi.PaymentApi;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.FBaseAnalytics;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.util.Pair;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DebitCreditCardActivityAlaap extends BaseActivity {

    private static final String TAG = "DebitCreditCardActivityAlaap";
    Button submitbtn;
    private EditText amountEditText;
    Toolbar toolbar;
    TextView balance;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debit_credit_card_alaap);

        try {
            // The launching intent must supply "type", because handleToolbar and
            // requestSSLCommerzPayment call type.equals on it.
            type = getIntent().getStringExtra("type");
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }

        submitbtn = (Button) findViewById(R.id.debitCreditSubmitButton);
        amountEditText = (EditText) findViewById(R.id.etAmount);
        amountEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, including a space, enables the button. onConfrim trims the text,
                // so a field holding only spaces still reaches the "enter amount" toast.
                if (s.toString().length() > 0) {
                    changeSubmitButtonState(true);
                } else {
                    changeSubmitButtonState(false);
                }
            }
        });

        this.balance = (TextView) findViewById(R.id.balance_text);
        String balanceText = UserDataManager.getBalance();
        // An empty balance shows as the sign plus "0.00". Otherwise the stored text follows the
        // sign, so "50" shows as "৳50".
        if ("".equals(balanceText)){
            balanceText = "\u09f3" + "0.00";
        }else {
            balanceText = "\u09f3" + balanceText;
        }
        this.balance.setText(balanceText);

        handleToolbar();
    }

    /**
     * Enabled state, background and text colour change together, so the button looks disabled
     * whenever it cannot be pressed.
     */
    private void changeSubmitButtonState(boolean isActive) {
        if (isActive) {
            submitbtn.setEnabled(true);
            submitbtn.setBackgroundResource(R.drawable.round_button_bg);
            submitbtn.setTextColor(getResources().getColor(R.color.white));
        } else {
            submitbtn.setEnabled(false);
            submitbtn.setBackgroundResource(R.drawable.ic_continue_down);
            submitbtn.setTextColor(getResources().getColor(R.color.green));
        }
    }


    private void handleToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Only the exact string "bkash" selects the bKash title. Every other type, including
        // "sslcommerz", gets the debit/credit card title. The title is set on the toolbar and
        // again on the action bar after setSupportActionBar.
        if (type.equals("bkash")) {
            toolbar.setTitle(getString(R.string.bKash));
        }else {
            toolbar.setTitle(getString(R.string.debit_credit_card));
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (type.equals("bkash")) {
                actionBar.setTitle(getString(R.string.bKash));
            }else {
                actionBar.setTitle(getString(R.string.debit_credit_card));
            }
        }
    }

    /**
     * Steps run in this order: check for a non-empty trimmed amount, check the range, log
     * analytics, then request the nonce. The payment page opens only from onSuccess, and only when
     * a nonce was parsed. onFailed only logs, so the user sees nothing on failure.
     */
    public void onConfrim(View view) {
        if (amountEditText.getText().toString().trim().length() > 0) {
            if (!validateAmount(amountEditText.getText().toString().trim())) {
                Toast.makeText(this, "Please enter an amount between 10 and 1000", Toast.LENGTH_LONG).show();
                return;
            }
            FBaseAnalytics.getFBAnalytics(this).logEvent("RechargeByCreditDebit", new Pair("username", UserDataManager.getUserName()));
            PaymentApi.makeNonceRequest(new ApiResponseListener() {
                @Override
                public void onSuccess(String s) {
                    Log.i(TAG, "onSuccess s " + s);
                    String nonce = getNonce(s);
                    Log.i(TAG, "onSuccess nonce " + nonce);
                    if (nonce != null) {
                        requestSSLCommerzPayment(nonce);
                    } else {
                        Toast.makeText(DebitCreditCardActivityAlaap.this, "Error rsponse from server", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailed(String s) {
                    Log.i(TAG, "onFailed s " + s);
                }
            }, type);
        } else {
            Toast.makeText(this, "Please enter amount to recharge", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Text that does not parse leaves 0, which is below the range. "10" and "1000" pass. "1001",
     * "abc" and "12.5" fail, because the last throws NumberFormatException and stays 0.
     */
    private boolean validateAmount(String amount) {
        if (amount == null || amount.length() == 0) {
            return false;
        }

        int amountAsNumber = 0;
        try {
            amountAsNumber = Integer.parseInt(amount);
        } catch (Exception e) {
        }

        if (amountAsNumber < 10 || amountAsNumber > 1000) {
            return false;
        }

        return true;
    }

    private void requestSSLCommerzPayment(String nonce) {

        // No separator is inserted, so the path joins directly onto whatever billingUrl ends with.
        String mServeruri = SIPProvider.getStunInfo().billingUrl + "api/v2/paymentAPI.jsp?";

        String param = "user=" + UserDataManager.getUserName();
        // The stored password is not put in the parameters. A digest of the server-issued nonce,
        // the username and the password is sent instead, and the nonce follows so the server can
        // rebuild that digest.
        param += "&password=" + Util.createMD5Password(nonce, UserDataManager.getUserName(), UserDataManager.getUserPassword());
        param += "&nonce=" + nonce;
        param += "&type=" + type;
        // The amount is the same trimmed text that passed validateAmount.
        param += "&amount=" + amountEditText.getText().toString().trim();

        // Only the page title depends on type. The URL and parameters are the same for both
        // branches.
        if (type.equals("bkash")) {
            WebViewActivity.start(this, mServeruri, null, param, getString(R.string.bKash), false);
        }else {
            WebViewActivity.start(this, mServeruri, null, param, getString(R.string.debit_credit_card), false);
        }
    }

    /**
     * Returns the "nonce" string from a JSON object, or null when parsing fails or the key is
     * absent. For example, {"nonce":"abc"} gives "abc", while {"status":"x"} or non-JSON text
     * gives null.
     */
    private String getNonce(String s) {
        try {
            JSONObject jObject = new JSONObject(s);
            if (jObject.has("nonce")) {
                return jObject.getString("nonce");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The toolbar's up arrow acts as Back.
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
