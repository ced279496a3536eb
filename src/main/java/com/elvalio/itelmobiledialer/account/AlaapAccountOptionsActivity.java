/*
 * Shows the account settings screen, whose three rows open the privacy, delete-account and
 * change-number screens. It also holds a delete flow that runs as a chain. A confirm dialog leads
 * to a progress dialog, GSM call forwarding is switched off, and then the delete-account request
 * is sent. When the server reports errorCode 0, logout runs. Logout clears stored user data, the
 * Firebase installation, the SIP provider, database tables, cached files and the icon badge. It
 * then schedules a restart and ends the process. The progressDialog field links the dialog handler
 * to the response callbacks.
 */
package com.elvalio.itelmobiledialer.account;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.amberit.dialer.R;
import com.google.firebase.installations.FirebaseInstallations;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.appApi.DeleteAccountApi;
import com.elvalio.itelmobiledialer.appApi.GSMCallSettingsApi;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.BaseRepo;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.IntentUtil;
import com.elvalio.itelmobiledialer.util.ViewSetup;

import java.io.File;
import java.io.ObjectOutputStream;
import java.util.concurrent.CountDownLatch;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AlaapAccountOptionsActivity extends BaseActivity {


    TextView privacyTV, deleteMyAccTV, changeNumberTV;
    /**
     * Set only by the confirm dialog's OK handler and dismissed by the delete-account callbacks.
     * It stays null until OK is pressed.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_option_layout_alaap);
        ViewSetup.setUpToolbar(this, getBaseContext().getResources().getString(R.string.settings_account), true);
        initViews();
    }

    private void initViews()
    {
        privacyTV = findViewById(R.id.privacy_text);
        deleteMyAccTV = findViewById(R.id.delete_acc_text);
        changeNumberTV = findViewById(R.id.change_number_text);

        privacyTV.setText(getBaseContext().getResources().getString(R.string.privacy));
        deleteMyAccTV.setText(getBaseContext().getResources().getString(R.string.delete_my_account));
        changeNumberTV.setText(getBaseContext().getResources().getString(R.string.change_number));

        // Each row only starts another activity, and this screen expects no result back.
        findViewById(R.id.privacyOptions)
                .setOnClickListener(view -> startActivity(new Intent(this, AccountPrivacyActivity.class)));

        findViewById(R.id.deleteAccount)
                .setOnClickListener(view -> startActivity(new Intent(this, DeleteMyAccountActivity.class)));

        findViewById(R.id.changeNumber)
                .setOnClickListener(view -> startActivity(new Intent(this, ChangeNumberActivityKt.class)));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so any menu item counts as handled, but only the home
        // button closes the screen.
        if(item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return true;
    }

    private void showDeleteConfirmDialog() {
        AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(this);

        dialogBuilder.setTitle(getString(R.string.confirm));

        dialogBuilder.setMessage(getString(R.string.are_you_sure_you_want_to_delete_this_account));

        // The progress dialog is shown before the chain starts, so the callbacks that dismiss it
        // later can find it set.
        dialogBuilder.setPositiveButton(R.string.ok,
                (di, i) -> {
                    progressDialog =
                            ProgressDialog.show(this,
                                    Supplier.getString(R.string.processing),
                                    Supplier.getString(R.string.please_wait));

                    sendDisableGSMForwardingRequest();
                });

        dialogBuilder.setNegativeButton(R.string.cancel, (di,i)->{
            di.dismiss();
        });

        AlertDialog dialog = dialogBuilder.create();

        dialog.show();
    }


    private void sendDisableGSMForwardingRequest() {

        // Deletion is requested whether or not disabling forwarding succeeds. A failure only adds
        // a toast.
        GSMCallSettingsApi.setGsmCallForwarding(false, new ApiResponseListener() {
            @Override
            public void onSuccess(String s) {
                sendDeleteAccountRequest();
            }

            @Override
            public void onFailed(String s) {
                Toast.makeText(AlaapAccountOptionsActivity.this, R.string.gsm_call_forwarding_deactivation_failed,
                        Toast.LENGTH_LONG).show();
                sendDeleteAccountRequest();
            }
        });
    }

    private void sendDeleteAccountRequest() {
        DeleteAccountApi.deleteAccount(new ApiResponseListener() {

            @Override
            public void onSuccess(String s) {
                try {
                    // Dismissed before parsing so it closes on both errorCode branches. The catch
                    // dismisses it again for the parse-error path.
                    progressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(s);
                    Log.i("DeleteAccount", jsonObject.toString());
                    // For example, {"errorCode":0} logs out and {"errorCode":5} shows the JSON
                    // text as a toast. A missing errorCode throws JSONException and lands in the
                    // catch.
                    if(jsonObject.getInt("errorCode") == 0){
                        logout();
                    }else {
                        Toast.makeText(AlaapAccountOptionsActivity.this, jsonObject.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(AlaapAccountOptionsActivity.this, e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String s) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null failure message closes the progress dialog without any toast.
                if(s != null ){
                    Toast.makeText(AlaapAccountOptionsActivity.this, s,
                            Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * Blocks whichever thread calls it with fixed sleeps totalling three seconds, plus the wait
     * for the database wipe. It ends with System.exit, so it never returns normally.
     */
    private void logout() {
        Timber.w("Logging out.. logout()");

        IntentUtil.sendLogOutRequest(this);
        try {
            Thread.sleep(1000L);
        } catch (Exception e) {
            Timber.w(e);
        }

        UserDataManager.clearAll();
        // These static cached values on SIPProvider are reset directly to empty strings.
        SIPProvider.currentBalance = "";
        SIPProvider.currentCurrency = "";
        //-----------remove fcm registration----------
        try {
            Timber.w("Logging out.. deleting instance id");
            // delete() returns a Task that is not waited on, and only the fixed 500 ms sleep
            // follows it.
            FirebaseInstallations.getInstance().delete();
            Timber.w("Logging out.. instance is deleted");
            Thread.sleep(500L);
        } catch (Exception e) {
            Timber.w(e);
        }
        //----------stop SIPProvider-----------------
        IntentUtil.stopSIPProvider(this);
        Timber.w("Logging out.. SIPProvider stopped");
        try {
            Thread.sleep(1000L);
        } catch (Exception e) {
            Timber.w(e);
        }

        Timber.w("Logging out.. Deleting all table records");
        // A latch of one makes this thread wait until the background wipe finishes. countDown sits
        // in finally, so an exception in deleteAllTableRecords still releases the wait. An
        // interrupt ends the wait early and logout goes on.
        final CountDownLatch wipeDone = new CountDownLatch(1);
        Executor.ex(() -> {
            try {
                BaseRepo.get().deleteAllTableRecords();
            } finally {
                wipeDone.countDown();
            }
        });
        try {
            wipeDone.await();
        } catch (InterruptedException e) {
            Timber.w(e);
        }
        Timber.w("Logging out.. ALL Table records deleted");

        //----------remove last contact and normal message files----------
        try {

            // These steps share one try, so an exception in an earlier step skips the later ones
            // and the sleep.
            deleteLastContactFromFile();
            deleteMessageQueue();
            deleteFile("LAST_CONTACTS.data");
            // A File built from a bare name resolves against the process working directory, not
            // the app files directory that deleteFile works in.
            File file = new File("LAST_CONTACTS.data");
            if (file.exists()) {
                file.delete();
            }
            Thread.sleep(500L);
            Timber.w("Logging out.. Logout done");

        } catch (Exception e) {
            Timber.w(e);
        }

        //--------clear app icon badge---------------
        try {
            // A count of 0 clears the number shown on the launcher icon.
            ShortcutBadger.applyCount(AppContext.getAccess().getContext(), 0);
        } catch (Exception e) {
            Timber.w(e);
        }

        //-----------restart app-----------
        Intent mStartActivity = new Intent(this, SplashScreenActivity.class);
        // The fixed request code combined with FLAG_CANCEL_CURRENT replaces any earlier pending
        // intent built with the same code.
        final int mPendingIntentId = 123456;
        PendingIntent mPendingIntent;

        // FLAG_IMMUTABLE exists only from API 23 (M), hence the version split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId,
                    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId,
                mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC fires about 100 ms from now in wall-clock time and starts the splash screen after
        // System.exit has ended this process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    @Override
    public void deleteLastContactFromFile() {

        try {
            String filename = "LAST_CONTACTS.data";
            Log.w("Logout", "Logging out.. deleteLastContactFromFile()");

            // The null check guards only the clear and write. The file deletion below runs either
            // way.
            if (DialerService.getLastContact() != null) {

                DialerService.getLastContact().clear();
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(openFileOutput(filename, MODE_PRIVATE));
                objectOutputStream.writeObject(DialerService.getLastContact());
                objectOutputStream.close();
            }
            deleteFile(filename);
            File file = new File(filename);
            if (file.exists()) {
                boolean deletionStatus = file.delete();
                Log.w("Logout", "Logging out.. deleting message queue status: " + deletionStatus);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteMessageQueue() {
        try {

            Timber.w("Logging out.. deleteMessageQueue()");

            if (IMMessageProcessor.messageQueue != null) {
                IMMessageProcessor.messageQueue.clear();
                IMMessageProcessor.messageQueue = null;
            }


        } catch (Exception e) {
            Timber.w(e);
        }
    }
}
