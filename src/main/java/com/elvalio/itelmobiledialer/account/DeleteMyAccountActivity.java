/*
 * Lets the user delete their account: the delete button opens a confirmation dialog, and
 * confirming shows a progress dialog the user cannot cancel and dispatches a delete-account event
 * through DialerEventHook. The result comes back as a local broadcast with action
 * "com.elvalio.itelmobiledialer.deleteaccount". The receiver is registered in onCreate and
 * unregistered in onDestroy. It hides the progress dialog, then starts LogoutAsyncTask on a
 * "success" extra or shows an alert on a "failed" extra. The progressDialog field is the state
 * shared between the confirm step and the receiver, and two BaseActivity overrides clear the saved
 * last contacts and the static IM message queue.
 */
package com.elvalio.itelmobiledialer.account;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.profile.logout.LogoutAsyncTask;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

import java.io.File;
import java.io.ObjectOutputStream;
import java.util.Objects;

import timber.log.Timber;

public class DeleteMyAccountActivity extends BaseActivity {
    private ProgressDialog progressDialog;
    private static final String TAG = "DeleteAccount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        ViewSetup.setUpToolbar(this, getString(R.string.delete_my_account), true);
        findViewById(R.id.delete_button).setOnClickListener((view)-> showDeleteConfirmDialog());
        // Pairing this registration with the unregister in onDestroy ties the receiver to the
        // activity's lifetime, so a reply arriving after destruction is not delivered here.
        LocalBroadcastManager.getInstance(this).registerReceiver((mMessageReceiver),
                new IntentFilter("com.elvalio.itelmobiledialer.deleteaccount"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar home item finishes the activity, but true is returned for every item,
        // so any selected item is reported as handled.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    private void showDeleteConfirmDialog() {
        AlertDialog.Builder builder = DialogFactory.getDialogBuilder(this);
        builder.setTitle(getString(R.string.confirm));
        builder.setMessage(getString(R.string.are_you_sure_you_want_to_delete_this_account));

        // The progress dialog is shown before the event is dispatched so it already exists when
        // the reply broadcast calls hideProgressDialog.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            showProgressDialog(Supplier.getString(R.string.please_wait));
            sendDeleteAccountRequestWS();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    private void sendDeleteAccountRequestWS() {
        // The payload is null; this method only dispatches the event, and completion is learned
        // only through the broadcast handled by mMessageReceiver.
        DialerEventHook.getInstance().dispatchEvent(DialerEvent.SendDeleteMyAccountWsMessage, null);
    }

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Objects.equals(intent.getAction(), "com.elvalio.itelmobiledialer.deleteaccount")) {

                // The dialog is hidden before the extras are inspected, so the spinner goes away
                // even when extras are null or carry neither key; in that case nothing else
                // happens.
                hideProgressDialog();
                Bundle data = intent.getExtras();
                if (data != null) {
                    // Only the presence of the key is tested, not its value, and "success" is
                    // checked first, so a bundle holding both keys starts the logout.
                    if (data.containsKey("success")) {
                        new LogoutAsyncTask(DeleteMyAccountActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (data.containsKey("failed")) {
                        alert("Delete account failed");
                    }
                }
            }
        }
    };

    private void alert(String message) {
        try {
            AlertDialog.Builder builder = DialogFactory.getDialogBuilder(this);
            builder.setMessage(message);
            builder.setPositiveButton("OK", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    private void hideProgressDialog() {
        try {
            // Setting the field to null after dismissing makes a repeated call a no-op.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressDialog(String messageStr) {
        try {
            // Any exception while building or showing the dialog is printed and swallowed, so the
            // caller still goes on to dispatch the delete request.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(messageStr);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void deleteLastContactFromFile() {
        try {
            Log.w("Logout", "Logging out.. deleteLastContactFromFile()");
            // The in-memory list is cleared and the empty list is serialized to LAST_CONTACTS.data
            // before that file is removed with Context.deleteFile.
            if (DialerService.getLastContact() != null) {
                DialerService.getLastContact().clear();
                final ObjectOutputStream objectOutputStream = new ObjectOutputStream
                        (openFileOutput("LAST_CONTACTS.data", MODE_PRIVATE));
                objectOutputStream.writeObject(DialerService.getLastContact());
                objectOutputStream.close();
            }
            deleteFile("LAST_CONTACTS.data");
            // A File built from the bare name resolves against the process working directory, not
            // the app's private files directory used by openFileOutput.
            File lastContactsFile = new File("LAST_CONTACTS.data");
            if (lastContactsFile.exists()) {
                boolean deleted = lastContactsFile.delete();
                Log.w("Logout", "Logging out.. deleting message queue status: " + deleted);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteMessageQueue() {
        try {
            Timber.w("Logging out.. deleteMessageQueue()");
            // After this runs, IMMessageProcessor.messageQueue is null, so any code reading that
            // static field must handle null.
            if (IMMessageProcessor.messageQueue != null) {
                IMMessageProcessor.messageQueue.clear();
                IMMessageProcessor.messageQueue = null;
            }
        } catch (Exception e) {
            Timber.w(e);
        }
    }
}
