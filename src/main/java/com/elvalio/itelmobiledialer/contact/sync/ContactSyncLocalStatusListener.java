/*
 * Callbacks for contact sync status: a completion call carrying a long total, and a call with no
 * arguments named hasMoreData.
 */
package com.elvalio.itelmobiledialer.contact.sync;

public interface ContactSyncLocalStatusListener {
    void onDone(long totalContactStored);
    void hasMoreData();
}
