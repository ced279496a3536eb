/*
 * Base for chainable analytics events. Subclasses collect string attributes through
 * putCustomAttribute and copy them into the Bundle that their getEventBundle builds.
 */
package com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics;

import android.os.Bundle;

import java.util.HashMap;

public abstract class BaseEvent<T extends BaseEvent<T>> {
    private HashMap<String, String> customAttributes = new HashMap<>();


    /**
     * Returns this cast to the subclass type T, so chained calls keep the subclass's own put
     * methods. A repeated name overwrites the earlier value.
     */
    public T putCustomAttribute(String attributeName, String attributeValue) {
        customAttributes.put(attributeName, attributeValue);
        return (T) this;
    }


    HashMap<String, String> getCustomAttributes() {
        return customAttributes;
    }

    abstract Bundle getEventBundle();
}
