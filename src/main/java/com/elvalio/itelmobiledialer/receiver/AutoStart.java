/*
 * Receives a broadcast and opens the splash screen as a launcher-style main activity, but only
 * when the stored autostart preference is true.
 */
package com.elvalio.itelmobiledialer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;

public class AutoStart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent arg1) {
        Boolean autostart = false;
        try {
            // A stored value of another type throws ClassCastException, which leaves autostart
            // false.
            autostart = PreferenceDataManager.quickGet("autostart", false);
        } catch (ClassCastException ex) {
        }

        if (autostart) {
            Intent intent = new Intent(context, SplashScreenActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is required when starting an activity from a receiver's non-activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
