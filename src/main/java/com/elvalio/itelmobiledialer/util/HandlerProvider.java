package com.elvalio.itelmobiledialer.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Shared handlers: one on the main thread, one on a background thread.
 */
public class HandlerProvider {
    private static Handler uiHandler;
    private static Handler handler;

    private HandlerProvider() {
    }

    public static synchronized Handler getUiHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("HandlerProvider");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
