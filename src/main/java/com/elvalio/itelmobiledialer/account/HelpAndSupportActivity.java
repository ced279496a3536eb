/*
 * Shows support contact actions (dial, mail, SMS chat, website and FAQ) built from string
 * resources. The phone number and mail address can be overridden by the SIP SUPPORT_EXTENSION
 * value when it is non-empty. onCreate loads the resource defaults first and then calls
 * handleSupportExtension, so the override wins only because it runs second. The public click
 * methods take a View and read the fields at click time. Dial and mail do nothing while their
 * field is empty.
 */
package com.elvalio.itelmobiledialer.account;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.itelmobiledialer.util.WebViewActivity;

public class HelpAndSupportActivity extends AppCompatActivity {

    /**
     * Placeholders only; all four are replaced from resources in onCreate.
     */
    private String supportNumber = "";
    private String supportEmail = "";
    private String supportChat = "";
    private String website = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_and_support);
        ViewSetup.setUpToolbar(this, getString(R.string.support), true);

        supportEmail = getString(R.string.supportEmailAddress);
        supportNumber = getString(R.string.supportPhoneNumber);
        supportChat = getString(R.string.supportChatNumber);

        website = getString(R.string.website);
        handleSupportExtension();
    }

    private void handleSupportExtension()
    {
        String supportInfo = SIPProvider.getStunInfo().SUPPORT_EXTENSION.toString();
        // An empty extension leaves the resource defaults untouched.
        if (!TextUtils.isEmpty(supportInfo)) {
            String[] supportFields = supportInfo.split(";");
            // With a single field, the same text becomes the number and is also tried as a mail
            // address. For "abc", the number becomes "abc" and the mail address changes only if
            // getProperEmail("abc") passes isValidEmail.
            if (supportFields.length == 1) {
                supportNumber = "" + supportFields[0];
                String properEmail = Util.getProperEmail(supportNumber);
                if (Util.isValidEmail(properEmail))
                    supportEmail = properEmail;

            } else if (supportFields.length > 1) {
                supportNumber = supportFields[0];
                String properEmail = Util.getProperEmail(supportFields[1]);
                if (Util.isValidEmail(properEmail))
                    supportEmail = properEmail;
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void handleToolbar()
    {

    }

    public void onCallClicked(View view) {
        if (!TextUtils.isEmpty(supportNumber)) {
            // ACTION_DIAL only opens the dialer with the number filled in. It places no call, so
            // no call permission is needed.
            Intent callIntend = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", supportNumber, null));
            startActivity(callIntend);
        }

    }

    public void onEmailClicked(View view) {
        if (!TextUtils.isEmpty(supportEmail)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + supportEmail));
            // The chooser lets the user pick among apps that handle mailto.
            startActivity(Intent.createChooser(intent, "Send Mail"));
        }
    }

    public void onChatClicked(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("sms_body", "");
            // The chat target comes only from the supportChat resource and is never overridden by
            // the extension.
            intent.setData(Uri.parse("smsto:" + supportChat));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e("HelpAndSupport", "No activity found");
        }
    }


    public void onwebsiteClicked(View view) {
        WebViewActivity.start(this, getString(R.string.website), null, getString(R.string.website_text), true);
    }
    
    public void onFaqClicked(View view) {
        WebViewActivity.start(HelpAndSupportActivity.this, getString(R.string.faqLink), null, getString(R.string.help_faq), true);
    }
}
