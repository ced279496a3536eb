/*
 * Runs a sign-up screen that verifies the phone by SMS. It sends a prefix plus the device id to
 * the first server-supplied signup number, or to a fallback number. After the SMS,
 * OnSignupRunnable keeps broadcasting "signup" requests to the dialer until an "sms_ack" reply
 * arrives. Replies come back to mMessageReceiver on the signup intent action. A "pin_received"
 * reply starts OnActivateRunnable, which polls "pinverification". A "success" reply restarts the
 * SIP provider, opens the profile screen in a cleared task and finishes this one. Both phases
 * share the single timer field, so each new phase cancels or replaces it.
 */
package com.elvalio.itelmobiledialer.signup;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.google.android.material.snackbar.Snackbar;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ApplicationState;
import com.elvalio.material.databinding.ActivityAutoSignupBinding;

import java.util.Objects;

public class AutoSignUpActivity extends AppCompatActivity implements SMSSendObserver.SmsSendListener {

    /**
     * Request code passed to startActivityForResult when sendSMS opens the messaging app.
     */
    private static final int INVITE_COMPLETED = 1010;
    /**
     * Fallback recipient, used whenever the STUN info lists no signup numbers; it is read from
     * resources once, when the class loads.
     */
    private static final String SMS_SENDER_NUMBER = Supplier.getString(R.string.autoSignUpSMSReceiverNumber);
    private static final String SMS_PREFIX = Supplier.getString(R.string.autoSignUpSMSPrefix);

    /**
     * Shared by the signup phase (40 s, 4 s ticks) and the pin-verification phase (20 s, 2 s
     * ticks); each reply that ends a phase cancels it.
     */
    private CountDownTimer timer;
    private ActivityAutoSignupBinding binding;

    /**
     * Reset to empty on each button tap and replaced only by onActivityResult; OnSignupRunnable
     * stores its digits as the user name and phone number.
     */
    private String number;
    /**
     * True only while the pin-verification ticks should keep polling; every reply from the server
     * clears it.
     */
    private boolean sendPinVerification;
    private boolean isSignUpSuccessful = false;
    /**
     * Set only when the sent-report carries RESULT_OK; once true, a later button tap skips the SMS
     * dialog and goes straight to signup polling.
     */
    private boolean isSmsSent = false;
    /**
     * Incremented on each tap that gets past the SIM check; showErrorAlertDialog finishes the
     * screen only when it equals exactly 3.
     */
    private int retryCount = 0; // three failed attempt results in finishing the activity
    private Handler handler = null;

    /**
     * The same strings build the PendingIntents and the receiver filter, so the two must stay
     * identical.
     */
    private final String ACTION_SENT = "SMS_SENT";
    private final String ACTION_DELIVERED = "SMS_DELIVERED";

