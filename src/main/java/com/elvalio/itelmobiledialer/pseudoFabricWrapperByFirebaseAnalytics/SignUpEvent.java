/*
 * Sign-up event whose Bundle carries the method string and a success flag, followed by every
 * custom attribute.
 */
package com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics;

import android.os.Bundle;

import java.util.HashMap;

public class SignUpEvent extends BaseEvent<SignUpEvent> {
    private String method;
    /**
     * Defaults to false, so the Bundle reports failure unless putSuccess(true) is called.
     */
    private boolean success;

    public SignUpEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    public SignUpEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }


    @Override
    Bundle getEventBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        bundle.putBoolean("success", success);


        HashMap<String, String> customAttributes = getCustomAttributes();

        // Written after method and success, so an attribute with either name replaces that value.
        for (String key : customAttributes.keySet()) {
            bundle.putString(key, customAttributes.get(key));
        }

        return bundle;
    }

}
