package com.elvalio.itelmobiledialer.appDatabase.repo;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.dao.ContactDao;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.contact.list.adapter.QueryContactListItem;

import java.util.Arrays;
import java.util.List;

/**
 * The stored address book. The paged lists and name lists take a LIKE filter (null for all) and
 * numbers to leave out.
 */
public class ContactRepo {
    private static final ContactRepo ourInstance = new ContactRepo();
    private static final int ALL = 0, APP = 1, BLOCKED = 2, NOT_BLOCKED = 3, FAVORITE = 4;

    private ContactRepo() {
    }

    public static ContactRepo get() {
        return ourInstance;
    }

    private static ContactDao dao() {
        return AppDatabase.get().contactDao();
    }

    public long insert(Contact contact) {
        return dao().insert(contact);
    }

    public List<Long> insertAll(List<Contact> contacts) {
        return dao().insertAll(contacts);
    }

    public List<Contact> getAllContacts() {
        return dao().getAll();
    }

    public int getContactTableSize() {
        return dao().getCount();
    }

    public List<String> getAllContactIdList() {
        return dao().getAllContactIdList();
    }

    public void deleteContactByContactIdList(List<String> contactIds) {
        dao().deleteByContactIds(contactIds);
    }

    public List<Contact> byPhoneNumbers(String[] numbers) {
        return dao().getByPhoneNumbers(Arrays.asList(numbers));
    }

    public Contact getByPhoneNumber(String number) {
        return dao().getByPhoneNumber(number);
    }

    public Contact getByProcessedNumber(String processedNumber) {
        return dao().getByProcessedNumber(processedNumber);
    }

    public List<Contact> getContactsBytId(String contactId) {
        return dao().getByContactId(contactId);
    }

    public String getContactIdByFlatNumber(String number) {
        return dao().getContactIdByNumber(number);
    }

    public String getContactPhoneNumber(String number) {
        String phoneNumber = dao().getPhoneNumber(number);
        return phoneNumber == null ? number : phoneNumber;
    }

    public String getContactProcessedNumberByPhoneNumber(String phoneNumber) {
        return dao().getProcessedNumberByPhoneNumber(phoneNumber);
    }

    public String getNameByNumber(String number) {
        return dao().getNameByNumber(number);
    }

    public String getNameByPhoneNumberOrProcessNumber(String number) {
        return dao().getNameByNumber(number);
    }

    public void updatePhoneNumber(String oldNumber, String newNumber) {
        dao().updatePhoneNumber(oldNumber, newNumber);
    }

    public void addToFavoriteByProcessedNumber(String processedNumber) {
        dao().setFavoriteByProcessedNumber(processedNumber, true);
    }

    public void removeFromFavoriteByProcessedNumber(String processedNumber) {
        dao().setFavoriteByProcessedNumber(processedNumber, false);
    }

    public void updateFavStatus(String processedNumber, String lookUpKey, int favorite) {
        dao().setFavoriteByProcessedNumberAndLookUpKey(processedNumber, lookUpKey, favorite == 1);
    }

    public LiveData<List<Contact>> getFavContactLiveData() {
        return dao().getFavoritesLive();
    }

    public LiveData<List<Contact>> getLiveContactRawDevTools() {
        return dao().getAllLive();
    }

    public DataSource.Factory<Integer, QueryContactListItem> getAllLivePagedFiltered(String filter, List<String> exceptList) {
        return dao().getPagedFiltered(ALL, filter, exceptList);
    }

    public DataSource.Factory<Integer, QueryContactListItem> getAppLivePagedFiltered(String filter, List<String> exceptList) {
        return dao().getPagedFiltered(APP, filter, exceptList);
    }

    public DataSource.Factory<Integer, QueryContactListItem> getBlockedLivePagedFiltered(String filter, List<String> exceptList) {
        return dao().getPagedFiltered(BLOCKED, filter, exceptList);
    }

    public DataSource.Factory<Integer, QueryContactListItem> getNotBlockedLivePagedFiltered(String filter, List<String> exceptList) {
        return dao().getPagedFiltered(NOT_BLOCKED, filter, exceptList);
    }

    public DataSource.Factory<Integer, QueryContactListItem> getFavoriteLivePagedFiltered(String filter, List<String> exceptList) {
        return dao().getPagedFiltered(FAVORITE, filter, exceptList);
    }

    public LiveData<List<String>> getAllContactNameFiltered(String filter, List<String> exceptList) {
        return dao().getNamesFiltered(ALL, filter, exceptList);
    }

    public LiveData<List<String>> getAppContactNameFiltered(String filter, List<String> exceptList) {
        return dao().getNamesFiltered(APP, filter, exceptList);
    }

    public LiveData<List<String>> getBlockedContactNameFiltered(String filter, List<String> exceptList) {
        return dao().getNamesFiltered(BLOCKED, filter, exceptList);
    }

    public LiveData<List<String>> getNotBlockedContactNameFiltered(String filter, List<String> exceptList) {
        return dao().getNamesFiltered(NOT_BLOCKED, filter, exceptList);
    }

    public LiveData<List<String>> getFavoriteContactNameFiltered(String filter, List<String> exceptList) {
        return dao().getNamesFiltered(FAVORITE, filter, exceptList);
    }
}
