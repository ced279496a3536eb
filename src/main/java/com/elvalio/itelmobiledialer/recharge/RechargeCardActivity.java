/*
 * Activity for recharging by card code. The user types a code into the etAmount field, and the
 * submit button is enabled only while that field has text. Submitting logs analytics and, when the
 * GPS restriction feature is on, is blocked until a GPS country has been detected. RechargeHelper
 * then sends the code to the addFund endpoint, and the field is cleared. A local broadcast
 * receiver, registered in onCreate and removed in onDestroy, refreshes the balance label. When the
 * feature is on, this activity also listens for GPS events that set the shared detection flags.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.dashboard.BaseDashboard;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialogues.AlertDialogActivity;
import com.elvalio.itelmobiledialer.gps.GPSEvent;
import com.elvalio.itelmobiledialer.gps.GPSEventHook;
import com.elvalio.itelmobiledialer.gps.GPSServiceListener;
import com.elvalio.itelmobiledialer.gps.GPSServiceProvider;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.FBaseAnalytics;
import com.elvalio.itelmobiledialer.util.Pair;
import com.elvalio.itelmobiledialer.util.Util;

public class RechargeCardActivity extends BaseActivity implements RechargeViaCodeListener, GPSServiceListener {

    Toolbar toolbar;

    private EditText cardNumberEditText;
    private Button submit;
    /**
     * Ends in "?", so query parameters can be appended directly.
     */
    private String mServeruri = DialerService.BILLING_URL + "/api/addFundAPI.jsp?";
    TextView balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_card_alaap);

        initializeViews();
        // Registered once here and removed in onDestroy, so balance updates are received for the
        // activity's whole life, including while paused.
        registerBroadCastReceiver();

        // The same Features check guards the listener removal in onDestroy, so adding and removing
        // stay paired.
        if (Features.hasGPSLocationRestriction()) {
            registerForGPSService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Features.hasGPSLocationRestriction()) {
            GPSEventHook.getInstance().removeListener(this);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    protected void registerBroadCastReceiver() {
        // Both actions feed the same receiver, which decides what to do from the extras rather
        // than the action.
        IntentFilter filter = new IntentFilter("com.elvalio.itelmobiledialer.dashboardintent");
        filter.addAction("com.elvalio.dialer.dialpad_intent_filter");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The registration-image key is tested first. An intent carrying both keys therefore
            // takes the empty branch, and the balance is not refreshed.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_registration_image")) {
                    // registration image updates are ignored here
                } else if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_balance")) {
                    updateBalanceView();
                }
            }
        }
    };

    /**
     * On refresh, an empty balance shows as "৳0.00", the same as the initial display.
     */
    private void updateBalanceView() {
        // Returns early if the balance view was not found in the layout.
        if (balance == null)
            return;

        String balanceText = UserDataManager.getBalance();
        // For example, a stored balance of "" shows "৳0.00" and "120.5" shows "৳120.5".
        balanceText = "\u09f3" + ("".equals(balanceText) ? "0.00" : balanceText);
        balance.setText(balanceText);
    }

    private void initializeViews() {
        handleToolbar();

        submit = (Button) findViewById(R.id.rechargeCardSubmitButton);
        // The card-code field uses the R.id.etAmount id from this layout.
        cardNumberEditText = (EditText) findViewById(R.id.etAmount);
        cardNumberEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field directly rather than s, which holds the same text. Any
                // character, including whitespace, enables the button.
                if (cardNumberEditText.getText().toString().length() > 0) {
                    changeSubmitButtonState(true);
                } else {
                    changeSubmitButtonState(false);
                }
            }
        });

        this.balance = (TextView) findViewById(R.id.balance_text);
        updateBalanceView();
    }

    private void changeSubmitButtonState(boolean isActive) {
        if (isActive) {
            submit.setEnabled(true);
            submit.setBackgroundResource(R.drawable.round_button_bg);
            submit.setTextColor(getResources().getColor(R.color.white));
        } else {
            submit.setEnabled(false);
            submit.setBackgroundResource(R.drawable.ic_continue_down);
            submit.setTextColor(getResources().getColor(R.color.green));
        }
    }

    public void onSubmit(View view) {
        // Stops on an empty field even if the button state has not caught up.
        if (cardNumberEditText.getText().length() == 0) {
            return;
        }
        // Analytics is logged before the GPS check, so attempts blocked by GPS are still counted.
        FBaseAnalytics.getFBAnalytics(this).logEvent("RechargeByCard", new Pair("username", UserDataManager.getUserName()));

        if (Features.hasGPSLocationRestriction()) {
            // BaseDashboard.isGPSCountryDetected is shared static state, set by performOnGPSEvent
            // here or elsewhere. While it is false the request is not sent.
            if (!BaseDashboard.isGPSCountryDetected) {
                Util.showServiceErrorDueToGPS(this, "", getString(R.string.gps_alert_message_to_get_service));
                return;
            }
        }

        // The activity is passed as both constructor arguments and implements
        // RechargeViaCodeListener. The empty string is the final argument. toString() takes the
        // code before the next line clears the field, so clearing does not change what was passed.
        new RechargeHelper(this, this).rechargeAccountByCard(mServeruri, UserDataManager.getUserName(), UserDataManager.getUserPassword(), cardNumberEditText.getText().toString(), "");
        this.cardNumberEditText.setText("");
    }

    private void handleToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.recharge_card));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.recharge_card));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both result callbacks are empty, so a recharge result changes nothing on this screen. The
     * balance label changes only through the update_balance broadcast.
     */
    @Override
    public void OnSuccessFulRecharge(RechargeViaCodeResult rechargeViaCodeResult) {
    }

    @Override
    public void OnFailedRecharge(RechargeViaCodeResult rechargeViaCodeResult) {
    }

    /**
     * Opens AlertDialogActivity with the text in the "message" extra and FLAG_ACTIVITY_NEW_TASK
     * set.
     */
    private void alert(String alertMessage) {
        Intent intent = new Intent(this, AlertDialogActivity.class);
        intent.putExtra("message", alertMessage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void registerForGPSService() {
        // The listener is added before the availability check, so any event raised by that check
        // can reach this activity.
        GPSEventHook.getInstance().addListener(this);
        GPSServiceProvider getGpsServiceProvider = GPSServiceProvider.getGpsServiceProvider(this);
        getGpsServiceProvider.checkGPSServiceAvailability();
    }

    @Override
    public boolean performOnGPSEvent(GPSEvent gpsEvent) {
        // Only COUNTRY_DETECT_SUCCESS is handled. It marks the country as detected and turns off
        // offline GPS mode, which lets onSubmit proceed. All other events are ignored, and the
        // method always returns false.
        switch (gpsEvent) {
            case COUNTRY_DETECT_SUCCESS:
                BaseDashboard.isGPSCountryDetected = true;
                BaseDashboard.GPS_WORK_OFFLINE = false;
                break;
        }

        return false;
    }
}
