package com.elvalio.itelmobiledialer.braodcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends one-word signals inside the process: to DialerService on its GUI intent, or to the
 * dashboard on its intent. The signal is the extra's key; register must run first.
 */
public class SimpleBroadcaster {
    private static final String DIALER_ACTION = "com.elvalio.itelmobiledialer.dialerguiintent";
    private static final String DASHBOARD_ACTION = "com.elvalio.itelmobiledialer.dashboardintent";

    private static LocalBroadcastManager localBroadcastManager;

    public static void register(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static void sendSignalToDialer(String signalType) {
        Intent intent = new Intent(DIALER_ACTION);
        intent.putExtra(signalType, "");
        localBroadcastManager.sendBroadcast(intent);
    }

    public static void sendSignal(String signalType) {
        Intent intent = new Intent(DASHBOARD_ACTION);
        intent.putExtra(signalType, true);
        localBroadcastManager.sendBroadcast(intent);
    }
}
