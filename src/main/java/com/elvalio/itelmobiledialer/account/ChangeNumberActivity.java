/*
 * Lets the signed-in user replace their stored phone number. The screen first shows an info panel,
 * then an input panel where the new number is typed next to a country picker. On submit the number
 * is verified either by launching NumberVerificationActivity, whose result comes back through
 * onActivityResult, or by an OTP round trip through PhoneEmailVerificationHelper, whose replies
 * arrive as Intents on EventBus. currentRequest records which OTP step is pending so onEvent knows
 * how to read each reply. After a successful verification handleChangeCallerIDv2 sends the old and
 * new numbers to CallerIdV2Api and stores the new number, reading number fields that
 * requestPhoneNumberVerification must have set first.
 */
package com.elvalio.itelmobiledialer.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.hbb20.CountryCodePicker;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.Config.SignUpType;
import com.elvalio.itelmobiledialer.appApi.CallerIdApiListener;
import com.elvalio.itelmobiledialer.appApi.CallerIdV2Api;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.numberVerification.NumberVerificationActivity;
import com.elvalio.itelmobiledialer.processor.phoneemailverification.PhoneEmailVerificationHelper;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeNumberActivity extends BaseActivity {
    /**
     * Request code that pairs the startActivityForResult call in requestPhoneNumberVerification
     * with the check in onActivityResult.
     */
    private static final int REQUEST_FOR_FIREBASE_VERIFICATION = 1234;
    private static final String TAG = "CallerIdApiAct";
    /**
     * Which OTP step is waiting for its EventBus reply; the NumberVerificationActivity path never
     * changes it.
     */
    enum RequestType {
        REQUEST_FOR_OTP,
        REQUEST_FOR_VERIFICATION,
        NONE
    }

    /**
     * Stays NONE until the first OTP request, and while it is NONE onEvent does nothing beyond
     * hiding the progress dialog; it is not reset after a step completes.
     */
    RequestType currentRequest = RequestType.NONE;

    /**
     * In-layout progress view used while the caller-ID update runs, separate from the
     * ProgressDialog used during the OTP steps.
     */
    View progressHolder;
    private String oldNumber;
    private String newNumber;
    /**
     * Read from UserDataManager.getUserName(), the same value shown with a leading "+" in
     * onCreate, so it holds digits without a plus.
     */
    private String oldNumberWithCountryCode;
    /**
     * Picker code followed by the local number with one leading zero removed, e.g. picker "880"
     * and typed "01712345678" give "8801712345678"; sent for the OTP and to the caller-ID update.
     */
    private String newNumberWithCountryCode;
    private CountryCodePicker newCountryCodePicker;
    private TextView tvOldPhone;
    private EditText newPhoneEdit;
    /**
     * Token taken from the first OTP reply and sent back together with the typed code in the
     * second request.
     */
    private String nonce;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_number);
        ViewSetup.setUpToolbar(this, getString(R.string.change_number), true);
        initViews();
        // The stored user name is shown with a "+" prepended, so it is kept as bare digits with
        // the country code.
        tvOldPhone.setText("+" + UserDataManager.getUserName());
    }

    @Override
    protected void onDestroy() {
        // Closes the soft keyboard opened for the number field before the activity goes away.
        hideKeyboard(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a verification reply posted while the
        // screen is stopped is not delivered here and any progress dialog stays up.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it shows dialogs and toasts; with an Object parameter it
     * receives every event posted on the default bus, and each one is cast to Intent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object obj) {
        // Dismissed before any branching, so the wait dialog from either OTP step closes on any
        // reply, including one that matches no branch.
        hideProgressDialog();
        Log.i(TAG, "onEvent Called");
        Intent intent = (Intent) obj;

        // First step: a first status of 1 means the code was sent, so the code-entry dialog opens;
        // any other value, including -1 when the extra is absent, shows the error dialog with the
        // full number.
        if(currentRequest == RequestType.REQUEST_FOR_OTP) {
            if (intent != null) {
                Log.i(TAG, "onEvent intent not null");
                // Read only for logging; the dialogs use the fields set in
                // requestPhoneNumberVerification instead.
                if (intent.hasExtra("PHONE_TO_VERIFY")) {
                    String phoneToVerify = intent.getStringExtra("PHONE_TO_VERIFY");
                    Log.i(TAG, "phoneToVerify " + phoneToVerify);
                }
                int firstStatus = -1;
                if (intent.hasExtra("PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS")) {
                    firstStatus = intent.getIntExtra("PHONE_OR_EMAIL_VERIFICATION_FIRST_STATUS", -1);
                    Log.i(TAG, "firstStatus " + firstStatus);
                }
                if (intent.hasExtra("PHONE_OR_EMAIL_VERIFICATION_NONCE")) {
                    // Kept in the field because the Done button of the code-entry dialog sends it
                    // back with the code.
                    nonce = intent.getStringExtra("PHONE_OR_EMAIL_VERIFICATION_NONCE");
                    Log.i(TAG, "nonce " + nonce);
                }
                if (firstStatus == 1) {
                    showPhoneNumberVerificationDialog();
                } else {
                    showPhoneNumberVerificationErrorDialog(newNumberWithCountryCode);
                }
            }
        } else if(currentRequest == RequestType.REQUEST_FOR_VERIFICATION) {
            if (intent != null ) {
                int secondStatus = -1;
                if (intent.hasExtra("PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS")) {
                    secondStatus = intent.getIntExtra("PHONE_OR_EMAIL_VERIFICATION_SECOND_STATUS", -1);
                    Log.i(TAG, "secondStatus " + secondStatus);
                }

                if (secondStatus == 1) {
                    handleChangeCallerIDv2();
                    Toast.makeText(this, "Verification Successful", Toast.LENGTH_LONG).show();
                    Log.i(TAG, "call handleChangeCallerID ");
                } else {
                    // Unlike the first step, this error shows the local number without the country
                    // code.
                    showPhoneNumberVerificationErrorDialog(newNumber);
                }
            }
        }

    }

    /**
     * The info panel is shown and the input panel hidden at start; the first button swaps them and
     * the second submits the typed number.
     */
    private void initViews() {
        progressHolder = findViewById(R.id.progressHolder);
        tvOldPhone = (TextView) findViewById(R.id.oldPhone);
        newPhoneEdit = (EditText) findViewById(R.id.newPhone);
        newCountryCodePicker = (CountryCodePicker) findViewById(R.id.newCCP);

        findViewById(R.id.layout_info).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_input).setVisibility(View.GONE);

        findViewById(R.id.first_next).setOnClickListener(view -> {
            displayInputLayout();
        });

        setupTextWatcher();

        findViewById(R.id.second_next).setOnClickListener(view -> {
            requestPhoneNumberVerification();
        });

    }

    private void setupTextWatcher() {
        newPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // When the text starts with "+", the dialing code is detected, the picker is switched
            // to it and the field is rewritten to the rest; e.g. typing "+8801712" with "880"
            // detected gives phoneCode "+880", the picker set to 880 and the field showing "1712".
            @Override
            public void afterTextChanged(Editable s) {
                String countryCode = newCountryCodePicker.getSelectedCountryCode();

                String phoneNumber = newPhoneEdit.getText().toString();
                if (phoneNumber.startsWith("+")) {
                    // An empty result means no code was recognized, and the text is then left as
                    // typed.
                    String detectedCountryCode = Util.getUserCountryCode(phoneNumber);
                    if (detectedCountryCode.length() > 0) {
                        String phoneCode = "+" + detectedCountryCode;
                        String restText = phoneNumber.substring(phoneCode.length());
                        if (!countryCode.equals(phoneCode)) {
                            if (newCountryCodePicker != null) {
                                try {
                                    // A code that does not parse as an int is only logged; the
                                    // field is still rewritten below.
                                    newCountryCodePicker.setCountryForPhoneCode(Integer.parseInt(detectedCountryCode));
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Rewriting the field fires afterTextChanged again, but the new text no
                        // longer starts with "+", so the "+" branch does not repeat.
                        newPhoneEdit.setTextKeepState(restText);
                    }
                    return;
                } else {
                    if (phoneNumber.startsWith("+"))
                        phoneNumber = phoneNumber.substring(1);
                    if (phoneNumber.startsWith(countryCode.replaceAll("\\D", "")))
                        phoneNumber = phoneNumber.substring((countryCode.replaceAll("\\D", "")).length());
                    if (phoneNumber.startsWith("0")) {
                        phoneNumber = phoneNumber.substring(1);
                    }
                }
            }
        });
    }

    /**
     * Swaps the info panel for the input panel; nothing moves back to the info panel afterwards.
     */
    private void displayInputLayout() {
        findViewById(R.id.layout_info).setVisibility(View.GONE);
        findViewById(R.id.layout_input).setVisibility(View.VISIBLE);
    }

    /**
     * Entry point of the second button. checkInputValidity must run first because it fills
     * oldNumber and newNumber, and the fields set here are read later by the dialogs and by
     * handleChangeCallerIDv2.
     */
    private void requestPhoneNumberVerification() {
        if (checkInputValidity()) {
            // Only one leading zero is removed: "01712" becomes "1712", while "001712" keeps
            // "01712".
            if (newNumber.startsWith("0")) {
                newNumber = newNumber.substring(1);
            }
            newNumberWithCountryCode = newCountryCodePicker.getSelectedCountryCode() + newNumber;
            oldNumberWithCountryCode = UserDataManager.getUserName();
            // NumberVerificationActivity is used only when the sign-up type is FIREBASE___NUMBER
            // and Google Play services are available; every other case uses the OTP flow, whose
            // reply comes through onEvent.
            if (NatureTypeConfig.getSignUpType() == SignUpType.FIREBASE___NUMBER && Util.isGooglePlayServicesAvailable(this)) {
                Intent intent = new Intent(this, NumberVerificationActivity.class);
                // The local number and the picker code are passed separately, not the combined
                // newNumberWithCountryCode.
                intent.putExtra(NumberVerificationActivity.getKEY_NUMBER(), newNumber);
                intent.putExtra(NumberVerificationActivity.getKEY_COUNTRY_CODE(), newCountryCodePicker.getSelectedCountryCode());
                startActivityForResult(intent, REQUEST_FOR_FIREBASE_VERIFICATION);
            } else {
                // Set before the request is sent so that the reply is read as the first OTP step.
                currentRequest = RequestType.REQUEST_FOR_OTP;
                showProgressDialog(getString(R.string.please_wait));
                Log.i(TAG, "requestPhoneNumberVerification newNumberWithCountryCode = " + newNumberWithCountryCode);
                PhoneEmailVerificationHelper.getAccess().sendOTPRequest(newNumberWithCountryCode, 0);
            }
        } else {
            // Shown when either the stored user name or the typed number is empty.
            Toast.makeText(this, "Please give both old and new phone number", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reached from onEvent after a second status of 1 and from onActivityResult on RESULT_OK; both
     * paths rely on the two number fields set in requestPhoneNumberVerification.
     */
    private void handleChangeCallerIDv2() {
        showProgress();
        CallerIdV2Api.getInstance().updateCallerId(oldNumberWithCountryCode, newNumberWithCountryCode, true, new CallerIdApiListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "handleChangeCallerIDv2 onSuccess");
                hideProgress();
                // The new number is stored as bare digits with country code, the same form the old
                // number is read in.
                UserDataManager.setUserPhoneNo(newNumberWithCountryCode);
                showAlertDialog(true);
            }

            @Override
            public void onFailed() {
                Log.i(TAG, "handleChangeCallerIDv2 onFailed");
                hideProgress();
                showAlertDialog(false);
            }
        });
    }

    /**
     * The outcome is shown only as the dialog title; there is no message body.
     */
    private void showAlertDialog(boolean isSuccess) {
        String message = isSuccess ? "Change number is successful" : "Change number is failed";
        AlertDialog.Builder alertDialogBuilder = DialogFactory.getDialogBuilder(this);
        alertDialogBuilder.setTitle(message);
        alertDialogBuilder.setNeutralButton(R.string.ok,
                (dialog, which) -> dialog.dismiss());
        alertDialogBuilder.create().show();
    }

    /**
     * Has side effects: it refreshes oldNumber and newNumber, which requestPhoneNumberVerification
     * reads right after the call.
     */
    private boolean checkInputValidity() {
        oldNumber = UserDataManager.getUserName();
        newNumber = newPhoneEdit.getText().toString();
        // Checks only for emptiness, so spaces or other non-digit text pass.
        return oldNumber.length() != 0 && newNumber.length() != 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen; true is returned for every item, so all menu selections
        // are consumed here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private void showProgress() {
        progressHolder.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressHolder.setVisibility(View.GONE);
    }

    /**
     * Parses with libphonenumber, using countryCode as the default region, so it expects a region
     * code such as "BD" rather than a dialing code; a parse failure is printed and yields false.
     */
    public boolean isPhoneNumberValid(String phoneNumberString, String countryCode) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        boolean isValid = false;
        try {
            PhoneNumber phoneNumberProto = phoneUtil.parse(phoneNumberString, countryCode);
            isValid = phoneUtil.isValidNumber(phoneNumberProto);
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }
        return isValid;
    }

    /**
     * Clearing the field makes a second call a no-op; any exception thrown by dismiss is only
     * logged.
     */
    private void hideProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable, so the user cannot close it; it goes away through hideProgressDialog, which
     * onEvent calls on each reply.
     */
    private void showProgressDialog(String body) {
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(body);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a matching request code with RESULT_OK starts the update; a cancelled or failed
        // verification leaves the user on the input panel.
        if (requestCode == REQUEST_FOR_FIREBASE_VERIFICATION && resultCode == RESULT_OK) {
            handleChangeCallerIDv2();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Code-entry dialog for the OTP flow; its message shows the local number without the country
     * code.
     */
    private void showPhoneNumberVerificationDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.verification);
            alertDialogBuilder.setMessage(String.format(getString(R.string.verification_code_sent_to_number), newNumber));

            // 10 dp converted to pixels for the current density, e.g. 30 px at density 3.0.
            int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

            final EditText editText = new EditText(this);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // setTextAlignment is only available from API 17, hence the version check.
            if (Build.VERSION.SDK_INT > 16)
                editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(pixel, 0, pixel, 0);
            editText.setLayoutParams(lp);

            alertDialogBuilder.setView(editText);
            alertDialogBuilder.setPositiveButton(R.string.done,
                    (dialog, which) -> {
                        dialog.dismiss();
                        showProgressDialog(getString(R.string.please_wait));
                        // Switched before the request so that its EventBus reply is routed to the
                        // second-step branch of onEvent.
                        currentRequest = RequestType.REQUEST_FOR_VERIFICATION;
                        PhoneEmailVerificationHelper.getAccess().sendOTPVerificationRequest(newNumberWithCountryCode, nonce, editText.getText().toString(),
                                0);
                    });
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as the code-entry dialog above, but Done only closes it and sends no
     * verification request.
     */
    private void showPhoneNumberVerificationDialog(final String phone, final String nonce, final int requestType) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.verification);
            alertDialogBuilder.setMessage(String.format(getString(R.string.verification_code_sent_to_number), phone));

            int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

            final EditText editText = new EditText(this);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (Build.VERSION.SDK_INT > 16)
                editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(pixel, 0, pixel, 0);
            editText.setLayoutParams(lp);

            alertDialogBuilder.setView(editText);
            alertDialogBuilder.setPositiveButton(R.string.done,
                    (dialog, which) -> dialog.dismiss());
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the phone number into the success string resource; Done only closes the dialog.
     */
    private void showPhoneNumberVerificationSuccessDialog(String phone) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.verification);

            alertDialogBuilder.setMessage(String.format(getString(R.string.verification_phone_number_successful), phone));

            alertDialogBuilder.setPositiveButton(R.string.done,
                    (dialog, which) -> dialog.dismiss());
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by both OTP steps in onEvent, with the full number after the first and the local number
     * after the second.
     */
    private void showPhoneNumberVerificationErrorDialog(String phone) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.verification);

            alertDialogBuilder.setMessage(String.format(getString(R.string.verification_phone_number_failed), phone));

            alertDialogBuilder.setPositiveButton(R.string.done,
                    (dialog, which) -> dialog.dismiss());
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Email variant with 16 dp margins; Done sends the email, nonce, typed code and request type
     * as a local broadcast, which reaches only receivers in this app process.
     */
    private void showEmailVerificationDialog(final String email, final String nonce, final int requestType) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.verification);
            alertDialogBuilder.setMessage(String.format(getString(R.string.verification_code_sent_to_email), email));

            int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    getResources().getDisplayMetrics());

            final EditText editText = new EditText(this);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (Build.VERSION.SDK_INT > 16)
                editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(pixel, 0, pixel, 0);
            editText.setLayoutParams(lp);

            alertDialogBuilder.setView(editText);
            alertDialogBuilder.setPositiveButton(R.string.done,
                    (dialog, which) -> {
                        dialog.dismiss();
                        showProgressDialog(getString(R.string.please_wait));
                        // Unlike the phone dialog, this path does not set currentRequest, so any
                        // EventBus reply is routed by whatever step was last recorded.
                        Intent intent = new Intent("PHONE_OR_EMAIL_VERIFICATION_SECOND_ACTION");
                        intent.putExtra("EMAIL_TO_VERIFY", email);
                        intent.putExtra("PHONE_OR_EMAIL_VERIFICATION_NONCE", nonce);
                        intent.putExtra("PHONE_OR_EMAIL_VERIFICATION_CODE", editText.getText().toString());
                        intent.putExtra("PHONE_OR_EMAIL_VERIFICATION_REQUEST_TYPE", requestType);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    });
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the email into the success string resource; Done only closes the dialog.
     */
    private void showEmailVerificationSuccessDialog(String email) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.verification);
            alertDialogBuilder.setMessage(String.format(getString(R.string.verification_email_successful), email));

            alertDialogBuilder.setPositiveButton(R.string.done,
                    (dialog, which) -> dialog.dismiss());
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the email into the failure string resource; Done only closes the dialog.
     */
    private void showEmailVerificationErrorDialog(String email) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.verification);
            alertDialogBuilder.setMessage(String.format(getString(R.string.verification_email_failed), email));

            alertDialogBuilder.setPositiveButton(R.string.done,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the rejected address into the invalid-email string resource; Done only closes the
     * dialog.
     */
    private void showInvalidEmailDialog(String email) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.verification);
            alertDialogBuilder.setMessage(String.format(getString(R.string.invalid_email_address), email));

            alertDialogBuilder.setPositiveButton(R.string.done,
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic failure dialog with fixed title and message resources.
     */
    private void showFailedDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.failed);
            alertDialogBuilder.setMessage(getString(R.string.faliedToUpdateProfile));
            alertDialogBuilder.setPositiveButton(R.string.done,
                    (dialog, which) -> dialog.dismiss());
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so any activity can use it; it works from the window token of whichever view has
     * focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // A View created as a fallback is not attached to a window, so its token may be null.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

}
