/*
 * Fetches this device's Firebase registration token when the service runs and saves it in
 * preferences. FirebaseApp is initialised first, then the instance-ID lookup completes
 * asynchronously and hands the token to setFCMTokenToPref, which records it together with the type
 * "GMS".
 */
package com.elvalio.itelmobiledialer.service.firebase;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;

public class FCMRegistrationIntentService extends IntentService {
    private static final String TAG = "FCM_PUSH";

    public FCMRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            FirebaseApp.initializeApp(this);
            // The listener runs after onHandleIntent has returned, so the outer catch only covers
            // starting the lookup. A failure in the task itself is logged by the inner catch.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                try {
                    if (task.getResult() != null) {
                        String token = task.getResult().getToken();
                        Log.i(TAG, "FCM Registration Token: " + token);
                        setFCMTokenToPref(token);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed", e);
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
        }
    }

    private void setFCMTokenToPref(String token) {
        // A preference is written only when the token is non-null and differs from the stored one,
        // so a repeat lookup that returns the same token changes nothing.
        if (token != null && !token.equals(PreferenceDataManager.quickGet("gcm_registration_id", ""))) {
            PreferenceDataManager.quickPut("gcm_registration_id", token);
            PreferenceDataManager.quickPut("gcm_registration_type", "GMS");
        }
    }

    /**
     * Same rule as setFCMTokenToPref, applied to the "hms_" keys with the type "HMS".
     */
    private void setHMSTokenToPref(String token) {
        if (token != null && !token.equals(PreferenceDataManager.quickGet("hms_registration_id", ""))) {
            PreferenceDataManager.quickPut("hms_registration_id", token);
            PreferenceDataManager.quickPut("hms_registration_type", "HMS");
        }
    }
}
