/*
 * Screen for moving part of the user's balance to another number, with a one-time-code step when
 * the server asks for one. The user fills in a receiver and an amount, and the submit button is
 * enabled only while both are non-empty. A click checks the GPS gate, asks for confirmation, then
 * calls the transfer API. Response code "0" reports success, "199" opens a code-entry dialog whose
 * Continue makes a second request, and any other code reports failure. The receiver and amount
 * kept from the first request are reused by the second, a local broadcast refreshes the shown
 * balance, and GPS callbacks set the static flag that gates the submit button.
 */
package com.elvalio.itelmobiledialer.balanceTransfer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.balanceTransfer.api.BalanceTransferResponseListener;
import com.elvalio.itelmobiledialer.balanceTransfer.api.BalanceTransferWithOTPVerificatonApi;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.dashboard.BaseDashboard;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.gps.GPSEvent;
import com.elvalio.itelmobiledialer.gps.GPSEventHook;
import com.elvalio.itelmobiledialer.gps.GPSServiceListener;
import com.elvalio.itelmobiledialer.gps.GPSServiceProvider;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.FBaseAnalytics;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.Pair;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;

/**
 * Implements GPSServiceListener so that, when the GPS location restriction feature is on, GPS
 * events can mark the country as detected and let the submit button proceed.
 */
public class BalanceTransferWithOTPActivity extends BaseActivity implements GPSServiceListener
{

