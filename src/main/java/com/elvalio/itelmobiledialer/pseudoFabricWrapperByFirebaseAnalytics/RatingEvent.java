/*
 * Rating event whose Bundle carries the rating as an int under the rating key and the content type
 * as a string, followed by every custom attribute.
 */
package com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics;

import android.os.Bundle;

import java.util.HashMap;

public class RatingEvent extends BaseEvent<RatingEvent> {
    /**
     * Stays 0 until putRating is called, and 0 is then what the Bundle carries.
     */
    private int rating;
    private String contentType;

    @Override
    Bundle getEventBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(AppEventType.RATING, rating);
        // A null content type is put as null, so the key is still present in the Bundle.
        bundle.putString("contentType", contentType);

        HashMap<String, String> customAttributes = getCustomAttributes();

        // Attributes come last, so one named rating or contentType replaces the typed value. For
        // rating, the int then becomes a string.
        for (String key : customAttributes.keySet()) {
            bundle.putString(key, customAttributes.get(key));
        }

        return bundle;
    }

    public RatingEvent putRating(int rating) {

        this.rating = rating;
        return this;
    }

    public RatingEvent putContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public int getRating() {
        return rating;
    }

    public String getContentType() {
        return contentType;
    }
}
