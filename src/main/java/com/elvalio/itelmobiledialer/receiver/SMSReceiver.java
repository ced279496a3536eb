/*
 * Broadcast receiver whose onReceive does nothing with incoming broadcasts; the class also holds a
 * check for SMS integration.
 */
package com.elvalio.itelmobiledialer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvalio.itelmobiledialer.data.UserDataManager;

public class SMSReceiver extends BroadcastReceiver {

    public SMSReceiver() {
        super();
    }

    /**
     * True only when username and password are both non-empty and the given preferences hold
     * integratewithsms as true.
     */
    private boolean shouldCaptureSMS(final SharedPreferences pref) {
        final String username = UserDataManager.getUserName();
        final String password = UserDataManager.getUserPassword();
        final boolean integrateWithSms = pref.getBoolean("integratewithsms", false);

        return username.length() != 0 && password.length() != 0 && integrateWithSms;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }


}
