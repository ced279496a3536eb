/*
 * Process-wide FirebaseAnalytics wrapper made once under double-checked locking; creation sets two
 * user properties and logEvent copies key/value Pairs into a Bundle.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FBaseAnalytics {

    private static final String TAG = "FBAnalytics";
    private static volatile FBaseAnalytics analytics;
    private Context appContext = null;
    private SharedPreferences preferences;
    private FirebaseAnalytics mFirebaseAnalytics;

    private FBaseAnalytics(Context context) {
        // Only the application context is kept, so the singleton holds no Activity.
        appContext = context.getApplicationContext();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        preferences = appContext.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
    }

    public static FBaseAnalytics getFBAnalytics(Context c) {
        if (analytics == null) {
            synchronized (FBaseAnalytics.class) {
                if (analytics == null) {
                    // Set up fully before being stored in the volatile field, so no thread sees it
                    // without its user properties.
                    FBaseAnalytics created = new FBaseAnalytics(c);

                    created.mFirebaseAnalytics.setUserProperty("app_version", "1.1.33");
                    created.mFirebaseAnalytics.setUserProperty("release_type", "RELEASE");
                    analytics = created;
                }
            }
        }
        return analytics;
    }

    public void setUserID(String userID) {
        mFirebaseAnalytics.setUserId(userID);
    }

    public void logEvent(String eventName, Pair... params) {

        Log.i(TAG, "logEvent eventName " + eventName);

        Bundle bundle = new Bundle();

        // A repeated key keeps its last value; app_version is put after the loop and overrides any
        // Pair with that key, and with no Pairs it is the only entry.
        for (Pair param : params) {
            bundle.putString(param.getKey(), param.getValue());
        }
        bundle.putString("app_version", "1.1.33");

        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

}
