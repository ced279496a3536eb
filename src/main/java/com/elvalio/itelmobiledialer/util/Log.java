package com.elvalio.itelmobiledialer.util;

import com.elvalio.itelmobiledialer.Config.DebugConfig;

/**
 * The app's logger, shaped like android.util.Log. Lines go to logcat while DebugConfig allows
 * logcat output.
 */
public class Log {
    private Log() {
    }

    public static void v(String tag, String msg) {
        if (DebugConfig.getPrintLogcatLog()) android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (DebugConfig.getPrintLogcatLog()) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DebugConfig.getPrintLogcatLog()) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (DebugConfig.getPrintLogcatLog()) android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (DebugConfig.getPrintLogcatLog()) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (DebugConfig.getPrintLogcatLog()) android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
