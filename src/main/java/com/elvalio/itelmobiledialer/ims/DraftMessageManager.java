package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the unsent text of each chat, so it is back when the chat is opened again.
 */
public class DraftMessageManager {
    private static SharedPreferences preferences;

    public static void prepare(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("draft_messages", Context.MODE_PRIVATE);
    }

    public static void saveDraft(String target, String text) {
        if (preferences == null || target == null) return;
        if (text == null || text.isEmpty()) preferences.edit().remove(target).apply();
        else preferences.edit().putString(target, text).apply();
    }

    public static String getDraft(String target) {
        if (preferences == null || target == null) return "";
        return preferences.getString(target, "");
    }
}
