package com.elvalio.itelmobiledialer.contact.sync;

/**
 * Gets (error, null) when a contact list request fails and (null, response) when it succeeds.
 */
public interface ContactFetchListener {
    void onContactFetched(Exception error, ContactSyncResponse response);
}
