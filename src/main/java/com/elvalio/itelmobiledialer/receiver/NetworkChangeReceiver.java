/*
 * Relays every broadcast it receives as a TYPE_NETWORK_STATE_CHANGED signal through
 * SimpleBroadcaster, without reading the intent.
 */
package com.elvalio.itelmobiledialer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        SimpleBroadcaster.sendSignal("TYPE_NETWORK_STATE_CHANGED");
    }
}
