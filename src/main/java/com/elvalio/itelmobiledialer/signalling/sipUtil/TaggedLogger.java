package com.elvalio.itelmobiledialer.signalling.sipUtil;

import timber.log.Timber;

/** Logs through Timber under a fixed tag. */
public class TaggedLogger {
    private final String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }

    public void log(Object message) {
        Timber.tag(tag).d(String.valueOf(message));
    }

    public void error(Throwable t) {
        Timber.tag(tag).e(t);
    }

    public void error(Object message) {
        Timber.tag(tag).e(String.valueOf(message));
    }
}
