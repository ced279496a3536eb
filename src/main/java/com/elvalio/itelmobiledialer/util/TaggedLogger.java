package com.elvalio.itelmobiledialer.util;

/**
 * A logger bound to one tag.
 */
public class TaggedLogger {
    private final String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.i(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void error(Throwable throwable) {
        Log.e(tag, throwable == null ? "null" : String.valueOf(throwable.getMessage()), throwable);
    }
}