    private TextView  balanceTV, amountTV, alaapNumberTV;
    private Button    submitButton;
    private EditText  mobileNumberET, amountET;
    /**
     * Receiver and amount captured when a transfer request is sent; the code-verified request
     * reads these fields, not the edit boxes, so edits made after sending are not included in it.
     */
    private String mobileNumber;
    private String amount;
    /**
     * Currently shown progress dialog, or null when none is showing; hideProgressDialog resets it
     * to null after dismissing.
     */
    private ProgressDialog pD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_transfer_base_alaap);
        ViewSetup.setUpToolbar(this, getBaseContext().getResources().getString(R.string.balanceTransfer), true);
        initViews();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerBroadCastReceiver();
        // The GPS listener is added only under the feature flag, and onDestroy removes it under
        // the same check, so add and remove stay paired.
        if(Features.hasGPSLocationRestriction()) {
            registerForGPSService();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if(Features.hasGPSLocationRestriction()) {
            GPSEventHook.getInstance().removeListener(this);
        }
    }

    protected void registerBroadCastReceiver() {
        // Listens for two actions; onReceive tells messages apart by the extras keys they carry,
        // not by action.
        IntentFilter filter = new IntentFilter("com.elvalio.itelmobiledialer.dashboardintent");
        filter.addAction("com.elvalio.dialer.dialpad_intent_filter");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            // Intents without extras are ignored; of the two known keys only the balance key
            // causes work, and the registration-image key is matched first so it never reaches the
            // balance branch.
            if (bundle != null) {
                if (bundle.containsKey("com.elvalio.itelmobiledialer.message.update_registration_image")) {
                    // Do nothing
                } else if (bundle.containsKey("com.elvalio.itelmobiledialer.message.update_balance")) {
                    updateBalanceView();
                }
            }
        }
    };

    private void updateBalanceView() {
        // Returns early if the balance view is not bound yet, so a broadcast can never dereference
        // a null view.
        if (balanceTV == null)
            return;
        // Reads the balance fresh on each update and prefixes the currency sign and a space,
        // matching the text set in initViews.
        String data = "\u09f3 "+ UserDataManager.getBalance();
        balanceTV.setText(data);
    }

    private void initViews() {
        alaapNumberTV = ((TextView) findViewById(R.id.alaapNumberTV));
        alaapNumberTV.setText(getBaseContext().getResources().getString(R.string.app_number));
        amountTV = ((TextView) findViewById(R.id.amountTV));
        amountTV.setText(getBaseContext().getResources().getString(R.string.amount_taka));
        String data = "\u09f3 "+UserDataManager.getBalance();
        balanceTV = (TextView) findViewById(R.id.balance_text);
        balanceTV.setText(data);
        submitButton = (Button) findViewById(R.id.bTransfer);
        submitButton.setText(getBaseContext().getResources().getString(R.string.submit_button));
        // Starts disabled; the two text watchers below enable it only once both fields hold text.
        submitButton.setEnabled(false);
        mobileNumberET = (EditText) findViewById(R.id.etReceiver);
        amountET = (EditText) findViewById(R.id.etAmount);
        mobileNumberET.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                // Both watchers apply the same rule after every edit: e.g. receiver "12345" with
                // amount "" disables the button, and typing "50" into the amount enables it.
                if (mobileNumberET.getText().toString().length() > 0 && amountET.getText().toString().length() > 0)
                    changeConfirmButtonState(true);
                else if (mobileNumberET.getText().toString().length() == 0 || amountET.getText().toString().length() == 0)
                    changeConfirmButtonState(false);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });


        amountET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s)
            {
                if (mobileNumberET.getText().toString().length() > 0 && amountET.getText().toString().length() > 0)
                    changeConfirmButtonState(true);
                else if (mobileNumberET.getText().toString().length() == 0 || amountET.getText().toString().length() == 0)
                    changeConfirmButtonState(false);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        // The click handler is attached through a fresh lookup of the same id as submitButton.
        findViewById(R.id.bTransfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the GPS restriction on and no country detected yet, an error is shown
                // instead of the confirmation; the flag is set by performOnGPSEvent.
                if ( Features.hasGPSLocationRestriction() && ! BaseDashboard.isGPSCountryDetected ) {
                    Util.showServiceErrorDueToGPS(BalanceTransferWithOTPActivity.this, "", getString(R.string.gps_alert_message_to_get_service));
                }
                else{
                    confirmationAlert();
                }
            }
        });
    }

    /**
     * Switches both the enabled state and the styling, so a disabled button also looks inactive
     * (green text on a different background).
     */
    private void changeConfirmButtonState(boolean isEnable) {
        if (isEnable) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.round_button_bg);
            submitButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.ic_continue_down);
            submitButton.setTextColor(getResources().getColor(R.color.green));
        }
    }

    private void resetInputInformation() {
        mobileNumberET.setText("");
        amountET.setText("");
    }

    private void handleBalanceTransfer() {
        FBaseAnalytics.getFBAnalytics(this).logEvent("BalanceTransfer", new Pair("username", UserDataManager.getUserName()));
        // Checks the fields again because this is also reached from the Resend action in the code
        // dialog, not only from the gated button.
        if (mobileNumberET.getText().toString().length() == 0 || amountET.getText().toString().length() == 0) {
            Toast.makeText(this, "Please enter all information", Toast.LENGTH_LONG).show();
            return;
        }
        // Stored in fields so that handleBalanceTransferWithOTP can send the same receiver and
        // amount with the code.
        mobileNumber = mobileNumberET.getText().toString();
        amount = amountET.getText().toString();
        // The progress dialog is not cancelable and is hidden as the first step of the response
        // callback, whatever the result.
        showProgressDialog("Please wait...");
        BalanceTransferWithOTPVerificatonApi.getInstance().transfer(mobileNumber, amount, new BalanceTransferResponseListener() {
            @Override
            public void onResponse(Exception e, String code) {
                hideProgressDialog();
                // Codes are compared as strings: "0" means success, "199" opens the code dialog,
                // and anything else, e.g. "1", shows the failure alert.
                if (code.equalsIgnoreCase("0")) {
                    alert("Balance transfer successful");
                } else if (code.equalsIgnoreCase("199")) {
                    // Server asks for an OTP before completing the transfer
                    otpAlertDialog();
                } else {
                    alert("Balance transfer failed");
                }
            }
        });
    }

    private void confirmationAlert()
    {
        try
        {
            AlertDialog.Builder alertDialog = DialogFactory.getDialogBuilder(this);
            alertDialog.setTitle(getString(R.string.confirm_title));
            // The trimmed amount text is inserted into the localized message, e.g. " 50 " appears
            // as "50".
            String body = String.format(getString(R.string.balance_transfer_message_body), amountET.getText().toString().trim());
            alertDialog.setMessage(body);

            alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Closes the confirmation before the request starts, so only the progress
                    // dialog is showing while waiting.
                    dialog.dismiss();
                    handleBalanceTransfer();
                }
            });

            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = alertDialog.create();
            alert.show();
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows a message with a single OK button; any exception while building or showing the dialog
     * is printed, not thrown.
     */
    private void alert(String message) {
        try
        {
            AlertDialog.Builder alertDialog = DialogFactory.getDialogBuilder(this);
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            Log.d("SignUpActivity", "Showing alert dialog: " + message);
            AlertDialog alert = alertDialog.create();
            alert.show();
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the code-entry dialog from a custom layout with two text actions instead of standard
     * dialog buttons, so each action dismisses the dialog itself.
     */
    private void otpAlertDialog() {
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
        LayoutInflater inflater=getLayoutInflater();
        View alertView=inflater.inflate(R.layout.balance_transfer_otp_alert,null);
        TextView tv_resend=(TextView)alertView.findViewById(R.id.tv_resend);
        TextView tv_continue=(TextView)alertView.findViewById(R.id.tv_continue);
        final EditText etotp=(EditText)alertView.findViewById(R.id.etotp);
        alertDialog.setView(alertView);
        alertDialog.setCancelable(true);
        final Dialog dialog= alertDialog.create();
        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend repeats the whole first request, which re-reads the edit boxes and, on
                // another "199", opens a new code dialog.
                handleBalanceTransfer();
                dialog.dismiss();
            }
        });
        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Passes the typed code as-is; an empty code is turned away by
                // handleBalanceTransferWithOTP without a request.
                handleBalanceTransferWithOTP(etotp.getText().toString());
            }
        });
        // The window exists only after create(), so the rounded background is set between create()
        // and show().
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_gray_round_corner_bg);
        dialog.show();
    }

    private void showOTPVerificationDialog() {
        try
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.verification);
            alertDialog.setMessage(getString(R.string.otp_verification_message));
            final int padInPixel =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            final EditText otpEditText = new EditText(this);
            otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (Build.VERSION.SDK_INT > 16) {
                otpEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(padInPixel, 0, padInPixel, 0);
            otpEditText.setLayoutParams(params);
            alertDialog.setView(otpEditText);
            alertDialog.setPositiveButton(R.string.done, (dialog, which) -> {
                dialog.dismiss();
                handleBalanceTransferWithOTP(otpEditText.getText().toString());
            });
            alertDialog.show();
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    private void handleBalanceTransferWithOTP(String otp) {
        // An empty code shows a failure toast and sends nothing.
        if (otp.length() == 0) {
            Toast.makeText(this, "Balance Transfer Failed.", Toast.LENGTH_LONG).show();
            return;
        }
        showProgressDialog("Please wait.Verifying...");
        // Uses the receiver and amount stored by the last handleBalanceTransfer call together with
        // the entered code.
        BalanceTransferWithOTPVerificatonApi.getInstance().transferWithOtp(mobileNumber, amount, otp, new BalanceTransferResponseListener() {
            @Override
            public void onResponse(Exception e, String message) {
                hideProgressDialog();
                // Shows the server's message text as the result, then calls
                // IntentUtil.sendRegistrationMessage after every response, whether it succeeded or
                // not.
                alert(message);
                IntentUtil.sendRegistrationMessage(BalanceTransferWithOTPActivity.this);
            }
        });
    }

    private void hideProgressDialog() {
        try
        {
            // The null check and reset make repeated calls harmless when no dialog is showing.
            if (pD != null) {
                pD.dismiss();
                pD = null;
            }
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showProgressDialog(String message) {
        try
        {
            // Creates a new dialog on each call and stores it in pD, which the next
            // hideProgressDialog dismisses.
            pD = new ProgressDialog(this);
            pD.setMessage(message);
            pD.setIndeterminate(true);
            pD.setCancelable(false);
            pD.show();
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen; returning true for every item means none
        // reaches the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void registerForGPSService() {
        // The listener is added before the availability check starts, so an event raised by that
        // check can still reach performOnGPSEvent.
        GPSEventHook.getInstance().addListener(this);
        GPSServiceProvider.getGpsServiceProvider(this).checkGPSServiceAvailability();
    }

    @Override
    public boolean performOnGPSEvent(GPSEvent gpsEvent) {

        switch (gpsEvent) {

            // A detected country sets the shared static flags on BaseDashboard: it unlocks the
            // submit path and clears the offline flag. Other events leave them unchanged, and the
            // method returns false in every case.
            case COUNTRY_DETECT_SUCCESS:
                BaseDashboard.isGPSCountryDetected = true;
                BaseDashboard.GPS_WORK_OFFLINE = false;
                break;

        }

        return false;
    }
}
