/*
 * Keeps per-account settings in one private SharedPreferences file held in a static field, with
 * typed get/put wrappers around it. register opens the file and, on the first run for that file,
 * writes default privacy, media and tone values. It must run before any other call, because every
 * accessor reads the field it sets. Privacy settings are stored as the ints 0, 1 and 2 and mapped
 * back to PrivacyStates by getPrivacy, while boolean arrays are spread over one size key and one
 * key per index.
 */
package com.elvalio.itelmobiledialer.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.text.TextUtils;

public class AccountPreference {
    private static SharedPreferences preference;
    private static final String ACCOUNT_PREFERENCE_NAME = "ACCOUNT_PREFERENCE";

    public static void register(Context context)
    {
        String name = "ifta";

        if(TextUtils.isEmpty(name))
        {
            return;
        }
        // The file name is ACCOUNT_PREFERENCE followed by name, so each distinct name gets its own
        // store.
        preference = context.getSharedPreferences(ACCOUNT_PREFERENCE_NAME+name, Context.MODE_PRIVATE);

        // FIRST_LAUNCH reads as true when absent, so defaults are written only the first time this
        // file is opened. The flag is cleared before they are written, and apply makes both
        // visible in memory at once while the disk write runs in the background.
        if(preference.getBoolean(Keys.FIRST_LAUNCH, true))
        {
            preference.edit().putBoolean(Keys.FIRST_LAUNCH, false).apply();

            readyDefaultPreferenceValues();
        }
    }

    /**
     * Profile picture and status privacy default to 1, which getPrivacy maps to MyContacts. All
     * four media flags default to true for both mobile data and Wi-Fi, and tones default to the
     * system ringtone and notification URIs.
     */
    private static void readyDefaultPreferenceValues()
    {

        // privacy default values
        put(Keys.PROFILE_PICTURE_PRIVACY, 1);
        put(Keys.STATUS_PRIVACY, 1);
        putArray(new boolean[]{true, true, true, true}, Keys.MEDIA_ON_MOBILE_DATA);
        putArray(new boolean[]{true, true, true, true}, Keys.MEDIA_ON_WIFI_DATA);
        put(Keys.RINGTONE_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString());
        put(Keys.NOTIFICATION_TONE_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
    }


    /**
     * Missing keys read as 0, which getPrivacy treats as EveryOne.
     */
    public static int get(String key)
    {
        return preference.getInt(key, 0);
    }

    public static int get(String key, int defaultValue)
    {
        return preference.getInt(key, defaultValue);
    }

    public static String get(String key, String defaultValue)
    {
        return preference.getString(key,defaultValue);
    }

    /**
     * Missing keys read as true, which also fills any array slot that getArray finds unset.
     */
    public static boolean getBoolean(String key)
    {
        return preference.getBoolean(key,true) ;
    }

    public static void put(String key, int value)
    {
        preference.edit().putInt(key,value).apply();
    }

    public static void put(String key, String value)
    {
        preference.edit().putString(key,value).apply();
    }

    public static void put(String key, boolean value)
    {
        preference.edit().putBoolean(key,value).apply();
    }

    /**
     * Values 0, 1 and 2 map to EveryOne, MyContacts and NoBody, and any other stored int falls
     * back to EveryOne.
     */
    public static PrivacyStates getPrivacy (String key)
    {
        int value=get(key);

        switch (value)
        {
            case 0: return PrivacyStates.EveryOne;
            case 1: return PrivacyStates.MyContacts;
            case 2: return PrivacyStates.NoBody;
        }
       return PrivacyStates.EveryOne;
    }

    /**
     * Same mapping, but a missing key uses defaultValue before mapping, and an unknown stored int
     * falls back to MyContacts rather than EveryOne.
     */
    public static PrivacyStates getPrivacy (String key, int defaultValue)
    {
        int value=get(key, defaultValue);

        switch (value)
        {
            case 0: return PrivacyStates.EveryOne;
            case 1: return PrivacyStates.MyContacts;
            case 2: return PrivacyStates.NoBody;
        }
        return PrivacyStates.MyContacts;
    }

    public static class Keys
    {

        static final String LANGUAGE = "KEY_LANGUAGE";
        static final String FIRST_LAUNCH = "FIRST_LAUNCH";

        public static final String PROFILE_PICTURE_PRIVACY = "PROFILE_PICTURE_PRIVACY";
        public static final String STATUS_PRIVACY = "STATUS_PRIVACY";

        public static final String MEDIA_ON_MOBILE_DATA = "MEDIA_ON_MOBILE_DATA";
        public static final String MEDIA_ON_WIFI_DATA = "MEDIA_ON_WIFI_DATA";
        public static final String RINGTONE_URI = "RINGTONE_URI";
        public static final String NOTIFICATION_TONE_URI = "NOTIFICATION_TONE_URI";

        public static final String KEY_SENDING_CHANGE_REQUEST_FOR = "KEY_SENDING_CHANGE_REQUEST_FOR";
        public static final String POPUP_NOTIFICATION = "POPUP_NOTIFICATION";
        public static final String VIBRATION_IN_IM = "VIBRATION_IN_IM";
        public static final String VIBRATION_IN_CALL = "VIBRATION_IN_CALL";

        public static final String RING_MUTE_STATUS = "RING_MUTE_STATUS";
        public static final String NOTIFICATION_MUTE_STATUS = "NOTIFICATION_MUTE_STATUS";


        public final static String CALL_FORWARDING = "CALL_FORWARDING";
        public final static String IS_ENABLED_CALL_FORWARDING = "IS_ENABLED_CALL_FORWARDING";

    }
    /**
     * Reads the layout written by putArray; with no size key the length is 0 and an empty array
     * comes back.
     */
    public static boolean[] getArray(String key) {
        final int length = get(key + "Size");
        boolean[] array = new boolean[length];
        for (int i = 0; i < length; i++)
            array[i] = getBoolean(key + "Index" + i);
        return array;
    }

    /**
     * Example: putArray({true, false}, "X") writes XSize = 2, XIndex0 = true and XIndex1 = false,
     * each through its own apply.
     */
    public static void putArray(boolean[] array, String key) {
        put(key + "Size", array.length);
        for (int i = 0; i < array.length; i++)
            put(key + "Index" + i, array[i]);
    }
    public class Constants{
        public static final int PROFILE_PICTURE_PRIVACY_REQUEST_CODE = 0;
        public static final int PROFILE_STATUS_PRIVACY_REQUEST_CODE = 1;
        public static final int DEFAULT_PRIVACY_REQUEST_CODE = -1;

    }
}
