/*
 * Runs a logout in the background behind a progress dialog, then shuts down the dialer and sends
 * the user back to the splash screen.
 */
package com.elvalio.itelmobiledialer.profile.logout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.itelmobiledialer.util.IntentUtil;

public class LogoutAsyncTask extends AsyncTask<String, Void, Boolean> {

    private final Context context;
    ProgressDialog progressDialog;

    public LogoutAsyncTask(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Logging out. Application will be closed after this process.");
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... voids) {
        LogoutPerformer.logout(context);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean s) {

        // Runs on the UI thread after logout: it stops the dialer service, broadcasts the exit
        // message, dismisses the dialog and relaunches the splash screen.
        IntentUtil.stopDialerService(context.getApplicationContext());
        IntentUtil.sendAppExitMessage(context.getApplicationContext());
        Log.w("Logout", "Logging out.. on post ex");
        progressDialog.dismiss();
        restartApp();
    }

    void restartApp() {
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK lets the start work from a context that is not an Activity, while CLEAR_TOP
        // drops screens above an existing splash instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
