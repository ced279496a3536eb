/*
 * Static wrapper around one private SharedPreferences file that holds notification and ringtone
 * settings. register must run before any getter or setter, since every method reads the static
 * field it assigns. On the first launch it also stores the default ringtone and notification tone.
 * quickPut writes synchronously with commit, while put queues the write with apply.
 */
package com.elvalio.itelmobiledialer.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvalio.itelmobiledialer.util.Ringer;

public class ToneSettings {

    private static final String NOTIFICATION_PREFERENCE_NAME = "notificationSettings";
    private static SharedPreferences preference;

    public static int quickGet(final String key, final int defaultValue) {
        return preference.getInt(key, defaultValue);
    }

    public static String quickGet(final String key, final String defaultValue) {
        return preference.getString(key, defaultValue);
    }

    public static boolean quickGet(final String key, final boolean defaultValue) {
        return preference.getBoolean(key, defaultValue);
    }

    public static void quickPut(final String key, final int value) {
        preference.edit().putInt(key, value).commit();
    }

    public static void quickPut(final String key, final boolean value) {
        preference.edit().putBoolean(key, value).commit();
    }

    public static void register(Context context) {
        preference = context.getSharedPreferences(NOTIFICATION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The flag reads true when it is absent, so defaults are written only while it is unset;
        // it is cleared before the defaults are queued.
        boolean isFirstLaunch = preference.getBoolean("NK_FIRST_LAUNCH", true);
        if (isFirstLaunch) {
            preference.edit().putBoolean("NK_FIRST_LAUNCH", false).apply();
            readyDefaultPreferenceValues();
        }
    }

    private static void readyDefaultPreferenceValues() {
        NotificationAndRingToneKey key = new NotificationAndRingToneKey("", "");
        // Both defaults go through put(String, String), so the tone URIs are stored as strings.
        put(key.getKeyRingtone(), Ringer.getDefaultRingToneUri());
        put(key.getKeyNotificationTone(), AppNotificationManagement.getDefaultNotificationToneUri());
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as true, so such a setting counts as on until it is explicitly
        // stored as false.
        return preference.getBoolean(key, true);
    }

    public static void put(String key, int value) {
        preference.edit().putInt(key, value).apply();
    }

    public static void put(String key, String value) {
        preference.edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        preference.edit().putBoolean(key, value).apply();
    }
}
