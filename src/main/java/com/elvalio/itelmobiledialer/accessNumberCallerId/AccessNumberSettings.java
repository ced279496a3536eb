package com.elvalio.itelmobiledialer.accessNumberCallerId;

import android.content.Context;

import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;

/**
 * Opens the access number screen of the configured GUI: the location-filtered picker for Base,
 * the fixed list with caller IDs otherwise.
 */
public class AccessNumberSettings {

    public static void start(Context context) {
        if (ViewConfig.getAccessNumber() == GuiType.Base) {
            AccessNumberSettingActivity.start(context);
        } else {
            AccessNumberWithCallerIdSettingsActivity.start(context);
        }
    }
}
