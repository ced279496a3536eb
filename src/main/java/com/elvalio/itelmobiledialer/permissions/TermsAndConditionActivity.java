/*
 * Shows the terms acceptance screen. The phrase "Terms of Service" inside the message string is
 * coloured and made tappable, opening the terms link in a web view. Tapping the grant button
 * records acceptance in preferences, moves on to sign-up and closes this screen.
 */
package com.elvalio.itelmobiledialer.permissions;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.signup.SignUpActivity;
import com.elvalio.itelmobiledialer.util.WebViewActivity;
import com.elvalio.material.databinding.ActivityTermsConditionBinding;

public class TermsAndConditionActivity extends AppCompatActivity {
    public static final String ACTIVITY_OPENED_FROM = "activity_opened_from";
    private static final int REQUEST_PERMISSIONS_FOR_STARTING_SERVICE = 111;
    ActivityTermsConditionBinding binding;
    private String from = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_terms_condition);

        String mainMessage = getString(R.string.read_out_privacy_policy);
        SpannableString spannableString = new SpannableString(mainMessage);

        // The message resource must contain the exact phrase, because otherwise indexOf returns -1
        // and setSpan then throws for a negative start. The 16 added to the index is the length of
        // "Terms of Service", so the span covers exactly that phrase.
        int indexTermsOfService = mainMessage.indexOf("Terms of Service");
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#007AFF")),
                indexTermsOfService, indexTermsOfService + 16,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // The index is looked up again over the same string, so it holds the same value as for the
        // colour span.
        indexTermsOfService = mainMessage.indexOf("Terms of Service");

        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(Color.parseColor("#007AFF"));
                        binding.messageTextview.invalidate();
                    }

                    @Override
                    public CharacterStyle getUnderlying() {
                        return super.getUnderlying();
                    }

                    @Override
                    public void onClick(View widget) {
                        WebViewActivity.start(
                                TermsAndConditionActivity.this,
                                getString(R.string.termsAndConditionLink),
                                null,
                                getString(R.string.term_and_conditions),
                                true
                        );
                    }
                },
                indexTermsOfService, indexTermsOfService + 16,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        binding.messageTextview.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        binding.messageTextview.setMovementMethod(LinkMovementMethod.getInstance());

        from = getIntent().getStringExtra(ACTIVITY_OPENED_FROM);
        binding.grantButton.setOnClickListener(view -> {
            // Records acceptance as a persistent true flag before this screen is finished.
            PreferenceDataManager.quickPut("taken_termcondition_permission", true);
            startActivity(new Intent(this, SignUpActivity.class));
            // finish removes this screen from the back stack, so pressing back from sign-up does
            // not return here.
            finish();
        });
    }

    private void showExitOrGrantPermissionAlert() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage("You did not grant required permissions. Do you want to exit?");
            alertDialog.setPositiveButton("Exit", (dialog, which) -> finish());
            alertDialog.setNegativeButton("Request Permission", (dialog, which) -> {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialog.dismiss();
            });
            alertDialog.setCancelable(false);
            alertDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty without calling super, so the back key cannot leave the screen before the terms
     * are accepted.
     */
    @Override
    public void onBackPressed() {

    }
}
