package com.elvalio.itelmobiledialer.processor.directorySearch;

import com.elvalio.itelmobiledialer.processor.contactsearch.ContactEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the entries that a directory search has found so far.
 */
public interface DirectorySearchHook {
    void addResult(ArrayList<ContactEntry> result);

    List<ContactEntry> getResult();
}
