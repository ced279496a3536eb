/*
 * Shows a transparent activity whose only content is a non-cancelable alert built from intent
 * extras, closing once the user taps OK. Both onCreate and onNewIntent read the message and logout
 * flag, then call showMessageAlert, which finishes at once on an empty message. When the flag is
 * set, tapping OK clears a notification-readiness preference and starts a logout task before
 * finishing. A receiver registered for the "popup" action lets other code close the activity, and
 * onDestroy unregisters it.
 */
package com.elvalio.itelmobiledialer.dialogues;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.profile.logout.LogoutAsyncTask;
import com.elvalio.itelmobiledialer.util.BaseActivity;

public class AlertDialogActivity extends BaseActivity {

    public static final String SEND_LOGOUT_EVENT = "sendLogoutEvent";
    public static final String MESSAGE = "message";
    public static final String TITLE = "title";
    /**
     * Finishes the activity when any broadcast with the "popup" action arrives, even while the
     * alert is still showing.
     */
    BroadcastReceiver onFinishListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Overwritten by each delivered intent and read only when OK is tapped, so the latest intent
     * decides whether logout runs.
     */
    boolean sendLogoutEvent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.layout_alert_dialog);
        Intent intent = getIntent();
        String message = intent.getStringExtra(MESSAGE);
        sendLogoutEvent = getIntent().getBooleanExtra(SEND_LOGOUT_EVENT, false);
        showMessageAlert(message);
        // Registered after the alert is shown and paired with the unregister call in onDestroy.
        IntentFilter intentFilter = new IntentFilter("popup");
        registerReceiver(onFinishListener, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; leaving it out would leak the receiver past the
        // activity.
        unregisterReceiver(onFinishListener);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) return;
        String message = intent.getStringExtra(MESSAGE);
        sendLogoutEvent = intent.getBooleanExtra(SEND_LOGOUT_EVENT, false);

        showMessageAlert(message);
    }

    private void showMessageAlert(String message) {
        if (!TextUtils.isEmpty(message)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            if (getIntent().getStringExtra(TITLE) != null) {
                builder.setTitle(getIntent().getStringExtra(TITLE));
            }
            builder.setPositiveButton(getString(R.string.ok_button), (dialogInterface, i) -> {
                if (sendLogoutEvent) {
                    // Marks the user as not ready for notifications before the asynchronous logout
                    // task starts.
                    PreferenceDataManager.quickPut("USER_READY_FOR_NOTIFICATION", false);
                    new LogoutAsyncTask(AlertDialogActivity.this)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    dialogInterface.dismiss();
                }
                dialogInterface.dismiss();
                finish();
            });
            // Back presses and outside taps cannot close the alert, so OK or the "popup" broadcast
            // are the ways out.
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            // With nothing to show, close instead of leaving an invisible transparent activity on
            // top.
            finish();
        }
    }

}
