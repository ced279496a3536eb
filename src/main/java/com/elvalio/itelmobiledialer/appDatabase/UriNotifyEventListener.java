package com.elvalio.itelmobiledialer.appDatabase;

/**
 * Told after a stored entity changed, so the holder of a content uri can notify its observers.
 */
public interface UriNotifyEventListener {
    void notifyUri();
}
