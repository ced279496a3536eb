/*
 * Static wrapper around one Android SharedPreferences file named "DialerPreference" that stores
 * strings, booleans, ints, longs and floats. Every key first passes through
 * SharedPrefEncrypt.getEncodedKey, and string values also pass through getEncodedValue on write
 * and getDecodedValue on read. register must run before any other call, because every method
 * dereferences the static preference field and throws NullPointerException while it is unset.
 * Writes use apply, so they return before the data reaches disk.
 */
package com.elvalio.itelmobiledialer.data;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonPreference {
    private static SharedPreferences preference;

    public static void register(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        preference = context.getSharedPreferences("DialerPreference", 0);
    }

    /**
     *
     * These functions will push and read data in encoded format
     */

    public static void quickPut(String key, String value) {
        preference.edit().putString(SharedPrefEncrypt.getEncodedKey(key),
                SharedPrefEncrypt.getEncodedValue(value)).apply();
    }

    public static void quickPut(String key, boolean value) {
        preference.edit().putBoolean(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    public static void quickPut(String key, int value) {
        preference.edit().putInt(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    public static void quickPut(String key, long value) {
        preference.edit().putLong(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    public static void quickPut(String key, float value) {
        preference.edit().putFloat(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    public static boolean quickGet(String key, boolean value) {
        return preference.getBoolean(SharedPrefEncrypt.getEncodedKey(key), value);
    }

    public static String quickGet(String key, String defaultValue) {
        String value = preference.getString(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
        // When the key is absent, getString returns defaultValue itself, which this test catches,
        // so the default comes back undecoded; a null default with no entry returns null.
        if (value != null && !value.equals(defaultValue))
            return SharedPrefEncrypt.getDecodedValue(value);
        else
            return defaultValue;
    }

    public static int quickGet(String key, int value) {
        return preference.getInt(SharedPrefEncrypt.getEncodedKey(key), value);
    }
    public static float quickGet(String key, float value) {
        return preference.getFloat(SharedPrefEncrypt.getEncodedKey(key), value);
    }
    public static long quickGet(String key, long value) {
        return preference.getLong(SharedPrefEncrypt.getEncodedKey(key), value);
    }
}
