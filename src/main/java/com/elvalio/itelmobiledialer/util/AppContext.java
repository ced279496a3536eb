package com.elvalio.itelmobiledialer.util;

import android.content.Context;

/**
 * Holds the application context and name for code that has no context of its own.
 * BaseApplication.onCreate fills it first thing.
 */
public class AppContext {
    private static final AppContext access = new AppContext();

    private Context context;
    private String name;
    private volatile boolean appVisible;

    private AppContext() {
    }

    public static AppContext getAccess() {
        return access;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAppVisible() {
        return appVisible;
    }

    public void setAppVisible(boolean appVisible) {
        this.appVisible = appVisible;
    }
}
