/*
 * Reports whether a weak reference exists and still holds its object; a null reference counts as
 * dead.
 */
package com.elvalio.itelmobiledialer.chat.tenor.tools.util;

import java.lang.ref.WeakReference;

public abstract class AbstractWeakReferenceUtils {

    public static <T> boolean isAlive(final WeakReference<T> weakReference) {
        if (weakReference != null) {
            return weakReference.get() != null;
        } else
            return false;
    }
}
