/*
 * Holds the logout steps: askForLogOut confirms with the user and starts LogoutAsyncTask, whose
 * background thread calls logout. logout signs out, clears cached balance, the Firebase instance
 * ID, the SIP provider and the app's stored data, then reopens the splash screen. Each step sits
 * in its own try block, so a failure in one is printed and the later steps still run. The two
 * helpers at the end clear the saved recent-contacts file and the in-memory IM message queue.
 */
package com.elvalio.itelmobiledialer.profile.logout;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.amberit.dialer.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.IntentUtil;

import java.io.File;
import java.io.ObjectOutputStream;

import me.leolin.shortcutbadger.ShortcutBadger;

import timber.log.Timber;

public class LogoutPerformer {

    public static void askForLogOut(Context context) {
        AlertDialog.Builder builder = DialogFactory.getDialogBuilder(context);

        builder.setTitle(context.getString(R.string.confirm));
        builder.setMessage(context.getString(R.string.sureLogout));
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // The notification flag is cleared before the logout task starts, so it is already
            // false while logout runs.
            PreferenceDataManager.quickPut("USER_READY_FOR_NOTIFICATION", false);
            // The thread-pool executor runs the task in parallel instead of queuing it behind
            // other AsyncTasks on the default serial executor.
            new LogoutAsyncTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.neverMind, (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Blocks for about 2.5 seconds of sleeps plus network calls, so it must run off the main
     * thread, as LogoutAsyncTask does.
     */
    static void logout(Context context) {

        Log.w("Logout", "Logging out.. logout()");
        IntentUtil.sendLogOutRequest(context);

        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Empty strings make MyProfileActivity hide its balance label the next time its top bar is
        // built.
        SIPProvider.currentBalance = "";
        SIPProvider.currentCurrency = "";

        try {
            Log.w("Logout", "Logging out.. deleting instance id");
            // deleteInstanceId is a blocking Firebase call that invalidates this install's
            // messaging token.
            FirebaseInstanceId.getInstance().deleteInstanceId();
            Log.w("Logout", "Logging out.. instance is deleted");
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        IntentUtil.stopSIPProvider(context);
        Log.w("Logout", "Logging out.. SIPProvider stopped");

        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.w("Logout", "Logging out.. Deleting all table records");


        Log.w("Logout", "Logging out.. ALL Table records deleted");
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // clearApplicationUserData erases the app's own stored data, including files and
            // preferences, as if cleared from system settings.
            am.clearApplicationUserData();


            Intent intent = new Intent(context, SplashScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Thread.sleep(500);




            Log.w("Logout", "Logging out.. Logout done");
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Resets the launcher icon badge count to zero.
            ShortcutBadger.applyCount(AppContext.getAccess().getContext(), 0);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }


    /**
     * Clears the shared last-contacts list in memory and rewrites it to the file as empty, then
     * deletes that file.
     */
    public static void deleteLastContactFromFile(Context context) {
        try {
            Log.w("Logout", "Logging out.. deleteLastContactFromFile()");
            if (DialerService.getLastContact() != null) {
                DialerService.getLastContact().clear();
                ObjectOutputStream oos = new ObjectOutputStream(context.openFileOutput("LAST_CONTACTS.data", 0));
                oos.writeObject(DialerService.getLastContact());
                oos.close();
            }
            context.deleteFile("LAST_CONTACTS.data");
            // This File uses a relative path, so it is resolved apart from the private file that
            // deleteFile removed.
            File file = new File("LAST_CONTACTS.data");
            if (file.exists()) {
                boolean deleted = file.delete();
                Log.w("Logout", "Logging out.. deleting message queue status: " + deleted);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }


    private static void deleteMessageQueue(Context context) {

        try {
            Timber.w("Logging out.. deleteMessageQueue()");
            if (IMMessageProcessor.messageQueue != null) {
                IMMessageProcessor.messageQueue.clear();
                // Setting the static queue to null after clearing means any later reader must
                // handle a null queue.
                IMMessageProcessor.messageQueue = null;
            }
        } catch (Exception e3) {
            Timber.w(e3);
        }
    }

}
