/*
 * Tables and helpers that map stored language values to display names, locale codes and country
 * codes, plus the selection list shown to users. The stored "language" value is -1 for device
 * language, 0 for Bengali or 1 for English, while list positions are that value plus one. A shared
 * LiveData carries the display name so observers see changes made through setLanguage.
 */
package com.elvalio.itelmobiledialer.language;

import androidx.lifecycle.MutableLiveData;

import com.elvalio.itelmobiledialer.data.CommonPreference;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;

import java.util.HashMap;

public class Languages {

    /**
     * All three maps are keyed by the stored value (BENGALI or ENGLISH); lookups for any other key
     * use the getters' fallbacks.
     */
    private final static HashMap<Integer, String> valueToString = new HashMap<>(2);
    private final static HashMap<Integer, String> valueToLocale = new HashMap<>(2);
    private final static HashMap<Integer, String> valueToCountryISO = new HashMap<>(2);

    public final static int DEFAULT_DEVICE_LANGUAGE = -1;
    public final static int BENGALI = 0;
    public final static int ENGLISH = 1;


    static {
        valueToString.put(Languages.BENGALI, "Bengali");
        valueToString.put(Languages.ENGLISH, "English");

        valueToLocale.put(Languages.BENGALI, "bn");
        valueToLocale.put(Languages.ENGLISH, "en");

        valueToCountryISO.put(Languages.BENGALI, "BD");

        valueToCountryISO.put(Languages.ENGLISH, "US");
    }

    public static String getLocaleByValue(int value) {
        if (valueToLocale.containsKey(value))
            return valueToLocale.get(value);
        else
            return "en";
    }

    public static String getLanguageNameByPosition(int position) {
        if (valueToString.containsKey(position))
            return valueToString.get(position);
        else
            return "";
    }

    /**
     * Index order must stay in step with the constants: position 0 is device language (-1), 1 is
     * BENGALI (0), 2 is ENGLISH (1).
     */
    public static String[] getLanguages() {
        //noinspection UnnecessaryLocalVariable
        String[] languages = {
                "Device Language",
                "Bengali",
                "English"
        };
        return languages;
    }

    /**
     * The stored value is shifted by one to index the list, so an out-of-range value throws
     * and yields "English".
     */
    public static String getCurrentSelectedLanguage() {
        try {
            return getLanguages()[CommonPreference.quickGet("language", Languages.DEFAULT_DEVICE_LANGUAGE) + 1];
        } catch (Exception e) {
            return "English";
        }
    }

    /**
     * Single instance shared by every caller; each getLiveCurrentSelectedLanguage call resets its
     * value from preferences.
     */
    private static MutableLiveData<String> languageLiveData = new MutableLiveData<>();

    /**
     * Calls setValue, so it must run on the main thread.
     */
    public static MutableLiveData<String> getLiveCurrentSelectedLanguage() {
        String language;
        try {
            language = getLanguages()[CommonPreference.quickGet("language", Languages.DEFAULT_DEVICE_LANGUAGE) + 1];
        } catch (Exception e) {
            language = "English";
        }
        languageLiveData.setValue(language);
        return languageLiveData;
    }

    /**
     * Takes a list position and stores it minus one, e.g. position 2 ("English") stores 1 and
     * position 0 stores -1 (device language).
     */
    public static void setLanguage(int language) {
        PreferenceDataManager.quickPut("language", language - 1);
        // Publishes the chosen display name right away; a position outside 0 to 2 throws here
        // after the value has already been stored.
        languageLiveData.setValue(getLanguages()[language]);
    }

    public static String getCountryISOByValue(int valueToCountryISOCode) {
        if (valueToCountryISO.containsKey(valueToCountryISOCode))
            return valueToCountryISO.get(valueToCountryISOCode);
        else
            return "US";
    }
}
