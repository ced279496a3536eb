/*
 * Hosts the voicemail list fragment under a toolbar, together with a switch for sending voicemail
 * to email. The switch first shows the locally stored setting and is then updated from the
 * server's status. It stays enabled only when forwarding is on and the stored email is valid. A
 * tap saves the new value locally at once and sends the request; if the request fails, both the
 * switch and the stored value are flipped back.
 */
package com.elvalio.itelmobiledialer.voicemail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;

public class VoiceMailActivity extends AppCompatActivity {
    private static final String TAG = "VoiceMailActivity";
    SwitchCompat emailSwitch;

    public static void start(Context context) {
        context.startActivity(new Intent(context, VoiceMailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voicemail);
        ViewSetup
                .setUpToolbar(this, getBaseContext().getResources().getString(R.string.voicemail_title), true);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the one tagged "voicemail_frag", so no second copy is added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.containerOne, VoiceMailFragment.newInstance(),
                                                               "voicemail_frag")
                    .commit();
        }
        emailSwitch = findViewById(R.id.emailSwitch);
        // Shows the cached value until the status call answers.
        emailSwitch.setChecked(UserDataManager.isVoicemailToEmailEnabled());
        VoiceMailApi.getInstance().getCurrentVoiceMailStatus((isSuccess, isForwardingEnabled, isEmailEnabled) -> {
            // The progress indicator is hidden whether the status call succeeds or fails.
            findViewById(R.id.emailVoiceMailProgress).setVisibility(View.GONE);
            if (isSuccess) {
                // Both conditions are needed. With forwarding off, or a stored email that fails
                // validation, the switch is forced off, dimmed to 0.6 alpha and disabled, and the
                // error text is shown.
                if (isForwardingEnabled && Util.isValidEmail(UserDataManager.getEmail())) {
                    emailSwitch.setChecked(isEmailEnabled);
                    emailSwitch.setAlpha(1);
                    emailSwitch.setEnabled(true);
                    findViewById(R.id.emailForwardingError).setVisibility(View.GONE);
                } else {
                    emailSwitch.setChecked(false);
                    emailSwitch.setAlpha(.6f);
                    emailSwitch.setEnabled(false);
                    findViewById(R.id.emailForwardingError).setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(this, R.string.failed_to_get_voicemail_status, Toast.LENGTH_LONG).show();
            }
        });
        emailSwitch.setOnClickListener(view -> {
            // Disabled while the request is in flight, so a second tap cannot start another change
            // before this one returns.
            emailSwitch.setAlpha(.6f);
            emailSwitch.setEnabled(false);
            findViewById(R.id.emailVoiceMailProgress).setVisibility(View.VISIBLE);
            // Inside the click listener isChecked already reflects the toggled state, and the
            // value is stored before the request is sent.
            final boolean checked = emailSwitch.isChecked();
            UserDataManager.setVoicemailToEmailEnabled(checked);
            VoiceMailApi.getInstance().setVoiceMailNoAnswer(isSuccess -> {
                emailSwitch.setAlpha(1);
                emailSwitch.setEnabled(true);
                findViewById(R.id.emailVoiceMailProgress).setVisibility(View.GONE);
                if (isSuccess) {
                    emailSwitch.setChecked(checked);
                } else {
                    // On failure the change is undone. For example, turning it on and getting a
                    // failure sets the switch back off and stores false.
                    emailSwitch.setChecked(!checked);
                    UserDataManager.setVoicemailToEmailEnabled(!checked);
                    Toast.makeText(this, R.string.sorry_status_changed_failed, Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    /**
     * When turning on without a valid stored email, it shows an alert and sets the switch back to
     * the stored value.
     */
    private void handleVoiceMailToEmail(boolean checked) {
        Log.i(TAG, "handleVoiceMailToEmail");

        if (checked && !Util.isValidEmail(UserDataManager.getEmail())) {
            alert(getString(R.string.alert_voicemail_to_email));
            emailSwitch.setChecked(UserDataManager.isVoicemailToEmailEnabled());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so all menu selections count as handled; only home finishes
        // the activity.
        return true;
    }

    /**
     * Any exception thrown while building or showing the dialog is caught and printed, so a failed
     * alert does not propagate.
     */
    private void alert(String msg) {
        try {
            AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(VoiceMailActivity.this);
            dialogBuilder.setMessage(msg);
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the enable or disable request. The stored flag is updated only when the result is
     * true, so a false result leaves it unchanged.
     */
    private void changeVoiceMailSettings(boolean isEnabled) {
        android.util.Log.i(TAG, "changeVoiceMailSettings enable " + isEnabled);
        RoamingPackAPI.getInstance()
                .callApiForVoiceMail(RoamingPackAPI.EVOiceMailApi.VoiceMailSet, isEnabled, isEnabledResult -> {
                    android.util.Log.i(TAG, "voicemail getSettingStatus isEnabled " + isEnabledResult);
                    if (isEnabledResult) {
                        UserDataManager.setVoicemailEnabled(isEnabledResult);
                    }
                });
    }
}
