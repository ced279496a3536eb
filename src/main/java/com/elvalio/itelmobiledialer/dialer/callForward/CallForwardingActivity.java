/*
 * Screen where the user turns call forwarding to a GSM number and voicemail forwarding on or off.
 * A GSM change goes out as a local broadcast to the dialer component, and the answer comes back as
 * a local broadcast that mBroadcastReceiver handles. A ten-second timer on handler rolls the
 * switch back if no answer arrives. The preference keys IS_ENABLED_CALL_FORWARDING and
 * CALL_FORWARDING hold the confirmed state, and the GSM switch is reset to that flag after any
 * failure, cancel or timeout. The voicemail switch instead calls VoiceMailApi and stays disabled
 * until its callback arrives. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.elvalio.itelmobiledialer.dialer.callForward;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.itelmobiledialer.voicemail.IVoiceMailSetting;
import com.elvalio.itelmobiledialer.voicemail.RoamingPackAPI;
import com.elvalio.itelmobiledialer.voicemail.VoiceMailApi;

public class CallForwardingActivity extends BaseActivity {

    public static final String TAG = "CallForwarding";
    TextView textView;
    SwitchCompat gsmSwitch, voiceMailSwitch;
    String option;
    TextView gsmForwardTV;
    LinearLayout linearLayout;
    ProgressDialog progressDialog;
    /**
     * Shared by the receiver, the timeout runnable and the voicemail callback; startCountDown
     * clears it, and any answer sets it so that a pending timeout does nothing.
     */
    volatile boolean gotResponse = false;
    Handler handler;


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Set before anything else so that the timeout, if it runs later, sees that an answer
            // came.
            gotResponse = true;
            hideProgressDialog();
            String action = intent.getAction();

            if ("CALL_FORWARDING_ADD_OR_CHANGE_ACTION".equals(action)) {
                String callForwardingNumber = intent.getStringExtra("call_forwarding_number");

                Intent intents = new Intent();
                // A missing number extra counts as failure. The switch is reset to the stored flag
                // and the preferences stay as they were.
                if (callForwardingNumber == null) {
                    Toast.makeText(getApplicationContext(), R.string.call_forwarding_set_failed, Toast.LENGTH_SHORT).show();
                    gsmSwitch.setChecked(PreferenceDataManager.quickGet("IS_ENABLED_CALL_FORWARDING", false));
                } else {
                    Toast.makeText(getApplicationContext(), R.string.call_forwarding_set_successfully, Toast.LENGTH_SHORT).show();
                    // On success the number and the flag are both stored, so onCreate shows the
                    // switch on when the screen is opened next.
                    PreferenceDataManager.quickPut("CALL_FORWARDING", callForwardingNumber);
                    PreferenceDataManager.quickPut("IS_ENABLED_CALL_FORWARDING", true);
                    gsmSwitch.setChecked(true);
                }

            } else if ("CALL_FORWARDING_DISABLE_ACTION".equals(action)) {
                String requestStatus = intent.getStringExtra("call_forwarding_disable_status");
                // Only the presence of the extra is checked; any non-null value is treated as
                // success.
                if (requestStatus == null) {
                    Toast.makeText(getApplicationContext(), R.string.call_forwarding_disable_failed, Toast.LENGTH_SHORT).show();
                    gsmSwitch.setChecked(PreferenceDataManager.quickGet("IS_ENABLED_CALL_FORWARDING", false));
                } else {
                    Toast.makeText(getApplicationContext(), R.string.call_forwarding_disabled_successfully, Toast.LENGTH_SHORT).show();
                    PreferenceDataManager.quickPut("IS_ENABLED_CALL_FORWARDING", false);
                    // Clearing the number also keeps onCreate from showing the switch on, because
                    // it needs a non-empty number.
                    PreferenceDataManager.quickPut("CALL_FORWARDING", "");
                    gsmSwitch.setChecked(false);
                }

            }

        }
    };


    private void startCountDown() {
        // Drops any earlier pending timeout so that only the timer of the latest request runs.
        handler.removeCallbacksAndMessages(null);
        gotResponse = false;
        handler.postDelayed(() -> {
            // For example, a request sent at 0 s with no broadcast back by 10 s hides the dialog,
            // shows a toast and resets the GSM switch to the stored flag. An answer at 3 s has
            // already set gotResponse, so nothing happens.
            if (!gotResponse) {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.network_dialog_title, Toast.LENGTH_SHORT).show();
                gsmSwitch.setChecked(PreferenceDataManager.quickGet("IS_ENABLED_CALL_FORWARDING", false));
            }
        }, 10000);

    }

    private void sendCallForwardingAddOrChangeRequest(String number) {
        sendIntentMessageToDialer("call_forwarding_add_or_change_request", number);
    }

    private void sendCallForwardingDisableRequest() {
        sendIntentMessageToDialer("call_forwarding_disable_request", "");
    }

    private void sendIntentMessageToDialer(String extra, String value) {
        // The extra's name tells the receiver which request this is. The add or change request
        // carries the number, and the disable request carries an empty string.
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(extra, value);
        LocalBroadcastManager.getInstance(CallForwardingActivity.this).sendBroadcast(intent);
    }

    private void showProgressDialog() {
        progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
    }

    /**
     * progressDialog is cleared after dismissing, so a second call, from the reply or the timeout,
     * does nothing.
     */
    private void hideProgressDialog() {

        // Exceptions thrown while dismissing are printed instead of being passed up into the
        // receiver or the timer that called this.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_forwarding2);

        ViewSetup.setUpToolbar(this, getBaseContext().getResources().getString(R.string.call_forwarding), true);

        // Created before the click listeners are attached, because startCountDown posts to it on
        // every GSM request.
        handler = new Handler();

        gsmSwitch = findViewById(R.id.switch2);
        linearLayout = findViewById(R.id.select);
        textView = findViewById(R.id.selected_option);

        gsmSwitch.setText(getApplicationContext().getResources().getString(R.string.forward_to_gsm));

        gsmForwardTV = findViewById(R.id.gsm_forward_text);
        gsmForwardTV.setText(getApplicationContext().getResources().getString(R.string.forward_to_gsm_description));

        boolean isForwardingEnabled = PreferenceDataManager.quickGet("IS_ENABLED_CALL_FORWARDING", false);
        String callForwardingNumber = PreferenceDataManager.quickGet("CALL_FORWARDING", "");
        // The switch is on only when both values agree. For example, the flag set to true with an
        // empty number, as the voicemail path stores it, shows the switch off.
        gsmSwitch.setChecked(isForwardingEnabled && callForwardingNumber.length() > 0);

        voiceMailSwitch = (SwitchCompat) findViewById(R.id.voicemailCallForwardingSwitch);

        gsmSwitch.setOnClickListener(view -> {
            // isChecked already reflects the toggle the click just made, so true means the user is
            // turning forwarding on.
            boolean status = gsmSwitch.isChecked();
            // Unchecks the voicemail switch on every GSM click without sending any voicemail
            // request.
            voiceMailSwitch.setChecked(false);
            if (status) {
                showForwardingOptionDialog();
            } else {
                // Turning forwarding off needs no number, so the disable request goes out at once,
                // with the progress dialog shown before it and the timer started after it.
                showProgressDialog();
                sendCallForwardingDisableRequest();
                startCountDown();
            }
        });


        // Shows the locally stored value while the live status is fetched; the switch stays dimmed
        // and disabled until the callback arrives.
        voiceMailSwitch.setChecked(UserDataManager.isVoicemailEnabled());
        voiceMailSwitch.setEnabled(false);
        voiceMailSwitch.setAlpha(0.6f);
        findViewById(R.id.voice_mail_progress).setVisibility(View.VISIBLE);

        VoiceMailApi.getInstance().getCurrentVoiceMailStatus((success, enabled, extra) -> {
            voiceMailSwitch.setEnabled(true);
            voiceMailSwitch.setAlpha(1);
            findViewById(R.id.voice_mail_progress).setVisibility(View.GONE);
            if (success) {
                voiceMailSwitch.setChecked(enabled);
            } else {
                Toast.makeText(this, R.string.failed_to_get_voicemail_status, Toast.LENGTH_LONG).show();
            }
        });

        voiceMailSwitch.setOnClickListener(view -> {
            boolean status = voiceMailSwitch.isChecked();
            // Disabling the switch until the callback stops a second request from overlapping the
            // first. On failure the switch goes back to the opposite of what was requested.
            voiceMailSwitch.setEnabled(false);
            voiceMailSwitch.setAlpha(0.6f);
            findViewById(R.id.voice_mail_progress).setVisibility(View.VISIBLE);
            if (status) {
                VoiceMailApi.getInstance().setVoiceMailUnreachable(success -> {
                    voiceMailSwitch.setEnabled(true);
                    voiceMailSwitch.setAlpha(1);
                    findViewById(R.id.voice_mail_progress).setVisibility(View.GONE);
                    if (success) {
                        voiceMailSwitch.setChecked(true);
                    } else {
                        voiceMailSwitch.setChecked(false);
                        Toast.makeText(this, R.string.sorry_status_changed_failed, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                VoiceMailApi.getInstance().disableVoiceMail(success -> {
                    voiceMailSwitch.setEnabled(true);
                    voiceMailSwitch.setAlpha(1);
                    findViewById(R.id.voice_mail_progress).setVisibility(View.GONE);
                    if (success) {
                        voiceMailSwitch.setChecked(false);
                    } else {
                        voiceMailSwitch.setChecked(true);
                        Toast.makeText(this, R.string.sorry_status_changed_failed, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        // These are the same two actions the receiver tests. Registering here and unregistering in
        // onDestroy ties the receiver to the activity's lifetime.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CALL_FORWARDING_ADD_OR_CHANGE_ACTION");
        intentFilter.addAction("CALL_FORWARDING_DISABLE_ACTION");
        LocalBroadcastManager.getInstance(CallForwardingActivity.this).registerReceiver(mBroadcastReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button closes the screen; the item is still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    public void showForwardingOptionDialog() {
        inputNumberDialog();
    }

    private void inputNumberDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.call_forwarding_input_number_dialog, null);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView tvContinue = (TextView) dialogView.findViewById(R.id.tv_continue);
        EditText etNumber = (EditText) dialogView.findViewById(R.id.etNumber);
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // Back or a touch outside the dialog cancels it, and this resets the switch to the stored
        // flag.
        dialog.setOnCancelListener(d -> gsmSwitch.setChecked(PreferenceDataManager.quickGet("IS_ENABLED_CALL_FORWARDING", false)));

        tvCancel.setOnClickListener(v1 -> {
            gsmSwitch.setChecked(false);
            gsmSwitch.setChecked(PreferenceDataManager.quickGet("IS_ENABLED_CALL_FORWARDING", false));
            dialog.dismiss();
        });

        tvContinue.setOnClickListener(v1 -> {
            // dismiss does not fire the cancel listener, so the switch stays checked until the
            // answer or the timeout settles it.
            dialog.dismiss();
            String number = etNumber.getText().toString().trim();
            handleCallForwardingToNumber(number);
        });

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog_gray_round_corner_bg);
        dialog.show();
    }

    private void handleCallForwardingToNumber(String number) {
        // A blank number gives a toast and resets the switch with no request sent. Otherwise the
        // same dialog, request and timer sequence used for disabling runs.
        if (number.trim().length() == 0) {
            Toast.makeText(this, "Invalid number", Toast.LENGTH_LONG).show();
            gsmSwitch.setChecked(PreferenceDataManager.quickGet("IS_ENABLED_CALL_FORWARDING", false));
        } else {
            showProgressDialog();
            sendCallForwardingAddOrChangeRequest(number);
            startCountDown();
        }
    }


    /**
     * Asks RoamingPackAPI to set voicemail with the given status for the "NO_ANSWER" case. The
     * callback sets gotResponse, so the shared timer skips its rollback. On success with status
     * true it stores an empty number with the flag on, which onCreate shows as the GSM switch off;
     * on failure the voicemail switch is set to the opposite of status.
     */
    private void handleCallForwardingToVoiceMail(boolean status) {
        showProgressDialog();

        RoamingPackAPI.getInstance().callApiForVoiceMail(RoamingPackAPI.EVOiceMailApi.VoiceMailSet, status, new IVoiceMailSetting() {
            @Override
            public void getSettingStatus(boolean isSuccess) {
                gotResponse = true;
                hideProgressDialog();
                Log.i(TAG, "voicemail getSettingStatus isSuccess " + isSuccess);
                if (isSuccess) {
                    if (status) {
                        PreferenceDataManager.quickPut("CALL_FORWARDING", "");
                        PreferenceDataManager.quickPut("IS_ENABLED_CALL_FORWARDING", true);
                        voiceMailSwitch.setChecked(true);
                    } else {
                        PreferenceDataManager.quickPut("IS_ENABLED_CALL_FORWARDING", false);
                        voiceMailSwitch.setChecked(false);
                    }
                } else {
                    voiceMailSwitch.setChecked(!status);
                }
            }

        }, "NO_ANSWER");

        // The timer started here resets the GSM switch on timeout, not the voicemail switch.
        startCountDown();
    }
}
