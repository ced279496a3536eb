package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.lifecycle.LiveData;

import java.util.Collection;

/**
 * The block table: one row per blocked number.
 */
public interface BlockDao {
    void addBlockContact(String number);

    void deleteBlockContact(String number);

    void deleteBlockContactsNotIn(Collection<String> numbers);

    boolean isBlockedContact(String number);

    LiveData<Boolean> isBlockedContactLive(String number);
}
