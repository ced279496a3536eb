package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size helpers for laying out media.
 */
public class ImageResizeUtil {

    public static int getDisplayWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
