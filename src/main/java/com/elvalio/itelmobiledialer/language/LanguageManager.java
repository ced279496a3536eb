/*
 * Applies the app's chosen language to a Context's resources, normally at startup. It reads the
 * stored "language" value and, when it is the device-default marker, derives the language from the
 * device locale instead. The value is then mapped through Languages to a language code and
 * country, which become the JVM default locale and the resource configuration. Resources loaded
 * through this context afterwards use the new locale.
 */
package com.elvalio.itelmobiledialer.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.util.I;

import java.util.Locale;

public class LanguageManager {

    private static final String TAG = "LanguageManager";

    public static void initialize(Context context) {

        int selectedLanguagePositionValue = PreferenceDataManager.quickGet("language", Languages.DEFAULT_DEVICE_LANGUAGE);

        Log.i(TAG, "initialize selectedLanguagePositionValue " + selectedLanguagePositionValue);

        // Device default resolves to a concrete language: a Bengali device locale gives 0
        // (BENGALI), every other locale gives 1 (ENGLISH).
        if (selectedLanguagePositionValue == Languages.DEFAULT_DEVICE_LANGUAGE) {
            Locale current = context.getResources().getConfiguration().locale;
            Log.i(TAG, "current locale " + current.getLanguage());
            if (current.getLanguage().equals("bn")) {
                selectedLanguagePositionValue = 0;
            } else {
                selectedLanguagePositionValue = 1;
            }
            Log.i(TAG, " selectedLanguagePositionValue " + selectedLanguagePositionValue);

        }

        I.log(selectedLanguagePositionValue);

        Log.i(TAG, "selectedLanguagePositionValue " + selectedLanguagePositionValue);
        if (selectedLanguagePositionValue == Languages.DEFAULT_DEVICE_LANGUAGE)
            return;

        // e.g. value 0 gives "bn" and "BD", value 1 gives "en" and "US"; unknown values fall back
        // to "en" and "US".
        String languageToLoad  = Languages.getLocaleByValue(selectedLanguagePositionValue);
        String countryISO  = Languages.getCountryISOByValue(selectedLanguagePositionValue);

        I.log(languageToLoad);

        Log.i(TAG, "languageToLoad " + languageToLoad);
        Log.i(TAG, "countryISO " + countryISO);

        Resources res = context.getResources();

        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();

        Locale locale = new Locale(languageToLoad, countryISO);

        // Setting the default as well as the configuration keeps Locale-sensitive formatting in
        // line with the loaded resources.
        Locale.setDefault(locale);
        // setLocale is used on API levels above Jelly Bean; older levels assign the public locale
        // field directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            conf.setLocale(locale);
        } else {
            conf.locale = locale;
        }
        // Pushes the modified configuration into the Resources object so later string lookups use
        // the chosen locale.
        res.updateConfiguration(conf, dm);
    }
}
