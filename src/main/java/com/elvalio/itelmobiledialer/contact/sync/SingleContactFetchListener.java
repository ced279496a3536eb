package com.elvalio.itelmobiledialer.contact.sync;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

/**
 * Gets (error, null) when a single contact lookup fails and (null, contact) when it succeeds.
 */
public interface SingleContactFetchListener {
    void onContactFetched(Exception error, Contact contact);
}
