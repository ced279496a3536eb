package com.elvalio.itelmobiledialer.util;

import android.content.Context;

/**
 * The hook for the Stetho debug bridge. Stetho is not part of this build, so there is nothing to
 * start.
 */
public class StethoWrapper {
    private StethoWrapper() {
    }

    public static void initialize(Context context) {
    }
}
