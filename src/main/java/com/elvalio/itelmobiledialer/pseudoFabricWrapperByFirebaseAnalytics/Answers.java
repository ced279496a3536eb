package com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics;

import android.content.Context;

import com.elvalio.itelmobiledialer.util.Log;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The old Fabric Answers call shape, sending the events to Firebase Analytics. prepare() runs at
 * application start; when Firebase is not available the events are dropped.
 */
public class Answers {
    private static final String TAG = "Answers";
    private static final Answers instance = new Answers();

    private FirebaseAnalytics firebaseAnalytics;

    private Answers() {
    }

    public static void prepare(Context context) {
        try {
            instance.firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        } catch (RuntimeException e) {
            Log.e(TAG, "Firebase Analytics unavailable: " + e.getMessage());
        }
    }

    public static Answers getInstance() {
        return instance;
    }

    public void logSignUp(SignUpEvent event) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, event.getEventBundle());
        }
    }
}
