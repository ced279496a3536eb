package com.elvalio.itelmobiledialer;

import android.app.Activity;

/** temporary */
public class AppStartTestAccess {
    public static Activity startLauncher() throws ClassNotFoundException {
        return AppStartTest.startLauncher();
    }
}
