package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.contact.list.adapter.QueryContactListItem;

import java.util.List;

/**
 * The contacts table, filled from the native address book (or the PBX directory). A filter is a
 * LIKE pattern on name or number; null matches every row. exceptList holds numbers to leave out.
 */
public interface ContactDao extends BaseDao<Contact> {
    List<Contact> getAll();

    LiveData<List<Contact>> getAllLive();

    List<Contact> getContactPhoneNumbersByFlatNumber(List<String> numbers);

    List<Contact> getByPhoneNumbers(List<String> numbers);

    Contact getByPhoneNumber(String number);

    Contact getByProcessedNumber(String processedNumber);

    List<Contact> getByContactId(String contactId);

    List<String> getAllContactIdList();

    void deleteByContactIds(List<String> contactIds);

    int getCount();

    String getNameByNumber(String number);

    String getContactIdByNumber(String number);

    String getPhoneNumber(String number);

    String getProcessedNumberByPhoneNumber(String phoneNumber);

    void updatePhoneNumber(String oldNumber, String newNumber);

    void setFavoriteByProcessedNumber(String processedNumber, boolean favorite);

    void setFavoriteByProcessedNumberAndLookUpKey(String processedNumber, String lookUpKey, boolean favorite);

    LiveData<List<Contact>> getFavoritesLive();

    /**
     * type: 0 every contact, 1 app users, 2 blocked, 3 not blocked, 4 favorites.
     */
    DataSource.Factory<Integer, QueryContactListItem> getPagedFiltered(int type, String filter, List<String> exceptList);

    /**
     * Subscribers with their contact details; the subscriber number is also given as
     * subscribed_number. The caller closes the cursor.
     */
    Cursor getSubscriberListCursor(String filter, boolean withKeysOnly);

    LiveData<List<String>> getNamesFiltered(int type, String filter, List<String> exceptList);
}
