/*
 * Detects the whole app going to and coming back from the background by counting activity resumes
 * minus pauses. When the count hits zero and is still zero one second later, it broadcasts a pause
 * command to the dialer and sets stopped; the next resume clears stopped and broadcasts the resume
 * command. init registers one instance with the Application.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;
    String TAG = "Foreground";
    /**
     * Set to the most recently created activity and used as the context for the broadcasts.
     */
    Context context;

    /**
     * Resumed activities minus paused ones; zero means none is in front.
     */
    int activityCreatedStopped;
    boolean stopped;

    public static void init(Application app) {
        if (instance == null) {
            app.registerActivityLifecycleCallbacks(instance = new Foreground());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        context = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {

        Log.d(TAG, "onActivityResumed");

        activityCreatedStopped += 1;
        // Only the first resume after the app has gone to the background sends this broadcast.
        if (stopped) {
            stopped = false;

            /*Disconnect and reconnect dialer using service command*/

            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
            intent.putExtra("RESUME_REGISTER_UNREGISTER_DIALER", "RESUME_REGISTER_UNREGISTER_DIALER");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

        Log.d(TAG, "onActivityPaused");

        activityCreatedStopped -= 1;

        if (activityCreatedStopped == 0) {
            // The one-second wait covers moving between activities: A pausing drops the count to
            // 0, B resuming raises it to 1, so the check in run sees 1 and sends nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activityCreatedStopped == 0) {
                        Log.d(TAG, "App in Background");

                        /*Disconnect and reconnect dialer using service command*/

                        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                        intent.putExtra("PAUSE_REGISTER_UNREGISTER_DIALER", "PAUSE_REGISTER_UNREGISTER_DIALER");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        // Set only after the pause broadcast, so a resume broadcast always follows
                        // one.
                        stopped = true;
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }
}
