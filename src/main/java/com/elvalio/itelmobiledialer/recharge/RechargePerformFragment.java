/*
 * Lets the user enter a recharge amount and starts a payment for it by whichever method the
 * RechargeOption given to newInstance selects: the PayPal SDK, a billing-server PayPal page, the
 * billing payment API, an in-app card screen, or a page URL fetched from a payment endpoint. The
 * amount field is checked on every keystroke and again when the button is pressed, and an invalid
 * value only marks and shakes the field. PayPal SDK results come back through onActivityResult,
 * which passes the payment id to a recharge helper. That helper's success callback swaps in the
 * confirmation screen, and balanceUpdated refreshes the shown balance when notified.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.amberit.dialer.R;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.RechargeWindowConfiguration;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PayPalConfig;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PayPalSDKHelper;
import com.elvalio.itelmobiledialer.recharge.authorizeNet.CreditCardActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.GetUrlBuilder;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.SOUT;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.WebViewActivity;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargePerformFragment extends Fragment implements BalanceUpdateAfterRechargeListener {
    TextView tvBalance;
    EditText etBalance;
    Button addButton;
    Activity parentActivity;
    RechargeViaCodeListener rechargeViaCodeListener;
    View progress;
    /**
     * One instance is shared by every newInstance call, and each call replaces its arguments, so
     * the payment method passed last is the one the button uses.
     */
    public static Fragment fragment;
    RechargeOption rechargeOption;
    /**
     * Billing endpoint handed to the recharge helper after a PayPal SDK confirmation; it is built
     * from DialerService.BILLING_URL when the fragment object is created.
     */
    private String mServeruri = DialerService.BILLING_URL + "/api/rechargeHistoryAPINEW.jsp?";

    /**
     * Reuses the cached instance if there is one and stores the method under "payment_method", the
     * key onCreateView reads back.
     */
    public static Fragment newInstance(RechargeOption paymentMethod) {
        if (fragment == null) {
            fragment = new RechargePerformFragment();
        }
        Bundle args = new Bundle();
        args.putSerializable("payment_method", paymentMethod);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listener given to the recharge helper in handlePayPalResponse. On success it replaces
        // the content of R.id.frame with the confirmation screen and adds that change to the back
        // stack so Back returns here. A failed recharge does nothing.
        rechargeViaCodeListener = new RechargeViaCodeListener() {
            @Override
            public void OnSuccessFulRecharge(RechargeViaCodeResult result) {
                Fragment fragment = PaymentConfirmationFragment.newInstance();
                getActivity().getSupportFragmentManager().beginTransaction().replace
                        (R.id.frame, fragment, "--").addToBackStack(null).commit();
            }

            @Override
            public void OnFailedRecharge(RechargeViaCodeResult result) {

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(RechargeWindowConfiguration.getRechargeWindowLayout(), container, false);

        // Without arguments, rechargeOption keeps whatever value it already had, and the click
        // handler below reads it to choose the payment path.
        if (getArguments() != null) rechargeOption = (RechargeOption) getArguments().getSerializable("payment_method");

        parentActivity = getActivity();
        tvBalance = (TextView) v.findViewById(R.id.balanceText);
        etBalance = (EditText) v.findViewById(R.id.enterAmountText);
        progress = v.findViewById(R.id.progress);

        // The balance comes from UserDataManager, formatted with the R.string.price pattern and
        // the configured currency. The STV layout sets the same text again and relabels the
        // heading, while other layouts only put a hint in the field.
        tvBalance.setText (String.format(getResources().getString(R.string.price),
                UserDataManager.getBalance(),
                Util.getCurrency()));
        if(ViewConfig.getDialPaid() == GuiType.STV) {
            tvBalance.setText (String.format(getResources().getString(R.string.price),
                    UserDataManager.getBalance(),
                    Util.getCurrency()));
            TextView headingForEditTextView = (TextView) v.findViewById( R.id.headingForEditTextView);
            headingForEditTextView.setText(getResources().getString(R.string.enterAmountText));
        }
        else {
            etBalance.setHint(R.string.enterRechargeAmount);
        }
        etBalance = (EditText) v.findViewById(R.id.enterAmountText);
        etBalance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The background changes on each keystroke: for example "0", "" or "abc" give the
                // invalid background and "5.5" gives the normal one.
                if (isValidAmount(s.toString())) {
                    etBalance.setBackgroundResource(R.drawable.input_area_background_design);
                } else {
                    etBalance.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        addButton = (Button) v.findViewById(R.id.addRechargeButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same check as the keystroke one, so nothing is sent unless the text
                // parses to a number above zero.
                if(isValidAmount(etBalance.getText().toString())){
                    switch (rechargeOption.getRechargeMethod()) {
                        case PayPalSDK: {
                            // The amount string goes in exactly as typed, both into the config and
                            // into startPaymentProcedure; the package name and ID are left empty.
                            PayPalConfig payPalConfig = PayPalConfig.newBuilder()
                                    .withActivity(getActivity())
                                    .withPaymentType(0)
                                    .withPackageName("")
                                    .withPackageID("")
                                    .withAmount(etBalance.getText().toString())
                                    .withMerchantName(getString(R.string.payPalMerchantName))
                                    .withProductName(getString(R.string.payPalProductName))
                                    .build();

                            new PayPalSDKHelper(payPalConfig).startPaymentProcedure(etBalance.getText().toString());
                        } break;
                        case ITelPayPalUrl: {
                            // user and amount are added to the URL as a query string, and the same
                            // map is also handed to WebViewActivity.
                            String url = Config.getBillingUrl()+"/api/paypalpaywithoutbillinginterfaceAPI.jsp";
                            HashMap<String, String> params = new HashMap<>();
                            params.put("user", UserDataManager.getUserName());
                            params.put("amount", etBalance.getText().toString());
                            url = new GetUrlBuilder(url, params).getQueryUrl();
                            WebViewActivity.start(getContext(), url, params, getString(R.string.recharge_via_credit_card), false);
                        } break;
                        case ITelPaymentApi: {
                            // An empty nonce starts the two-step exchange in
                            // makePaymentApiRequest; the type comes from the option's
                            // ITelPaymentApiType.
                            makePaymentApiRequest("", rechargeOption.getITelPaymentApiType().getType(), etBalance.getText().toString());
                        } break;
                        case ITelCreditOrDebitCard: {
                            CreditCardActivity.start(getActivity(), etBalance.getText().toString());
                        } break;
                        case ClientPaymentApi: {
                            // The progress view is shown and the button is disabled and dimmed to
                            // 40% until the callback restores them, which blocks repeat taps while
                            // the request runs.
                            if(progress != null) {
                                progress.setVisibility(View.VISIBLE);
                            }
                            addButton.setEnabled(false);
                            addButton.setAlpha(0.4F);

                            String url = Config.getStripeApiUrlFetchApiUrl();
                            JsonObject jsonObject = new JsonObject();
                            // Each tap gets a fresh random UUID as ref_no. The amount is sent as a
                            // float, so "10" goes out as 10.0.
                            String refNo = UUID.randomUUID().toString();
                            jsonObject.addProperty("amount", Float.parseFloat(etBalance.getText().toString()));
                            jsonObject.addProperty("ref_no", refNo);
                            jsonObject.addProperty("customer_id", UserDataManager.getUserName());

                            SOUT.pnt("IonRequest : [Stripe Api] URL :"+url+" Body:"+jsonObject.toString());
                            Ion.with(AppContext.getAccess().getContext())
                                    .load(url)
                                    .setJsonObjectBody(jsonObject)
                                    .asJsonObject().setCallback((e, jsonObject1) -> {
                                        // The UI is restored first, whatever the outcome, before
                                        // the response is examined.
                                        if(progress != null) progress.setVisibility(View.GONE);

                                        addButton.setEnabled(true);
                                        addButton.setAlpha(1f);

                                        SOUT.pnt("IonRequest : [Stripe Api] URL :"+url+" Response:"+jsonObject1+" error: "+e);
                                        // A web view opens only when there is no error and the
                                        // response has a "url" key. A missing key, a value that
                                        // can't be read as a string, or a failed request all show
                                        // the same toast.
                                        if(e == null && jsonObject1 != null) {
                                            try {
                                                if(jsonObject1.has("url")) {
                                                    String rechargeUrl = jsonObject1.get("url").getAsString();
                                                    WebViewActivity.start(getActivity(), rechargeUrl, null, getContext().getString(R.string.recharge), false);
                                                } else {
                                                    Toast.makeText(getContext(),R.string.failed_to_fetch_recharge_url,Toast.LENGTH_LONG).show();
                                                }
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                                Toast.makeText(getContext(),R.string.failed_to_fetch_recharge_url,Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(getContext(),R.string.failed_to_fetch_recharge_url,Toast.LENGTH_LONG).show();
                                        }
                                    });

                        } break;
                    }
                }
                else {
                    setError(etBalance);
                }
            }
        });

        return v;
    }

    /**
     * Works in two steps. With an empty nonce it sends the query to base, and if the JSON reply
     * has "nonce" it calls itself again with that value. The second call opens WebViewActivity
     * with base and the rebuilt query. If the first reply has an error or no "nonce", nothing is
     * shown to the user.
     */
    private void makePaymentApiRequest(String nonce, String type, String amount) {
        String base = DialerService.BILLING_URL+"api/v2/paymentAPI.jsp?";
        // The password field is Util.createMD5Password of the nonce, user name and stored
        // password, so it differs between the two steps. The query is built by plain
        // concatenation, so each value appears exactly as given.
        String params = "user="+UserDataManager.getUserName()+"&password="+Util.createMD5Password(nonce, UserDataManager.getUserName(),UserDataManager.getUserPassword())+"&nonce="+nonce+"&type="+type+"&amount="+amount;
        if(nonce.length() == 0) {
            // First request only fetches a nonce, then the request is repeated with it
            Ion.with(RechargePerformFragment.this)
                    .load(base+params)
                    .asJsonObject()
                    .withResponse()
                    .setCallback((e, result) -> {
                        if(e == null && result != null) {
                            if(result.getResult().has("nonce")) {
                                makePaymentApiRequest(result.getResult().get("nonce").getAsString(), type, amount);
                            }
                        }
                    });
        } else {
            // The base URL and the query are passed to WebViewActivity as separate arguments
            // instead of being joined into one URL.
            WebViewActivity.start(getContext(), base, null, params, getString(R.string.debit_credit_card), false);
        }
    }

    /**
     * Used only on a rejected button press: it sets the same invalid background as the keystroke
     * check, moves focus to the field and shakes it.
     */
    private void setError(final EditText input) {
        input.setBackgroundResource(R.drawable.invalid_input_area_background_design);
        input.requestFocus();

        shake(input);
    }

    /**
     * Shakes sideways by moving translationX through shrinking offsets of 25, 15 and 6 px in both
     * directions over 250 ms, ending at 0 so the view returns to rest.
     */
    private void shake(View v) {
        ObjectAnimator
                .ofFloat(v, "translationX", 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f)
                .setDuration(250)
                .start();
    }

    /**
     * Returns true only for text that Float.parseFloat accepts with a value above zero. For
     * example "", "0", "-3" and "NaN" give false, while "1e2" gives true because it is 100.
     */
    private boolean isValidAmount(String amount){
        try {
            float value = Float.parseFloat(amount);
            return value > 0 ? true : false;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handlePayPalResponse(requestCode, resultCode, data);
    }

    /**
     * Branches on resultCode alone. On RESULT_OK with a confirmation, it reads response.id from
     * the confirmation JSON and sends it with the amount still in etBalance, "USD" and
     * "paypalExpress" to RechargeHelper. If the JSON lacks those keys, the JSONException is only
     * printed.
     */
    public void handlePayPalResponse(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            if (confirm != null) {
                try {
                    Log.i("PurchaseFragment", confirm.toJSONObject().toString(4));
                    Log.i("PurchaseFragment", confirm.getPayment().toJSONObject().toString(4));
                    JSONObject jsonObject = confirm.toJSONObject();
                    Log.d("PurchaseFragment", jsonObject.getJSONObject("response").getString("id"));
                    new com.elvalio.itelmobiledialer.packageselection.PackageUtils.RechargeHelper(getActivity(), rechargeViaCodeListener).rechargeAccountWithPaypal(mServeruri, UserDataManager.getUserName(), UserDataManager.getUserPassword(), etBalance.getText().toString(), jsonObject.getJSONObject("response").getString("id"), "USD", "", "paypalExpress");
                    // The field is cleared only after the amount has been read for the recharge
                    // call above, so the order of these two lines matters.
                    etBalance.setText("");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.i("PurchaseFragment", "The user canceled.");
            Toast.makeText(getActivity(),"Payment procedure canceled",Toast.LENGTH_SHORT).show();
        } else
        if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            Log.i("PurchaseFragment", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
        }
        else
        if (resultCode == 10) {
            IntentUtil.sendRegistrationMessage(getActivity());
        }
    }

    /**
     * Called from outside when the balance changes. The null check covers calls that arrive before
     * onCreateView has found the view.
     */
    @Override
    public void balanceUpdated() {
        if(tvBalance != null) {
            tvBalance.setText(String.format(getResources().getString(R.string.price),
                    UserDataManager.getBalance(),
                    Util.getCurrency()));
        }
    }
}
