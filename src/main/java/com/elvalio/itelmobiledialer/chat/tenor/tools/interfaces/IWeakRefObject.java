/*
 * Declares access to a CTX value both directly and as a WeakReference, plus a presence check.
 */
package com.elvalio.itelmobiledialer.chat.tenor.tools.interfaces;

import java.lang.ref.WeakReference;

public interface IWeakRefObject<CTX> {
    CTX getRef();

    WeakReference<CTX> getWeakRef();

    boolean hasRef();
}
