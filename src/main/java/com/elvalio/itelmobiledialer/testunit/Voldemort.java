package com.elvalio.itelmobiledialer.testunit;

import android.util.Log;

/**
 * A test probe: logs, under WhiteBox's log tag, the place in the code it was called from.
 */
public class Voldemort {
    private static final String TEST_LOG_TAG = "testyTestLog";

    public static void avrakaDavra() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // 0 is getStackTrace, 1 is this method, 2 is the caller.
        String caller = stack.length > 2 ? stack[2].toString() : "unknown";
        Log.i(TEST_LOG_TAG, "avrakaDavra at " + caller);
    }
}
