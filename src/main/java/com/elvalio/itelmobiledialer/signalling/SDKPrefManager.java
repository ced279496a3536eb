package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.SharedPreferences;

/** Small persistent state of the engine: history-loading flag and the last time it was online. */
public class SDKPrefManager {
    private static final String FILE = "SDKPreference";
    private static final String MAIN_HISTORY_FIRST_TIME = "main_history_loading_first_time";
    private static final String LAST_ONLINE_TIME = "last_online_time";

    private static SharedPreferences prefs() {
        SIPProvider provider = SIPProvider.getSipProvider();
        return provider == null ? null : provider.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void setIsMainHistoryLoadingForFirstTime(boolean value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putBoolean(MAIN_HISTORY_FIRST_TIME, value).apply();
    }

    public static void setLastOnlineTime(long time) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putLong(LAST_ONLINE_TIME, time).apply();
    }

    public static long getLastOnlineTime() {
        SharedPreferences p = prefs();
        return p == null ? 0 : p.getLong(LAST_ONLINE_TIME, 0);
    }
}
