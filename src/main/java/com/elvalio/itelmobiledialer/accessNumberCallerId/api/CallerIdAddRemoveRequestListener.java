package com.elvalio.itelmobiledialer.accessNumberCallerId.api;

public interface CallerIdAddRemoveRequestListener {
    /**
     * exception is null when the caller ID was added or removed.
     */
    void onDone(Exception exception);
}
