/*
 * Shows a help screen whose rows open support chat, a call-option dialog, a mail compose screen,
 * FAQ and terms pages in a web view, and the about screen. Chat and calls read SIPProvider's stun
 * info SUPPORT_EXTENSION at click time and split it on ';', and they go ahead only when exactly
 * two fields result. The second field, trimmed, is the in-app chat or call target, and the first
 * field is the number for the paid call. The call dialog is refused up front when the GPS location
 * restriction feature is on and the dashboard has not detected a country. Mail is sent only
 * through one specific mail app package.
 */
package com.elvalio.itelmobiledialer.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.customview.imageListDialog.ImageListAdapter;
import com.elvalio.itelmobiledialer.customview.imageListDialog.ImageListItem;
import com.elvalio.itelmobiledialer.dashboard.BaseDashboard;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.itelmobiledialer.util.WebViewActivity;

import java.util.ArrayList;

public class HelpActivity extends AppCompatActivity {

    /**
     * Bound in initViews. Their labels are set in code from string resources, not only in the
     * layout.
     */
    TextView chatTextTV, callUsTV, emailUsTV, faqTV, termsTV, aboutTV;
    private static final String TAG = "HelpActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);
        ViewSetup.setUpToolbar(this, getBaseContext().getResources().getString(R.string.help_helptext), true);



        // Must follow setContentView, because findViewById returns null until the layout is
        // inflated.
        initViews();
    }

    private void initViews() {

        chatTextTV = findViewById(R.id.chat_text);
        callUsTV = findViewById(R.id.call_us_text);
        emailUsTV = findViewById(R.id.email_us_text);
        faqTV = findViewById(R.id.faq_text);
        termsTV = findViewById(R.id.terms_text);
        aboutTV = findViewById(R.id.about_text);

        chatTextTV.setText(getBaseContext().getResources().getString(R.string.help_contact_support));
        callUsTV.setText(getBaseContext().getResources().getString(R.string.help_call));
        emailUsTV.setText(getBaseContext().getResources().getString(R.string.help_email));
        faqTV.setText(getBaseContext().getResources().getString(R.string.help_faq));
        termsTV.setText(getBaseContext().getResources().getString(R.string.help_terms));
        aboutTV.setText(getBaseContext().getResources().getString(R.string.help_about));

        // Clicks are attached to the container views (chatSupport, emailSupport, callSupport,
        // help_faq and so on), not to the text views filled in above.
        findViewById(R.id.chatSupport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatWithSupport();
            }
        });

        findViewById(R.id.emailSupport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailSupport();
            }
        });

        findViewById(R.id.callSupport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllCallOptionsAlertDialog();
            }
        });


        findViewById(R.id.help_faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(HelpActivity.this, getString(R.string.faqLink), null, getString(R.string.help_faq), true);
            }
        });

        findViewById(R.id.help_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(HelpActivity.this, getString(R.string.termsAndConditionLink), null, getString(R.string.term_and_conditions), true);
            }
        });

        findViewById(R.id.help_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HelpActivity.this, AboutActivity.class));
            }
        });
    }

    private void callSupport()
    {
        String supportInfo = SIPProvider.getStunInfo().SUPPORT_EXTENSION.toString();
        Log.i(TAG, "chatWithSupport supportInfo "+ supportInfo);
        String[] supportFields = supportInfo.split(";");

        if (supportFields.length == 2)
        {
            IntentUtil.sendStartCallIntent(this, supportFields[1].trim());
        }
        else
        {
            Toast.makeText(this, "No Support Number Found "+ supportInfo, Toast.LENGTH_LONG).show();
        }
    }

    private void chatWithSupport()
    {
        String supportInfo = SIPProvider.getStunInfo().SUPPORT_EXTENSION.toString();
        Log.i(TAG, "chatWithSupport supportInfo "+ supportInfo);
        // Java's split drops trailing empty strings. So "x;y" gives two fields, while "x", "x;"
        // and "x;y;z" give one, one and three fields, and each of those falls to the toast that
        // shows the raw value.
        String[] supportFields = supportInfo.split(";");

        if (supportFields.length == 2)
        {
            // Only the trimmed second field is used, so "x; 123" opens a chat with "123".
            ChatWindowActivity.start(this,supportFields[1].trim(),null, false, false, false, null);
        }
        else
        {
            Toast.makeText(this, "No Support Number Found "+ supportInfo, Toast.LENGTH_LONG).show();
        }
    }

    private void emailSupport()
    {
        PackageManager pm = getPackageManager();
        // The try covers both the package lookup and startActivity. If no activity can handle the
        // intent, or anything else fails, the user gets a toast instead of a crash.
        try {
            if (Util.isPackageInstalled("com.google.android.gm", pm)) {
                Intent mailIntent = new Intent(Intent.ACTION_SEND);
                mailIntent.setType("text/plain");
                // Pinning the package stops Android from offering other ACTION_SEND text/plain
                // handlers. That is why the install check above is needed first.
                mailIntent.setPackage("com.google.android.gm");
                mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                mailIntent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(mailIntent);
            } else {
                Toast.makeText(this, "Please install Gmail app from google playstore to use this feature.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Log.i(TAG, "emailSupport failed " + ex);
            Toast.makeText(this, "Unable to open the email app.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up/home closes this screen. The item is still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }




    private void showAllCallOptionsAlertDialog() {
        // This check runs before the support info is read, so a restricted user sees the service
        // error and no dialog at all.
        if(Features.hasGPSLocationRestriction() && !BaseDashboard.isGPSCountryDetected){
            Util.showServiceErrorDueToGPS(this,
                    getString(R.string.gps_alert),
                    getString(R.string.gps_alert_message_to_get_service));
            return;
        }
        String supportInfo = SIPProvider.getStunInfo().SUPPORT_EXTENSION.toString();
        Log.i(TAG, "chatWithSupport supportInfo "+ supportInfo);
        String[] supportFields = supportInfo.split(";");

        // Same two-field rule as chat: any other count shows the raw value and stops.
        if (supportFields.length != 2)
        {
            Toast.makeText(this, "No Support Number Found "+ supportInfo, Toast.LENGTH_LONG).show();
            return;
        }

        AlertDialog.Builder builder = DialogFactory.getDialogBuilder(this);

        ArrayList<ImageListItem> itemList = new ArrayList<>();
        // Insertion order matters. Position 0 becomes which == 0 (in-app call) and position 1
        // becomes which == 1 (paid call) in the click handler below.
        itemList.add(new ImageListItem(getString(R.string.free_call), R.drawable.ic_call, true));
        itemList.add(new ImageListItem(getString(R.string.appOutCall), R.drawable.ic_out_call, true));

        ImageListAdapter adapter = new ImageListAdapter(HelpActivity.this, itemList, false);
        builder.setAdapter(adapter, (dialog, which) -> {
            switch (which) {
                case 0: // INAPP call
                    // In-app calls use the trimmed second field, matching chat.
                    IntentUtil.sendStartCallIntent(this, supportFields[1].trim());
                    break;
                case 1: // off-net call
                    // The paid call gets the first field untrimmed, so any spaces around it are
                    // passed through as they are.
                    IntentUtil.sendStartPaidCallIntent(this, supportFields[0]);
                    break;
            }

            dialog.dismiss();
        });
        // The positive button carries the cancel label and only dismisses the dialog.
        builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }




}
