/*
 * Invite event whose Bundle carries one email string, followed by every custom attribute.
 */
package com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics;

import android.os.Bundle;

import java.util.HashMap;

public class InviteEvent extends BaseEvent<InviteEvent> {
    private String email;

    /**
     * Stores the argument as the value sent under the key email.
     */
    public InviteEvent putMethod(String method) {
        this.email = method;
        return this;
    }

    @Override
    Bundle getEventBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("email", email);


        HashMap<String, String> customAttributes = getCustomAttributes();

        // Custom attributes are written after email, so an attribute named email replaces that
        // value.
        for (String key : customAttributes.keySet()) {
            bundle.putString(key, customAttributes.get(key));
        }

        return bundle;
    }
}
