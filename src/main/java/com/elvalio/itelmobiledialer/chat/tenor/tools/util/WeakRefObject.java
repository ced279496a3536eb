/*
 * Wraps a weak reference to an object so that holding the wrapper does not keep the object alive.
 * It exposes the object, the reference itself and a liveness check.
 */
package com.elvalio.itelmobiledialer.chat.tenor.tools.util;

import com.elvalio.itelmobiledialer.chat.tenor.tools.interfaces.IWeakRefObject;

import java.lang.ref.WeakReference;

public class WeakRefObject<CTX> implements IWeakRefObject<CTX> {

    private final WeakReference<CTX> mWeakRef;

    public WeakRefObject(final CTX ref) {
        // Creates a new weak reference, so the object can be collected once no strong references
        // remain.
        this(new WeakReference<CTX>(ref));
    }

    public WeakRefObject(final WeakReference<CTX> weakRef) {
        mWeakRef = weakRef;
    }

    @Override
    public CTX getRef() {
        // Returns null once the object has been collected.
        return mWeakRef.get();
    }

    @Override
    public WeakReference<CTX> getWeakRef() {
        return mWeakRef;
    }

    @Override
    public boolean hasRef() {
        return AbstractWeakReferenceUtils.isAlive(mWeakRef);
    }
}
