package com.elvalio.itelmobiledialer.util;

import android.net.Uri;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;

/**
 * Builds the dial string of a call-through call: the chosen access number, a pause, then the
 * destination in international form ended with "#". Without an access number the destination
 * is dialled directly.
 */
public class CallthroughProcessor {
    private CallthroughProcessor() {
    }

    /**
     * @param encode true to encode the result for a "tel:" URI
     */
    public static String processNumber(String number, boolean encode) {
        String destination = Util.translateNumber(number);
        String accessNumber = PreferenceDataManager.quickGet("access", "");
        if (accessNumber != null) {
            accessNumber = accessNumber.split("[;:]")[0].replaceAll("[^0-9+]", "");
        }
        String dial = TextUtils.isEmpty(accessNumber) ? destination : accessNumber + ",," + destination + "#";
        return encode ? Uri.encode(dial, "+,") : dial;
    }
}
