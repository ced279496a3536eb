/*
 * Shows the user's referral history and total referral bonus, and lets the user share a referral
 * link through an app they choose. On creation it requests the detailed report, which fills the
 * list with day headers and adds up the bonus into the amount label. Sharing takes two steps.
 * First the referral id pack is fetched and kept in a field, and a system app picker opens. Then
 * onActivityResult uses the chosen app's package to pick that channel's URL and id, launches the
 * app with the URL as text, and confirms the invite for recognized channels.
 */
package com.elvalio.itelmobiledialer.referral;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.util.SOUT;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class ReferralActivity extends AppCompatActivity {

    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    private static final String FACEBOOK_MESSENGER_PACKAGE_NAME = "com.facebook.orca";
    private static final String LINKEDIN_PACKAGE_NAME = "com.linkedin.android";
    private static final String GMAIL_PACKAGE_NAME = "com.google.android.gm";
    /**
     * Set in onCreate to the device's default SMS app package on API 19 and up, and left empty
     * otherwise; being static, it is shared by every instance.
     */
    private static String MESSAGE_PACKAGE_NAME = "";

    /**
     * These codes let onActivityResult tell the picker's answer apart from the return of the
     * launched share app.
     */
    private static final int REQUEST_CODE_FOR_INTENT_PICKER = 1001;
    private static final int REQUEST_CODE_FOR_SHARE_ACTIVITY = 1002;

    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    TextView referAmount;
    /**
     * Set when a URL request succeeds; onActivityResult reads the per-channel URL and id from it
     * and skips sharing while it is null.
     */
    private ReferralIdPack lastRequestedReferralIdPack;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_friend);

        progressDialog = new ProgressDialog(this);

        handleToolbar();

        progressDialog.setMessage("Please wait...");

        recyclerView = findViewById(R.id.rvReferHistory);
        referAmount = findViewById(R.id.tvReferAmount);
        referAmount.setText("0.00 USD");

        // The dialog is shown right after the request is issued; the report callback hides it on
        // both success and failure.
        callForDetailedList();
        progressDialog.show();

        SOUT.setTag("ReferAFriend");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getDefaultSmsPackage needs API 19; onActivityResult compares its result with the
            // picked package.
            MESSAGE_PACKAGE_NAME = Telephony.Sms.getDefaultSmsPackage(this);
            SOUT.pntWithTag(MESSAGE_PACKAGE_NAME);
        }
    }

    private void handleToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.list_of_referred_friends));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.list_of_referred_friends));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Shows the progress dialog while the referral id pack is requested; success dismisses it and
     * opens the picker, and failure dismisses it and shows a toast.
     */
    public void shareReferUrl(View view) {
        progressDialog.setMessage(getString(R.string.generating_referral_url));
        progressDialog.show();
        ReferralAPI.getInstance().callApiForReferUrl(new ReferralAPIGetUrlResponseListener() {
            @Override
            public void onSuccess(ReferralIdPack idPack) {
                progressDialog.dismiss();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // Let the user pick the target app first; the matching referral URL is added in onActivityResult
                Intent title = new Intent();
                // ACTION_PICK_ACTIVITY returns the chosen target as an Intent with its component
                // set instead of launching it, and EXTRA_INTENT is the template whose matching
                // apps are listed.
                title.setAction(Intent.ACTION_PICK_ACTIVITY);
                title.putExtra(Intent.EXTRA_TITLE, "Share using");
                title.putExtra(Intent.EXTRA_INTENT, sendIntent);
                startActivityForResult(title, REQUEST_CODE_FOR_INTENT_PICKER);
                lastRequestedReferralIdPack = idPack;
            }

            @Override
            public void onSuccess(ArrayList<ReferralIdPack> idPackList) {

            }

            @Override
            public void onFail() {
                progressDialog.dismiss();
                Toast.makeText(ReferralActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog is hidden for every request code, including a cancelled pick.
        progressDialog.hide();
        if (requestCode == REQUEST_CODE_FOR_INTENT_PICKER) {
            // When data is null or no id pack was fetched, nothing is shared.
            if (data != null && lastRequestedReferralIdPack != null) {
                String referralId = "";
                String shareMessage = null;
                String shareChannel;
                boolean isForPartner = false;
                // The picked app's package selects the channel; without a component the package is
                // empty and falls to the default case.
                String packageName = (data.getComponent() != null) ? data.getComponent().getPackageName() : "";
                switch (packageName) {
                    case FACEBOOK_PACKAGE_NAME:
                        referralId = lastRequestedReferralIdPack.getFacebookReferralId();
                        shareMessage = lastRequestedReferralIdPack.getFacebookUrl();
                        shareChannel = "FB:Share";
                        isForPartner = true;
                        break;

                    case TWITTER_PACKAGE_NAME:
                        referralId = lastRequestedReferralIdPack.getTwitterReferralId();
                        shareMessage = lastRequestedReferralIdPack.getTwitterUrl();
                        shareChannel = "Twitter:Share";
                        isForPartner = true;
                        break;
                    case GMAIL_PACKAGE_NAME:
                        referralId = lastRequestedReferralIdPack.getEmailReferralId();
                        shareMessage = lastRequestedReferralIdPack.getEmailUrl();
                        shareChannel = "Email:Share";
                        isForPartner = true;
                        break;
                    case LINKEDIN_PACKAGE_NAME:
                        referralId = lastRequestedReferralIdPack.getLinkedInReferralId();
                        shareMessage = lastRequestedReferralIdPack.getLinkedInUrl();
                        shareChannel = "LinkedIn:Share";
                        isForPartner = true;
                        break;
                    // Apps that are not recognized get the email URL and id, but isForPartner
                    // stays false, so no invite is confirmed for them.
                    default:
                        referralId = lastRequestedReferralIdPack.getEmailReferralId();
                        shareMessage = lastRequestedReferralIdPack.getEmailUrl();
                        shareChannel = "Unknown:Share";
                }
                // This check runs after the switch so that the default SMS app overrides the
                // default case's email values with the SMS URL, id and channel, and turns on
                // confirmation.
                if (packageName.equals(MESSAGE_PACKAGE_NAME)) {
                    shareMessage = lastRequestedReferralIdPack.getSmsUrl();
                    referralId = lastRequestedReferralIdPack.getSmsReferralId();
                    shareChannel = "SMS:Share";
                    isForPartner = true;
                }
                // A null URL means the pack lacks one for this channel, so a toast is shown
                // instead of launching the app.
                if (shareMessage != null) {
                    data.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    // Relaunches the picked app with the URL as text; its return arrives under
                    // REQUEST_CODE_FOR_SHARE_ACTIVITY.
                    startActivityForResult(data, REQUEST_CODE_FOR_SHARE_ACTIVITY);
                    if (isForPartner) {
                        // The invite is confirmed right after the share app is launched, not after
                        // it returns; success reloads the report and failure is ignored.
                        ReferralAPI.getInstance().callApiForConfirmInvite(referralId, shareChannel,
                                new ReferralAPIListener() {
                                    @Override
                                    public void onSuccess() {
                                        callForDetailedList();
                                    }

                                    @Override
                                    public void onFail() {
                                    }
                                });
                    }
                } else {
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == REQUEST_CODE_FOR_SHARE_ACTIVITY) {
            // The share app's result is only logged, and the report is reloaded whatever the
            // result is.
            SOUT.pntWithTag("Share Activity Result:" + resultCode);
            SOUT.pntWithTag("Share Activity Intent data:" + data);
            callForDetailedList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Day headers follow the order in which the list is received, and nothing sorts it here.
     * Example: reports for today with bonus 3, today with 2 and yesterday with 1 get headers
     * shown, hidden and shown, and a total of 6.0. On failure only the dialog hides, so the
     * previous list and amount stay.
     */
    private void callForDetailedList() {
        ReferralAPI.getInstance().
                callApiForDetailedReport(
                        new ReferralAPIDetailedReportResponseListener() {
                            @Override
                            public void onSuccess(List<ReferralDetailedReport> list) {
                                SOUT.pntWithTag("Success");
                                HashSet<String> days = new HashSet<>();
                                double referAmountTotal = 0;
                                for (ReferralDetailedReport detailedReport : list) {
                                    String day = getDay(detailedReport.getEventTime());
                                    detailedReport.setDay(day);
                                    // Only the first report of each day shows the day header
                                    if (days.contains(day)) {
                                        detailedReport.setDayVisible(false);
                                    } else {
                                        detailedReport.setDayVisible(true);
                                    }
                                    days.add(day);

                                    referAmountTotal += detailedReport.getReferrerBonusAmount();
                                }
                                // Replaces the 0.00 USD placeholder set in onCreate with the
                                // summed bonus.
                                referAmount.setText(String.format(getString(R.string.amount_usd), referAmountTotal));

                                DetailedReportAdapter adapter = new DetailedReportAdapter(list);
                                recyclerView.setAdapter(adapter);
                                progressDialog.hide();
                            }

                            @Override
                            public void onFail() {
                                progressDialog.hide();
                            }
                        });
    }

    /**
     * Compares a millisecond timestamp with the current time in the device's default time zone.
     */
    private String getDay(long timestamp) {
        Calendar calendarTime = Calendar.getInstance();
        calendarTime.setTimeInMillis(timestamp);
        Calendar calendarToday = Calendar.getInstance();
        Calendar calendarYesterday = Calendar.getInstance();
        // Calendar.add rolls back into the previous month or year, so on the first of a month,
        // yesterday still matches the last day of the month before.
        calendarYesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (calendarToday.get(Calendar.DAY_OF_MONTH) == calendarTime.get(Calendar.DAY_OF_MONTH)
                && calendarToday.get(Calendar.MONTH) == calendarTime.get(Calendar.MONTH)
                && calendarToday.get(Calendar.YEAR) == calendarTime.get(Calendar.YEAR)) {
            return "Today";
        } else if (calendarYesterday.get(Calendar.DAY_OF_MONTH) == calendarTime.get(Calendar.DAY_OF_MONTH)
                && calendarYesterday.get(Calendar.MONTH) == calendarTime.get(Calendar.MONTH)
                && calendarYesterday.get(Calendar.YEAR) == calendarTime.get(Calendar.YEAR)) {
            return "Yesterday";
        } else {
            // Older or future timestamps become day/month/four-digit year, formatted with an
            // English locale so the output does not change with the device language.
            return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date(timestamp));
        }
    }
}
