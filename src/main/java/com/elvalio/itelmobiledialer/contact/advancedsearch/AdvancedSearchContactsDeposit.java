package com.elvalio.itelmobiledialer.contact.advancedsearch;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the contacts of the last organogram result for the advanced search contact list.
 */
public class AdvancedSearchContactsDeposit {
    private static List<Contact> data = new ArrayList<>();

    private AdvancedSearchContactsDeposit() {
    }

    public static synchronized void set(List<Contact> contacts) {
        data = contacts == null ? new ArrayList<>() : new ArrayList<>(contacts);
    }

    public static synchronized List<Contact> getData() {
        return new ArrayList<>(data);
    }
}
