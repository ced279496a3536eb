package com.elvalio.itelmobiledialer.dialogues;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.recharge.RechargeOptionsActivity;

/**
 * A transparent activity that shows one alert, chosen by the KEY_DIALOG_TYPE extra, over
 * whatever is on screen; the service and other non-activity code start it. ERROR_REASON shows
 * the KEY_DIALOG_MESSAGE extra when given.
 */
public class DialogActivity extends AppCompatActivity {
    public static final String KEY_DIALOG_TYPE = "KEY_DIALOG_TYPE";
    public static final String KEY_DIALOG_MESSAGE = "KEY_DIALOG_MESSAGE";

    public enum DialogType {
        NO_INTERNET,
        REGISTRATION_NOT_ALLOWED,
        REGISTRATION_FAILED,
        FORBIDDEN,
        BUSY,
        TIME_OUT,
        SERVICE_UNAVAILABLE,
        INVALID_NUMBER,
        CALL_LIMIT_EXCEED,
        ERROR_REASON,
        INSUFFICIENT_BALANCE,
        DESTINATION_NOT_ALLOWED,
        RATE_APP
    }

    private AlertDialog dialog;

    public static void start(Context context, DialogType dialogType) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_DIALOG_TYPE, dialogType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        show(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        show(intent);
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private void show(Intent intent) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        DialogType type = (DialogType) intent.getSerializableExtra(KEY_DIALOG_TYPE);
        if (type == null) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(messageFor(type, intent.getStringExtra(KEY_DIALOG_MESSAGE)))
                .setCancelable(false);
        if (type == DialogType.RATE_APP) {
            builder.setPositiveButton(R.string.shell_rate_now, (d, w) -> {
                openStorePage();
                finish();
            });
            builder.setNegativeButton(R.string.shell_later, (d, w) -> finish());
        } else if (type == DialogType.INSUFFICIENT_BALANCE) {
            builder.setPositiveButton(R.string.recharge, (d, w) -> {
                startActivity(new Intent(this, RechargeOptionsActivity.class));
                finish();
            });
            builder.setNegativeButton(R.string.cancel, (d, w) -> finish());
        } else {
            builder.setPositiveButton(R.string.ok, (d, w) -> finish());
        }
        dialog = builder.show();
    }

    private String messageFor(DialogType type, String message) {
        switch (type) {
            case NO_INTERNET:
                return getString(R.string.shell_dialog_no_internet);
            case REGISTRATION_NOT_ALLOWED:
                return getString(R.string.shell_dialog_registration_not_allowed);
            case REGISTRATION_FAILED:
                return getString(R.string.shell_dialog_registration_failed);
            case FORBIDDEN:
                return getString(R.string.shell_dialog_forbidden);
            case BUSY:
                return getString(R.string.shell_dialog_busy);
            case TIME_OUT:
                return getString(R.string.shell_dialog_time_out);
            case SERVICE_UNAVAILABLE:
                return getString(R.string.shell_dialog_service_unavailable);
            case INVALID_NUMBER:
                return getString(R.string.shell_dialog_invalid_number);
            case CALL_LIMIT_EXCEED:
                return getString(R.string.shell_dialog_call_limit_exceed);
            case ERROR_REASON:
                return message != null && !message.isEmpty() ? message : getString(R.string.shell_dialog_error_reason);
            case INSUFFICIENT_BALANCE:
                return getString(R.string.shell_dialog_insufficient_balance);
            case DESTINATION_NOT_ALLOWED:
                return getString(R.string.shell_dialog_destination_not_allowed);
            default:
                return getString(R.string.shell_dialog_rate_app);
        }
    }

    private void openStorePage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
