package com.elvalio.itelmobiledialer.braodcast;

import android.content.Intent;

import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.Constants;

/**
 * Sends app-wide (non-local) signals, for receivers registered with Context.registerReceiver.
 */
public class SignalBroadcaster {
    public enum SignalType {
        CONTACT_LOADED(Constants.CONTACT_LOADED_TO_LOCATLDB_INTENT_FILTER);

        private final String action;

        SignalType(String action) {
            this.action = action;
        }
    }

    public static void sendSignal(SignalType signalType) {
        android.content.Context context = AppContext.getAccess().getContext();
        context.sendBroadcast(new Intent(signalType.action).setPackage(context.getPackageName()));
    }
}
