package com.elvalio.itelmobiledialer.appDatabase.repo;

import androidx.lifecycle.LiveData;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.List;
import java.util.Set;

public class BlockRepo {
    private static final BlockRepo ourInstance = new BlockRepo();

    private BlockRepo() {
    }

    public static BlockRepo get() {
        return ourInstance;
    }

    public void createBlockContactEntries(List<String> numbers) {
        for (String number : numbers) {
            AppDatabase.get().blockDao().addBlockContact(number);
        }
    }

    public void deleteBlockContactsNotINMap(Set<String> numbers) {
        AppDatabase.get().blockDao().deleteBlockContactsNotIn(numbers);
    }

    public void deleteBlockContact(String number) {
        AppDatabase.get().blockDao().deleteBlockContact(number);
    }

    public void addBlockContact(String number) {
        AppDatabase.get().blockDao().addBlockContact(number);
    }

    public boolean isBlockedContact(String number) {
        return AppDatabase.get().blockDao().isBlockedContact(number);
    }

    public LiveData<Boolean> isBlockedContactLive(String number) {
        return AppDatabase.get().blockDao().isBlockedContactLive(number);
    }
}
