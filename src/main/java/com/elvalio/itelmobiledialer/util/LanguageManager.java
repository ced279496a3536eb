/*
 * Sets the app's display language by choosing one index into the parallel LanguageISO and
 * CountryISO string arrays and writing a Locale built from that pair into the app resources'
 * configuration. The index is resolved once per process and kept in a static field. It comes first
 * from a saved preference, then from matching the handset's language code against LanguageISO, and
 * otherwise from a fixed fallback of 2. Later calls skip the lookup and only reapply the locale.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;

import java.util.Locale;

public class LanguageManager
{
    /**
     * -1 means not resolved yet; any other value is an index into both ISO arrays.
     */
    private static int currentIsoIndex = -1;

    //To generate Log using logger
    private static TaggedLogger logger = new TaggedLogger("LanguageManager");

    public static void initLanguage()
    {
        try
        {
            if (currentIsoIndex == -1)
            {
                currentIsoIndex = PreferenceDataManager.quickGet("LANGUAGE_ISO_POSITION", -1);
                logger.log("isoIndex = " + currentIsoIndex);
                if (currentIsoIndex == -1)
                {
                    String handsetLanguageISO = AppContext.getAccess().getContext().getResources().getConfiguration().locale.getLanguage();
                    logger.log("handsetLanguageISO = " + handsetLanguageISO);
                    String languageISO[] = AppContext.getAccess().getContext().getResources().getStringArray(R.array.LanguageISO);
                    for(int i = 0; i < languageISO.length; i++)
                    {
                        logger.log("i = " + i + " languageISO[i] = " + languageISO[i] + " vs handsetLanguageISO = " + handsetLanguageISO);
                        // The first case-insensitive match wins and is saved, so later process
                        // starts read it straight from preferences.
                        if(languageISO[i].equalsIgnoreCase(handsetLanguageISO))
                        {
                            currentIsoIndex = i;
                            PreferenceDataManager.quickPut("LANGUAGE_ISO_POSITION", i);
                            break;
                        }
                    }
                }
                // The fallback of 2 is not saved, so the handset lookup runs again on the next
                // process start.
                if (currentIsoIndex == -1)
                {
                    logger.log("isoIndex is -1");
                    currentIsoIndex = 2;
                }
            }

            Resources resources = AppContext.getAccess().getContext().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            // Language and country come from the same index, so the two arrays must stay in the
            // same order. An index past either array's end throws before the assignment, is caught
            // below, and leaves the locale unchanged.
            config.locale = new Locale(AppContext.getAccess().getContext().getResources().getStringArray(R.array.LanguageISO)[currentIsoIndex], AppContext.getAccess().getContext().getResources().getStringArray(R.array.CountryISO)[currentIsoIndex]);
            resources.updateConfiguration(config, dm);
        }
        catch (Exception e)
        {
            logger.error(e);
            e.printStackTrace();
        }
    }
}
