/*
 * Posts in-process broadcasts through LocalBroadcastManager. Exit and stop requests go to the
 * dialer GUI action or the splash action, each with an empty extra whose key names the request.
 * Call requests carry the number as the value of a key picked by request type. register must run
 * before throughIntent, because it stores the shared manager and fills the type-to-key map that
 * throughIntent reads. The three stop and exit helpers fetch a manager from their own context and
 * need no registration.
 */
package com.elvalio.itelmobiledialer.wrappres;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

public class IntentUtil {

    private static LocalBroadcastManager localBroadcastManager;
    /**
     * Filled by register with one extra key for each of the three RequestType values.
     */
    private static HashMap<RequestType, String> requestTypeStringHashMap;

    public static void stopDialerService(Context context) {
        final Intent messageIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        messageIntent.putExtra("exit", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(messageIntent);
    }

    public static void sendAppExitMessage(Context context) {
        final Intent messageIntent = new Intent("splash_intent");
        messageIntent.putExtra("exit", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(messageIntent);
    }

    public static void stopSIPProvider(Context context) {
        final Intent messageIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        messageIntent.putExtra("stop_sipprovider", "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(messageIntent);
    }

    public static void register(Context context) {
        IntentUtil.localBroadcastManager = LocalBroadcastManager.getInstance(context);

        requestTypeStringHashMap = new HashMap<>(RequestType.values().length);
        requestTypeStringHashMap.put(RequestType.AUDIO_CALL, "startcall");
        requestTypeStringHashMap.put(RequestType.VIDEO_CALL, "startvideocall");
        requestTypeStringHashMap.put(RequestType.PAID_CALL, "startpaidcall");
    }

    static void throughIntent(RequestType requestType, String uri) {
        // The map gives the extra key, e.g. VIDEO_CALL becomes "startvideocall", and uri travels
        // as that extra's value.
        sendIntentMessageToDialer(requestTypeStringHashMap.get(requestType), uri);
    }

    private static void sendIntentMessageToDialer(String request, String phoneNumber) {
        Intent callBroadcastIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        callBroadcastIntent.putExtra(request, phoneNumber);
        localBroadcastManager.sendBroadcast(callBroadcastIntent);
    }

    enum RequestType {
        AUDIO_CALL,
        VIDEO_CALL,
        PAID_CALL
    }
}
