package com.elvalio.itelmobiledialer.arch;

import android.content.Context;
import android.content.res.Resources;

/**
 * Gives strings and resources to code that holds no context. BaseApplication initializes it.
 */
public class Supplier {
    private static Context context;

    private Supplier() {
    }

    public static void initialize(Context context) {
        Supplier.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Resources getResource() {
        return context.getResources();
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    public static String[] getStringArray(int resId) {
        return context.getResources().getStringArray(resId);
    }
}
