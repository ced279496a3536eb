/*
 * Screen listing the user's subscribed packages and the packages available to buy. onCreate builds
 * the views and a provider that reports back through the ApiResponse callbacks, requests both
 * lists and shows a blocking progress dialog. The callbacks either fill the two RecyclerViews or
 * show empty-state views; only the available-package callbacks hide the progress dialog. Purchases
 * come back from AvailablePackageAdapter through requestPurchasePackage. A successful purchase
 * shows a status dialog, then relaunches this screen after two seconds so both lists reload; a
 * failure shows an alert.
 */
package com.elvalio.itelmobiledialer.packageselection;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.util.ViewSetup;

import java.util.ArrayList;

public class PackageActivity extends AppCompatActivity implements ApiResponse {
    private ApiDataProvider apiDataProvider;
    RecyclerView availablePackageView;
    ArrayList<AvailablePackageItem> availablePackageList;
    AvailablePackageAdapter availablePackageAdapter;
    private TextView balanceText;
    ArrayList<SubscribedPackageItem> subscribedPackageList;
    private SubscribedPackageAdapter subscribedPackageAdapter;
    private RecyclerView subscribedPackageListView;
    private ProgressDialog progressDialog;
    private View noPackageFoundView;
    private LinearLayout subscribedPackageCont,noAvailablePackageFound;

    /**
     * Launch helper for callers that only hold a Context.
     */
    public static void start(Context context) {
        Intent myIntent = new Intent(context, PackageActivity.class);
        context.startActivity(myIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_new_api);
        ViewSetup.setUpToolbar(this,getBaseContext().getResources().getString(R.string.packages), true);
        // initComponents must run before the next three lines, because it creates the provider and
        // the progress dialog they use.
        initViews();
        initComponents();
        apiDataProvider.getSubscribedPackages();
        apiDataProvider.getAvailablePackages();
        // Both requests are already issued, so callbacks may arrive while this dialog is showing;
        // showProgressDialog skips it if it is already visible.
        showProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        availablePackageView = findViewById(R.id.availablePackageList);
        noPackageFoundView = findViewById(R.id.noPackageFound);
        subscribedPackageCont = findViewById(R.id.subscribedPackageCont);
        noAvailablePackageFound = findViewById(R.id.noAvailablePackageFound);
        subscribedPackageListView = findViewById(R.id.subscribedPackageList);
        balanceText = findViewById(R.id.balanceText);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        availablePackageView.setLayoutManager(layoutManager);
        RecyclerView.LayoutManager subscribedPackageLayoutManager = new LinearLayoutManager(this);
        subscribedPackageListView.setLayoutManager(subscribedPackageLayoutManager);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen; every item, handled or not, reports true.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Expects a non-null string; an empty one is ignored and leaves the current text.
     */
    public void updateBalance(String currentBalance) {
        if (currentBalance.length() != 0) {
            SpannableString balance = new SpannableString(currentBalance);
            balanceText.setText(balance, TextView.BufferType.SPANNABLE);
            Log.d("PackageActivity", "called updateBalance: " + currentBalance);
        }
    }

    private void initComponents() {
        // The activity is passed both as the Context and as the callback target for results.
        apiDataProvider = new ApiDataProvider(PackageActivity.this, PackageActivity.this);
        availablePackageList = new ArrayList<>();
        subscribedPackageList = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Not cancelable, so the user cannot dismiss it while a request is pending; the callbacks
        // hide it.
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // Lets the provider know the activity is gone, so it can stop delivering results to it.
        apiDataProvider.onDestroyActivity();
    }


    @Override
    public void onAvailablePackageError() {
        hideProgressDialog();
        availablePackageView.setVisibility(View.GONE);
        noAvailablePackageFound.setVisibility(View.VISIBLE);
        Toast.makeText(PackageActivity.this, "Error Occured. Please try later!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNoAvailablePackage() {
        hideProgressDialog();
        availablePackageView.setVisibility(View.GONE);
        noAvailablePackageFound.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAvailablePackageSuccess(ArrayList<AvailablePackageItem> availablePackages) {
        hideProgressDialog();
        // A null or empty list is treated like a "no packages" reply; each success installs a new
        // adapter.
        if (availablePackages != null && availablePackages.size() > 0) {
            availablePackageAdapter = new AvailablePackageAdapter(PackageActivity.this, availablePackages);
            availablePackageView.setAdapter(availablePackageAdapter);
        }
        else{
            onNoAvailablePackage();
        }
    }

    @Override
    public void onPurchasePackageFailed(String message) {
        hideProgressDialog();
        alert(message);
    }

    @Override
    public void onPackagePurchaseSuccess() {
        // The status dialog is shown before the progress dialog is hidden, so nothing else is
        // briefly interactive in between.
        showPackagePurchaseStatus(getString(R.string.package_success));
        hideProgressDialog();
        // After 2000 ms this instance finishes and a new one starts, which re-runs onCreate and
        // fetches both lists again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                startActivity(new Intent(PackageActivity.this, PackageActivity.class));
            }
        }, 2000);

    }

    @Override
    public void onSubscribedPackageError() {
        // Failure swaps the subscribed list container for the empty-state view.
        subscribedPackageCont.setVisibility(View.GONE);
        noPackageFoundView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSubscribedPackageSuccess(ArrayList<SubscribedPackageItem> subscribedPackageList) {
        // A null or empty list changes nothing, leaving whatever visibility the layout declares.
        if (subscribedPackageList != null && subscribedPackageList.size() > 0) {
            noPackageFoundView.setVisibility(View.GONE);
            subscribedPackageCont.setVisibility(View.VISIBLE);
            subscribedPackageAdapter = new SubscribedPackageAdapter(PackageActivity.this, subscribedPackageList);
            subscribedPackageListView.setAdapter(subscribedPackageAdapter);
        }
    }

    private void showProgressDialog() {
        // Avoids showing on a finishing activity or showing the same dialog twice.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called from the adapter's confirmation dialog; the progress dialog stays up until a purchase
     * callback hides it.
     */
    public void requestPurchasePackage(String packageId){
        showProgressDialog();
        apiDataProvider.purchasePackage(packageId);
    }

    /**
     * The dialog is skipped when the activity is finishing, and any exception while showing it is
     * caught and logged.
     */
    private void alert(String msg) {
        try {
            if(!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(msg);
                builder.setNeutralButton(android.R.string.ok, null);
                Log.d("RateFragment", "Showing alert dialog: " + msg);
                builder.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Single-button dialog reusing the low-balance layout to report purchase status; its accept
     * button only closes it.
     */
    private void showPackagePurchaseStatus(String message) {
        final Dialog topUpAlertDialog =new Dialog(this,R.style.DialogTheme);
        View dialogView = getLayoutInflater().inflate(R.layout.package_dialog_single_button, null);
        topUpAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        topUpAlertDialog.setContentView(dialogView);
        TextView contentTV = dialogView.findViewById(R.id.dialog_content_1);
        ImageButton b_accept = dialogView.findViewById(R.id.ok_button);
        ImageButton b_cancel = dialogView.findViewById(R.id.cancel_button);
        contentTV.setText(message);
        b_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                topUpAlertDialog.dismiss();
            }
        });
        topUpAlertDialog.setCanceledOnTouchOutside(false);
        topUpAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        topUpAlertDialog.show();

    }
}
