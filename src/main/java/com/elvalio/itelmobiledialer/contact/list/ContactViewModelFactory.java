/*
 * Carries the options for a ContactListViewModel. Each constructor sets the type plus at most one
 * of the own-contact flag or the except list, leaving the other at its default of true or null.
 */
package com.elvalio.itelmobiledialer.contact.list;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

public class ContactViewModelFactory implements ViewModelProvider.Factory {
    private ContactType contactType;
    boolean isOwnContactAllowed = true;
    List<String> exceptList = null;

    public ContactViewModelFactory(ContactType contactType) {
        this.contactType = contactType;
    }

    public ContactViewModelFactory(ContactType contactType, boolean isOwnContactAllowed) {
        this.contactType = contactType;
        this.isOwnContactAllowed = isOwnContactAllowed;
    }

    public ContactViewModelFactory(ContactType contactType, List<String> exceptList) {
        this.contactType = contactType;
        this.exceptList = exceptList;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Builds a ContactListViewModel whatever modelClass asks for. The unchecked cast holds
        // only when the requested class is ContactListViewModel or a supertype of it.
        return (T) new ContactListViewModel(contactType,isOwnContactAllowed,exceptList);
    }


}
