package com.elvalio.itelmobiledialer.util;

import android.content.Context;

public class CallUtil {
    private CallUtil() {
    }

    /**
     * Hands a video call signalling payload (e.g. an ICE candidate) to DialerService, which sends
     * it over the web socket.
     */
    public static void sendVideoWSMessage(Context context, String payload) {
        IntentUtil.sendWSInterTerminalMessage(context, payload);
    }
}
