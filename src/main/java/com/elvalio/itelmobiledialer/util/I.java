package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short helpers for toasts and tagged log lines. The builder sets the tag and the lowest level
 * that is written; before build() the defaults (tag "I", level DEBUG) apply.
 */
public class I {
    public enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR, NONE
    }

    private static Context context;
    private static Handler uiHandler;
    private static String tag = "I";
    private static LogLevel logLevel = LogLevel.DEBUG;

    private I() {
    }

    public static Builder getBuilder(Context context) {
        return new Builder(context);
    }

    private static Context context() {
        return context != null ? context : AppContext.getAccess().getContext();
    }

    public static void toast(String message) {
        toast(message, false);
    }

    /**
     * Shows the toast on the main thread from any thread; long when requested.
     */
    public static void toast(String message, boolean longToast) {
        final Context ctx = context();
        if (ctx == null || message == null) {
            return;
        }
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        final int duration = longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, message, duration).show();
        } else {
            uiHandler.post(() -> Toast.makeText(ctx, message, duration).show());
        }
    }

    /**
     * A long toast, for messages the user must not miss.
     */
    public static void tooooooast(String message) {
        toast(message, true);
    }

    public static void log(Object message) {
        if (logLevel.ordinal() <= LogLevel.INFO.ordinal()) {
            android.util.Log.i(tag, String.valueOf(message));
        }
    }

    public static void err(Object error) {
        if (logLevel.ordinal() <= LogLevel.ERROR.ordinal()) {
            if (error instanceof Throwable) {
                android.util.Log.e(tag, String.valueOf(((Throwable) error).getMessage()), (Throwable) error);
            } else {
                android.util.Log.e(tag, String.valueOf(error));
            }
        }
    }

    /**
     * Drops the held context and handler; a later call falls back to AppContext.
     */
    public static void destroy() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        uiHandler = null;
        context = null;
    }

    public static final class Builder {
        private final Context context;
        private LogLevel logLevel = LogLevel.DEBUG;
        private String logTag = "I";

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder logLevel(LogLevel level) {
            this.logLevel = level;
            return this;
        }

        public Builder logTag(String tag) {
            this.logTag = tag;
            return this;
        }

        public void build() {
            I.context = context;
            I.logLevel = logLevel;
            I.tag = logTag;
            I.uiHandler = new Handler(Looper.getMainLooper());
        }
    }
}
