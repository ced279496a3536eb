/*
 * Keeps a short rolling log in a private SharedPreferences file named "logs", under the key
 * "lastLog". Each entry is placed in front of the stored text and the result is cut to 8000
 * characters. A lazily created single instance sets up the preferences once.
 */
package com.elvalio.itelmobiledialer.developerTools;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvalio.itelmobiledialer.util.AppContext;

@SuppressWarnings("ResultOfMethodCallIgnored")
class SmallLogs {
    private static SmallLogs smallLogs;
    private static SharedPreferences preferences;

    private SmallLogs() {
        // Assigns the static preferences field, so getInstance must be called before log or
        // getLastLog can be used.
        preferences = AppContext.getAccess().getContext().getSharedPreferences("logs", Context.MODE_PRIVATE);
    }

    public static SmallLogs getInstance() {
        if (smallLogs == null) {
            smallLogs = new SmallLogs();
        }
        return smallLogs;
    }

    public void log(String log) {
        // Entries are joined with "\n\r". Because the oldest text sits at the end, the cut can
        // split an old entry partway through.
        String combined = log + "\n\r" + getLastLog();
        // keep at most the newest 8000 characters
        String lastLog = combined.substring(0, Math.min(combined.length(), 8000));
        // apply saves in the background but updates the in-memory value right away, so the next
        // getLastLog already sees this entry.
        preferences.edit().putString("lastLog", lastLog).apply();
    }

    public String getLastLog() {
        return preferences.getString("lastLog", "");
    }
}
