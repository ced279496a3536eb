package com.elvalio.itelmobiledialer.util;

/**
 * Quick debug printing to logcat. pntWithTag uses the tag last given to setTag.
 */
public class SOUT {
    private static final String DEFAULT_TAG = "SOUT";
    private static String tag = DEFAULT_TAG;

    private SOUT() {
    }

    public static void setTag(String newTag) {
        tag = newTag == null ? DEFAULT_TAG : newTag;
    }

    public static void Log(String message) {
        Log.i(DEFAULT_TAG, message);
    }

    public static void pnt(String message) {
        Log.i(DEFAULT_TAG, message);
    }

    public static void pntWithTag(String message) {
        Log.i(tag, message);
    }

    public static void log(Class<?> from, String message) {
        Log.i(from.getSimpleName(), message);
    }
}
