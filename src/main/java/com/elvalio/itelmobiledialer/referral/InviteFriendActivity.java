package com.elvalio.itelmobiledialer.referral;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amberit.dialer.R;

/**
 * Sends the invitation text: by SMS to the given number, or else through any app the user picks.
 * The screen closes once the message is handed over.
 */
public class InviteFriendActivity extends Activity {
    public static final String KEY_PHONE_NUMBER = "InviteFriendActivity.invite-friend-key-phone-number";

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, InviteFriendActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String number = getIntent().getStringExtra(KEY_PHONE_NUMBER);
        String text = getString(R.string.invitationText);
        Intent intent;
        if (!TextUtils.isEmpty(number)) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
            intent.putExtra("sms_body", text);
        } else {
            intent = Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
        finish();
    }
}
