/*
 * Base for screens that close on a local "exit" broadcast, require a stored user name and
 * password, and keep static flags telling whether a screen is visible or running. On every resume
 * it checks the dialer version in SIPProvider's stun info against "1.1.33" and shows either an
 * optional update dialog or a mandatory one. Either dialog leads to the store page through
 * checkForUpdate. It also holds the logout sequence: it flags that notifications are off, sends
 * the logout request, clears user data, deletes the Firebase installation, stops the SIP provider,
 * wipes tables and local files, and zeroes the badge.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.google.firebase.installations.FirebaseInstallations;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.BaseRepo;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor;

import java.io.File;
import java.io.ObjectOutputStream;

import me.leolin.shortcutbadger.ShortcutBadger;

import timber.log.Timber;

@SuppressWarnings("deprecation")
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    /**
     * Shared by all subclasses. Because the leaving screen's onPause runs before the arriving
     * screen's onResume, switching between two subclasses ends with this flag true.
     */
    private static boolean isAppVisible;
    /**
     * Holds whatever the latest onCreate or onDestroy of any subclass set, no matter how many
     * screens are still open.
     */
    private static boolean isAppRunning;

    /**
     * Finishes this screen for any broadcast whose extras contain the key "exit", whatever its
     * value. It is registered per instance in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("exit")) {
                Log.i(TAG, "Constants.EXIT");
                finish();
            }
        }
    };
    private AlertDialog updateVersionDialog = null;
    private boolean isShowingUpdateDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate ++");
        IntentFilter intentFilter = new IntentFilter("com.elvalio.itelmobiledialer.exitintent");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        com.elvalio.itelmobiledialer.language.LanguageManager.initialize(getBaseContext());

        // finish only schedules closing, so the flags and the DIALER_OPEN preference below are
        // still set even when credentials are missing.
        if (!checkForCredential()) finish();
        isAppVisible = true;
        isAppRunning = true;

        PreferenceDataManager.quickPut("DIALER_OPEN", true);

        Log.i(TAG, "onCreate --");
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so that each instance removes only its own
        // receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        hideKeyboard(this);
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        isAppRunning = false;
    }

    /**
     * @param activity Activity from where keyboard is to be hidden
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private boolean checkForCredential() {
        String userName = UserDataManager.getUserName();
        String password = UserDataManager.getUserPassword();
        // True only when both user name and password are non-empty. A null from either getter
        // throws here.
        return !(userName.length() == 0 || password.length() == 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAppVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAppVisible = true;
        // Runs on every resume, so returning to any screen re-checks the stun info for a newer
        // dialer.
        checkForUpdateAndShowDialog();
    }

    public static boolean isAppVisible() {
        return isAppVisible;
    }

    public static boolean isAppRunning() {
        return isAppRunning;
    }

    public void deleteLastContactFromFile() {
        try {
            android.util.Log.w("Logout", "Logging out.. deleteLastContactFromFile()");
            if (DialerService.getLastContact() != null) {
                DialerService.getLastContact().clear();
                // Mode 0 writes to the app-private file. The in-memory list is cleared and the
                // now-empty list is written before the file is deleted below.
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(openFileOutput("LAST_CONTACTS.data", 0));
                objectOutputStream.writeObject(DialerService.getLastContact());
                objectOutputStream.close();
            }
            deleteFile("LAST_CONTACTS.data");
            // This relative path is checked in addition to the app-private file removed by
            // deleteFile.
            File file = new File("LAST_CONTACTS.data");
            if (file.exists()) {
                android.util.Log.w("Logout", "Logging out.. deleting message queue status: " + file.delete());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void deleteMessageQueue() {
        try {
            Timber.w("Logging out.. deleteMessageQueue()");
            // After this, IMMessageProcessor.messageQueue is null, so later readers of that shared
            // static must handle null.
            if (IMMessageProcessor.messageQueue != null) {
                IMMessageProcessor.messageQueue.clear();
                IMMessageProcessor.messageQueue = null;
            }
        } catch (Exception ex) {
            Timber.w(ex);
        }
    }

    private void logout() {
        Timber.w("Logging out.. logout()");
        // Marks the user as not ready for notifications before the logout request goes out.
        PreferenceDataManager.quickPut("USER_READY_FOR_NOTIFICATION", false);
        IntentUtil.sendLogOutRequest(this);

        try {
            // The four sleeps in this method block the calling thread for 1000 + 500 + 1000 + 500
            // = 3000 ms in total.
            Thread.sleep(1000);
        } catch (Exception ex) {
            Timber.w(ex);
        }

        UserDataManager.clearAll();
        SIPProvider.currentBalance = "";
        SIPProvider.currentCurrency = "";

        try {
            Timber.w("Logging out.. deleting instance id");
            FirebaseInstallations.getInstance().delete();
            Timber.w("Logging out.. instance is deleted");
            Thread.sleep(500);
        } catch (Exception ex) {
            Timber.w(ex);
        }

        IntentUtil.stopSIPProvider(this);
        Timber.w("Logging out.. SIPProvider stopped");
        try {
            Thread.sleep(1000);
        } catch (Exception ex) {
            Timber.w(ex);
        }

        Timber.w("Logging out.. Deleting all table records");
        // The table wipe is queued on the Executor, so the log line below and the file cleanup run
        // without waiting for it to finish.
        Executor.ex(()->{
            BaseRepo.get().deleteAllTableRecords();
        });
        Timber.w("Logging out.. ALL Table records deleted");



        try {
            deleteLastContactFromFile();
            deleteMessageQueue();
            deleteFile("LAST_CONTACTS.data");
            File file = new File("LAST_CONTACTS.data");
            if (file.exists()) file.delete();

            ProfilePicUploadDownloadHelper.deleteOldProfilePicture();
            Thread.sleep(500);
            Timber.w("Logging out.. Logout done");
        } catch (Exception ex) {
            Timber.w(ex);
        }

        try {
            // Resets the launcher badge that AppIconNotification sets.
            ShortcutBadger.applyCount(AppContext.getAccess().getContext(), 0);
        } catch (Exception ex) {
            Timber.w(ex);
        }

    }


    /**
     * check for update stun info
     */
    public void checkForUpdateAndShowDialog() {
        Log.i(TAG, "checkForUpdateAndShowDialog ++");
        // The whole check runs on the Gui runner. Any exception, for example from missing stun
        // info, is swallowed, and then no dialog is shown.
        Gui.get().run(() -> {
            try {
                // Optional path: the update is not mandatory, the version is non-empty, and the
                // "shownewversion" preference (default true) has not been turned off. The version
                // must compare greater than "1.1.33".
                if (!SIPProvider.getStunInfo().mandatoryAutoUpdate && SIPProvider.getStunInfo().dialerVersion.length > 0 && PreferenceDataManager.quickGet("shownewversion",true)) {
                    if (new Version(SIPProvider.getStunInfo().dialerVersion.toString()).compare("1.1.33") > 0 ) {
                        // The flag stops repeated resumes from stacking a second dialog while one
                        // is up.
                        if (!isShowingUpdateDialog) {
                            showUpdateDialog();
                        }
                    }
                } else if (SIPProvider.getStunInfo().mandatoryAutoUpdate && SIPProvider.getStunInfo().dialerVersion.length > 0 && new Version(SIPProvider.getStunInfo().dialerVersion.toString()).compare("1.1.33") > 0) {
                    if (!isShowingUpdateDialog) {
                        showMandatoryDialog();
                    }
                }
            } catch (Exception ignored) {}
        });
        Log.i(TAG, "checkForUpdateAndShowDialog --");
    }

    /**
     * show update dialog to user
     */
    protected void showUpdateDialog() {
        Log.i(TAG, "showUpdateDialog ++");
        // Returns early when the optional dialog is already on screen, so repeated calls reuse it.
        if (updateVersionDialog != null && updateVersionDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder updateAlertBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialogue_update_dialer, null);
        updateAlertBuilder.setView(dialogView);
        Button updateButton = dialogView.findViewById(R.id.update_button);
        Button dontUpdateButton = dialogView.findViewById(R.id.dont_update_button);
        CheckBox dontShowCheckBox = dialogView.findViewById(R.id.dont_ask_again_button);
        updateVersionDialog = updateAlertBuilder.create();
        updateVersionDialog.setCanceledOnTouchOutside(false);

        updateButton.setOnClickListener((View view) -> {
            checkForUpdate(getPackageName());
            updateVersionDialog.dismiss();
            isShowingUpdateDialog = false;
        });

        dontUpdateButton.setOnClickListener((View view) -> {
            updateVersionDialog.dismiss();
            isShowingUpdateDialog = false;
        });

        updateAlertBuilder.setOnDismissListener(dialogInterface -> isShowingUpdateDialog = false);
        updateAlertBuilder.setOnCancelListener(dialogInterface -> isShowingUpdateDialog = false);

        // Ticking stores "shownewversion" as false, which stops the optional dialog on later
        // resumes. Unticking stores it as true again.
        dontShowCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> PreferenceDataManager.quickPut("shownewversion", !isChecked));

        isShowingUpdateDialog = true;
        // The dialog is not cancelable, so only the two buttons close it, and each one clears
        // isShowingUpdateDialog.
        updateVersionDialog.setCancelable(false);
        updateVersionDialog.show();
        Log.i(TAG, "showUpdateDialog --");
    }

    /**
     * only show mandatory dialog to user
     */
    protected void showMandatoryDialog() {
        Log.i(TAG, "showMandatoryDialog ++");
        // A mandatory update replaces an optional dialog that is already showing.
        if (updateVersionDialog != null && updateVersionDialog.isShowing()) {
            updateVersionDialog.dismiss();
        }
        AlertDialog.Builder updateAlertBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialogue_update_dialer_mandatory, null);
        updateAlertBuilder.setView(dialogView);
        Button updateButton = dialogView.findViewById(R.id.update_button);
        Button dontUpdateButton = dialogView.findViewById(R.id.dont_update_button);
        CheckBox dontShowCheckBox = dialogView.findViewById(R.id.dont_ask_again_button);
        // The server-supplied reason replaces the layout's message only when it is non-empty.
        if (SIPProvider.getStunInfo().mandatoryUpdateReason.length > 0) {
            ((TextView) dialogView.findViewById(com.hbb20.R.id.message)).setText(SIPProvider.getStunInfo().mandatoryUpdateReason.toString());
        }
        updateVersionDialog = updateAlertBuilder.create();
        // This button never dismisses the dialog, so it stays up after the store opens. When the
        // trimmed autoUpdateUrl equals this app's package name, the app's own store page opens.
        // Otherwise the autoUpdateUrl text is passed as the package id.
        updateButton.setOnClickListener((View view) -> {
            if (SIPProvider.getStunInfo().autoUpdateUrl.toString().trim().compareTo(getPackageName()) == 0) {
                checkForUpdate(getPackageName());
            } else {
                checkForUpdate(SIPProvider.getStunInfo().autoUpdateUrl.toString());
            }
        });
        updateAlertBuilder.setOnDismissListener(dialogInterface -> isShowingUpdateDialog = false);
        updateAlertBuilder.setOnCancelListener(dialogInterface -> isShowingUpdateDialog = false);
        dontShowCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> PreferenceDataManager.quickPut("shownewversion", !isChecked));

        isShowingUpdateDialog = true;
        updateVersionDialog.setCancelable(false);
        updateVersionDialog.show();
        Log.i(TAG, "showMandatoryDialog --");
    }

    /**
     * takes user to the playstore
     *
     * @param packageName app name from packagename
     */
    protected void checkForUpdate(String packageName) {
        Log.i(TAG, "checkForUpdate ++");
        try {
            // The market: scheme goes to an installed store app. If no activity handles it, the
            // web store URL is opened instead. A failure there is not caught.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        Log.i(TAG, "checkForUpdate --");
    }

}
