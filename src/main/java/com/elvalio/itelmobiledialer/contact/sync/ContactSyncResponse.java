package com.elvalio.itelmobiledialer.contact.sync;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import java.util.List;

/**
 * Reply of the contact list route: the contacts and the server time of this sync.
 */
public class ContactSyncResponse {
    private List<Contact> contacts;
    private Long syncTime;

    public List<Contact> getContacts() {
        return contacts;
    }

    public Long getSyncTime() {
        return syncTime == null ? 0L : syncTime;
    }
}
