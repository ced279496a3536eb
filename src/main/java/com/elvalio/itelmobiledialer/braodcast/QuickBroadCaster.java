package com.elvalio.itelmobiledialer.braodcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends a ready-made intent as a local broadcast without a context at hand.
 */
public class QuickBroadCaster {
    private static LocalBroadcastManager localBroadcastManager;

    public static void initialize(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static void broadcast(Intent intent) {
        localBroadcastManager.sendBroadcast(intent);
    }
}
