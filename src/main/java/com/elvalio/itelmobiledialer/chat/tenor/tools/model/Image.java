/*
 * Holds an image URL and its width and height, which Gson fills from a JSON "dims" array, and
 * derives an aspect ratio from those two values.
 */
package com.elvalio.itelmobiledialer.chat.tenor.tools.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image implements Serializable {
    private static final long serialVersionUID = -8616498739266612929L;

    private String url;

    @SerializedName("dims")
    private int[] dimensions;

    public String getUrl() {
        return getOrEmpty(url);
    }

   private String getOrEmpty(String url) {
        return TextUtils.isEmpty(url) ? "" : url;
    }

    /**
     * Returns -1 unless the array holds exactly two values; the first value is the width and the
     * second is the height.
     */
    public int getWidth() {
        return dimensions != null && dimensions.length == 2 ? dimensions[0] : -1;
    }

    public int getHeight() {
        return dimensions != null && dimensions.length == 2 ? dimensions[1] : -1;
    }

    /**
     * A 480x270 image gives about 1.778. Zero height gives infinity or NaN, so the result falls
     * back to 16:9. Missing dimensions give -1/-1, which is 1.0, so that value is kept.
     */
    public float getAspectRatio() {
        float originalAspectRatio = (getWidth() * 1.0f) / getHeight();
        if (originalAspectRatio >= 0.01f && originalAspectRatio <= 5.01f) {
            return originalAspectRatio;
        }
        return 1.778f; // 16:9
    }
}
