package com.elvalio.itelmobiledialer.dialogues;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.CallMaker;

/**
 * Shown when the user dials an international number from the phone's own dialer (the
 * InternationalCallReceiver stops that call). The user can place the call with the app, go on
 * with the normal phone call, or drop it.
 */
public class InternationalCallInterceptDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final String number = getIntent().getStringExtra("number");
        if (TextUtils.isEmpty(number)) {
            DialerService.interceptInternationalCall = true;
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.shell_international_call_title)
                .setMessage(getString(R.string.shell_international_call_message, "+" + number))
                .setPositiveButton(R.string.shell_call_with_app, (d, w) -> {
                    DialerService.interceptInternationalCall = true;
                    CallMaker.handleAllTypesOfCall(this, number);
                    finish();
                })
                .setNeutralButton(R.string.shell_call_with_phone, (d, w) -> {
                    // interceptInternationalCall stays false, so the receiver lets this call through.
                    Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode("+" + number)));
                    call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(call);
                    finish();
                })
                .setNegativeButton(R.string.cancel, (d, w) -> {
                    DialerService.interceptInternationalCall = true;
                    finish();
                })
                .setOnCancelListener(d -> {
                    DialerService.interceptInternationalCall = true;
                    finish();
                })
                .show();
    }
}
