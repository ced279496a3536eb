/*
 * Displays a title and message passed as intent extras in a non-cancelable alert, and finishes the
 * activity as soon as the alert goes away.
 */
package com.elvalio.itelmobiledialer.dialogues;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.amberit.dialer.R;

public class CallSessionDialogActivity extends AppCompatActivity {
    public static final String MESSAGE = "message";
    public static final String TITLE = "title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String message = intent.getStringExtra(MESSAGE);

        // A missing message ends the activity immediately; an empty one is caught in
        // showMessageAlert.
        if (message == null) {
            finish();
        } else {
            showMessageAlert(getIntent().getStringExtra(TITLE), message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showMessageAlert(String titleString, String message) {
        if (!TextUtils.isEmpty(message)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // A null or empty title leaves the dialog untitled.
            if (titleString != null && titleString.length() > 0) {
                builder.setTitle(titleString);
            }
            builder.setMessage(message);
            builder.setPositiveButton(
                    getString(R.string.ok_button),
                    (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        finish();
                    }
            );
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            // Finishing on dismiss and cancel as well as on OK means any other way the dialog
            // closes also ends the activity.
            alertDialog.setOnDismissListener(dialog -> finish());
            alertDialog.setOnCancelListener(dialog -> finish());
            alertDialog.show();
        } else {
            finish();
        }
    }
}
