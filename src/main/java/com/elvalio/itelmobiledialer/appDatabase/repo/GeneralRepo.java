package com.elvalio.itelmobiledialer.appDatabase.repo;

import androidx.paging.DataSource;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.forward.MessageForwardSingleItem;

public class GeneralRepo {
    private static final GeneralRepo ourInstance = new GeneralRepo();

    private GeneralRepo() {
    }

    public static GeneralRepo get() {
        return ourInstance;
    }

    public DataSource.Factory<Integer, MessageForwardSingleItem> getForwardSingleItems(String filter) {
        return AppDatabase.get().messageDao().getForwardItems(filter);
    }

    public DataSource.Factory<Integer, MessageForwardSingleItem> getForwardSingleItemsRecents(String filter) {
        return AppDatabase.get().messageDao().getRecentForwardItems(filter);
    }
}
