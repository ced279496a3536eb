/*
 * Contract for a component that reacts to taps on phonebook contacts and reports which contacts
 * are currently selected.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.interfaces;

import com.elvalio.itelmobiledialer.phonebook.Contact;

import java.util.ArrayList;

public interface ContactSelector {
    void onContactClick(Contact contact);
    ArrayList<Contact> getSelectedContacts();
}