    /**
     * Receives the sent and delivery reports for SMS sent directly through SmsManager in
     * sendSMSMessage.
     */
    private final BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ACTION_SENT.equals(intent.getAction())) {
                // Reset first so that any non-OK result, including codes not listed below, reaches
                // the cleanup after the switch.
                isSmsSent = false;
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        isSmsSent = true;
                        // After a confirmed send, waits 5 s before starting signup polling.
                        handler.postDelayed(new OnSignupRunnable(), 5000);
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE: {
                        String message = getString(R.string.error_no_sms_service);
                        showManuallySendSMSOption(getString(R.string.sms_not_sent_title), message);
                        break;
                    }
                    case SmsManager.RESULT_ERROR_NULL_PDU: {
                        String message = getString(R.string.error_sms_null_pdu);
                        showManuallySendSMSOption(getString(R.string.sms_not_sent_title), message);
                        break;
                    }
                    case SmsManager.RESULT_ERROR_RADIO_OFF: {
                        String message = getString(R.string.error_sms_radio_off);
                        showManuallySendSMSOption(getString(R.string.sms_not_sent_title), message);
                        break;
                    }
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE: {
                        String message = getString(R.string.sms_not_sent_message);
                        showManuallySendSMSOption(getString(R.string.sms_not_sent_title), message);
                        break;
                    }
                }
                // On any failure, stops a running countdown and shows the sign-up button again.
                if (!isSmsSent) {
                    if (timer != null) timer.cancel();
                    hideProgress();
                }
            } else if (intent != null && ACTION_DELIVERED.equals(intent.getAction())) {
                // The delivery result is read but not acted on.
                getResultCode();
            }
        }
    };

    /**
     * Written by mMessageReceiver and read by the signup timer's ticks; OnSignupRunnable resets it
     * to false at the start of each polling phase.
     */
    private volatile boolean smsAckReceived = false;

    /**
     * Also registered for the system SMS_RECEIVED action, but only broadcasts with the signup
     * action pass the check below.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Objects.equals(intent.getAction(), "com.elvalio.itelmobiledialer.signupintent")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Replies take two forms: a "requesttype" extra naming a step, or a
                    // "signup_failed" extra carrying the server's message.
                    if (bundle.containsKey("requesttype")) {
                        String requestType = bundle.getString("requesttype");
                        if (requestType.equalsIgnoreCase("success")) {
                            // The order matters: polling stops and the flags are set before the
                            // SIP restart is broadcast and the next screen opens, then this
                            // activity finishes.
                            if (timer != null) timer.cancel();
                            hideProgress();
                            isSignUpSuccessful = true;
                            sendPinVerification = false;
                            restartSipProvider();
                            openNextActivity();
                            AutoSignUpActivity.this.finish();
                        } else if (requestType.equalsIgnoreCase("sms_ack")) {
                            // Stops the signup ticks; the screen then waits, with no timer
                            // running, for a pin_received or failure reply.
                            smsAckReceived = true;
                            if (timer != null) timer.cancel();
                            hideProgress();
                        } else if (requestType.equalsIgnoreCase("pin_received")) {
                            sendPinVerification = false;
                            hideProgress();
                            if (timer != null) timer.cancel();
                            // Starts the pin-verification phase; the old timer is cancelled first
                            // because OnActivateRunnable overwrites the field without cancelling
                            // it.
                            handler.post(new OnActivateRunnable());
                        } else if (requestType.equalsIgnoreCase("failed")) {
                            sendPinVerification = false;
                            hideProgress();
                            isSignUpSuccessful = false;
                            if (timer != null) timer.cancel();
                            showErrorAlertDialog(getString(R.string.your_registration_attempt_failed));
                        }
                    } else if (bundle.containsKey("signup_failed")) {
                        String msgFromServer = bundle.getString("signup_failed");
                        sendPinVerification = false;
                        hideProgress();
                        isSignUpSuccessful = false;
                        if (timer != null) timer.cancel();
                        // An empty server message falls back to the generic failure text.
                        if (msgFromServer.length() > 0) {
                            showErrorAlertDialog(msgFromServer);
                        } else {
                            showErrorAlertDialog(getString(R.string.your_registration_attempt_failed));
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_auto_signup);
        UserDataManager.setIsReadyToSendSubscribe(false);
        handler = new Handler();
        // Static flag; setting it true sends startAutoSignUp down the confirm-and-send path.
        SignUpManager.sendSMSFromPhone = true;
        // mMessageReceiver is registered both with the local broadcast manager and with the
        // context, and onDestroy removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("com.elvalio.itelmobiledialer.signupintent"));
        registerReceiver(mMessageReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SENT);
        intentFilter.addAction(ACTION_DELIVERED);
        registerReceiver(mSmsReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and dropping posted runnables stops delayed callbacks from touching
        // the views after destruction; each receiver registered in onCreate is removed here.
        if (timer != null) timer.cancel();
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        unregisterReceiver(mMessageReceiver);
        unregisterReceiver(mSmsReceiver);
        super.onDestroy();
    }

    /**
     * Only SIM_STATE_READY counts as present, so absent, locked or unknown states all show the SIM
     * snackbar.
     */
    private boolean isSIMPresent() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Handler for the sign-up button. With a ready SIM and an initialised app, the first tap shows
     * the send-SMS dialog. Once isSmsSent is true, a tap instead restarts polling at once. If the
     * app is not yet initialised, the tap only shows a toast, yet it still counts toward
     * retryCount.
     */
    public void startAutoSignUp(View view) {
        number = "";
        if (!isSIMPresent()) {
            Snackbar.make(binding.getRoot(), getString(R.string.simCardCouldNotBeDetected), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.exit), v -> finish()).show();
            return;
        }
        if (!ApplicationState.getInitializationState()) {
            Toast.makeText(this, R.string.pleaseWaitAMoment, Toast.LENGTH_LONG).show();
        } else {
            if (SignUpManager.sendSMSFromPhone && !isSmsSent) {
                confirmAndSendSMS();
            }
        }
        if (isSmsSent) {
            number = "";
            showProgress(getString(R.string.pleaseWaitAMoment));
            handler.post(new OnSignupRunnable());
        }
        retryCount++;
    }

    /**
     * OK opens the messaging app and schedules signup polling 30 s later, whether or not the user
     * actually sends the message.
     */
    private void confirmAndSendSMS() {
        DialogFactory.getDialogBuilder(this)
                .setTitle(getString(R.string.send_sms))
                .setMessage(getString(R.string.startSignUpBySendingAnSMS))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    sendSMS();
                    handler.postDelayed(new OnSignupRunnable(), 30000);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    /**
     * Sends the SMS directly through SmsManager; any exception shows a toast and then offers to
     * send it manually through the messaging app.
     */
    private void sendSMSMessage(int subscriptionID) {
        String smsText = SMS_PREFIX + SIPProvider.getDeviceId(this);
        try {
            showProgress(getString(R.string.pleaseWaitAMoment));
            // Both PendingIntents use request code 0 but different actions, so they stay distinct;
            // setPackage keeps the reports inside this app.
            PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_SENT).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_DELIVERED).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // API 23 and later sends through the manager for the given subscription; earlier
            // versions use the default manager.
            if (Build.VERSION.SDK_INT > 22) {
                SmsManager sm = SmsManager.getSmsManagerForSubscriptionId(subscriptionID);
                sm.sendTextMessage(SIPProvider.getStunInfo().signupNumbers.size() > 0 ? SIPProvider.getStunInfo().signupNumbers.get(0) : SMS_SENDER_NUMBER, null, smsText, sentPI, deliveredPI);
                Log.w("SplashScreenActivity", "Sending SMS from subscriberID " + subscriptionID + " to : " + (SIPProvider.getStunInfo().signupNumbers.size() > 0 ? SIPProvider.getStunInfo().signupNumbers.get(0) : SMS_SENDER_NUMBER) + " Text: " + smsText);
            } else {
                SmsManager sm = SmsManager.getDefault();
                sm.sendTextMessage(SIPProvider.getStunInfo().signupNumbers.size() > 0 ? SIPProvider.getStunInfo().signupNumbers.get(0) : SMS_SENDER_NUMBER, null, smsText, sentPI, deliveredPI);
                Log.w("SplashScreenActivity", "Sending SMS to: " + (SIPProvider.getStunInfo().signupNumbers.size() > 0 ? SIPProvider.getStunInfo().signupNumbers.get(0) : SMS_SENDER_NUMBER) + " Text: " + smsText);
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.sms_failed_try_again, Toast.LENGTH_LONG).show();
            hideProgress();
            showManuallySendSMSOption(getString(R.string.sms_not_sent_title), getString(R.string.sms_not_sent_message));
            e.printStackTrace();
        }
    }

    private void openNextActivity() {
        Intent intent = new Intent(this, ProfileInfoUpdateActivityKt.class);
        // Clearing the task means Back cannot return to the sign-up screen after success.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Polls "pinverification" every 2 s for 20 s, about ten broadcasts, until a reply clears
     * sendPinVerification or the time runs out.
     */
    private class OnActivateRunnable implements Runnable {
        public void run() {
            sendPinVerification = true;
            Log.d("Signup", "OnActivateRunnable");
            showProgress(getString(R.string.pleaseWaitAMoment));
            timer = new CountDownTimer(20000, 2000) {
                @Override
                public void onTick(long milliSecondsLeft) {
                    if (sendPinVerification) {
                        sendIntentMessageToDialer("pinverification");
                        Log.d("Signup", "Sending intent mesage to Service for pinverification");
                    } else {
                        // A reply cleared the flag, so ticking stops; the failure toast appears
                        // only if that reply was not a success.
                        timer.cancel();
                        if (!isSignUpSuccessful) {
                            Toast.makeText(AutoSignUpActivity.this, R.string.signup_attempt_failed_plz_try_later, Toast.LENGTH_LONG).show();
                            hideProgress();
                            isSignUpSuccessful = false;
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Twenty seconds without success reports failure and restores the button.
                    if (!isSignUpSuccessful) {
                        Toast.makeText(AutoSignUpActivity.this, R.string.signup_attempt_failed_plz_try_later, Toast.LENGTH_LONG).show();
                        hideProgress();
                        isSignUpSuccessful = false;
                    }
                }
            };
            timer.start();
        }
    }

    /**
     * Broadcasts "signup" every 4 s for 40 s, about ten requests, and replaces any timer already
     * running.
     */
    private class OnSignupRunnable implements Runnable {
        @Override
        public void run() {
            Log.d("Signup", "Sending signup request to server.. with number: " + number);
            try {
                // Keeps only digits, e.g. "+1 (555) 010-0000" becomes "15550100000"; a null number
                // throws here, is caught and skips both stores.
                UserDataManager.setUserName(number.replaceAll("\\D", ""));
                UserDataManager.setUserPhoneNo(number.replaceAll("\\D", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            showProgress(getString(R.string.pleaseWaitAMoment));
            smsAckReceived = false;
            if (timer != null) timer.cancel();
            timer = new CountDownTimer(40000, 4000) {
                @Override
                public void onTick(long milliSecondsLeft) {
                    // Once the ack arrives, ticks stop broadcasting even if the timer is still
                    // running.
                    if (!smsAckReceived) {
                        sendIntentMessageToDialer("signup");
                        Log.d("Signup", "Sending intent mesage to Service for signup");
                    }
                }

                @Override
                public void onFinish() {
                    // Reached only if no reply cancelled the timer within 40 s.
                    hideProgress();
                    showErrorAlertDialog(getString(R.string.your_registration_attempt_failed));
                }
            };
            timer.start();
        }
    }

    /**
     * Requests go out on the dialer's GUI action and replies return on the signup action handled
     * by mMessageReceiver.
     */
    private void sendIntentMessageToDialer(String data) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("requesttype", data);
        LocalBroadcastManager.getInstance(AutoSignUpActivity.this).sendBroadcast(intent);
    }

    /**
     * Callback from SMSSendObserver: a false state offers to resend or exit, and a true state
     * starts signup polling after 2 s.
     */
    @Override
    public void onSmsSendEvent(boolean state) {
        if (!state) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("It seems like you have not sent SMS. Would you like to try again?");
            builder.setPositiveButton(getString(R.string.yes), (dialog, id) -> sendSMS());
            builder.setNegativeButton(getString(R.string.cancel), (dialog, id) -> exit());
            builder.create().show();
        } else {
            handler.postDelayed(new OnSignupRunnable(), 2000);
        }
    }

    private synchronized void restartSipProvider() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        // The extra carries an empty value.
        intent.putExtra("restart_sip_provider", "");
        LocalBroadcastManager.getInstance(AutoSignUpActivity.this).sendBroadcast(intent);
    }

    private void exit() {
        // Tells the splash screen to exit through a local broadcast, then closes this screen.
        Intent startMain = new Intent("splash_intent");
        startMain.putExtra("exit", "");
        LocalBroadcastManager.getInstance(AutoSignUpActivity.this).sendBroadcast(startMain);
        AutoSignUpActivity.this.finish();
    }

    /**
     * Called for every request code, including the messaging app's result; the number changes only
     * when "Return Action" matches the contact-picker value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Abhi", "SignUp Activity with SMS: RequestCode: " + requestCode + " ResultCode:  " + resultCode);
        if (data != null && data.hasExtra("Return Action")) {
            if (data.getStringExtra("Return Action").equals("PickFromMultipleContactsForMultipleLineNumbers"))
                number = data.getStringExtra("NumberPicked");
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    private void showErrorAlertDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(error);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // Before the third attempt, OK only closes the dialog, leaving the sign-up button
            // usable.
            if (retryCount == 3) {
                AutoSignUpActivity.this.finish();
            }
        });
        builder.create().show();
    }

    private void showManuallySendSMSOption(String title, String message) {
        new AlertDialog.Builder(this)
                .setMessage(message + " " + getString(R.string.would_you_like_to_send_it_yourself))
                .setTitle(title)
                .setPositiveButton(R.string.yes, (dialog, id) -> {
                    sendSMS();
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.exit, (dialog, id) -> exit())
                .setOnCancelListener(dialog -> exit())
                .create().show();
    }

    /**
     * Opens the messaging app with the recipient and body filled in; the progress panel shown here
     * stays until a later reply or timer hides it.
     */
    private void sendSMS() {
        String smsText = SMS_PREFIX + SIPProvider.getDeviceId(this);
        showProgress(getString(R.string.pleaseWaitAMoment));
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("sms:" + (SIPProvider.getStunInfo().signupNumbers.size() > 0 ? SIPProvider.getStunInfo().signupNumbers.get(0) : SMS_SENDER_NUMBER)));
        intent.putExtra("sms_body", smsText);
        // Extra read by messaging apps that support it.
        intent.putExtra("exit_on_sent", true);
        startActivityForResult(intent, INVITE_COMPLETED);
    }

    private void showProgress(String progressInfo) {
        this.binding.bSignUp.setVisibility(View.GONE);
        this.binding.progressLayout.setVisibility(View.VISIBLE);
        this.binding.tvProgressInfo.setText(progressInfo);
    }

    /**
     * Also resets the progress text, so the next showProgress call starts from the default
     * message.
     */
    private void hideProgress() {
        this.binding.bSignUp.setVisibility(View.VISIBLE);
        this.binding.progressLayout.setVisibility(View.GONE);
        this.binding.tvProgressInfo.setText(getString(R.string.pleaseWaitAMoment));
    }
}
