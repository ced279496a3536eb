package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

public class BaseRepo {
    private static final BaseRepo ourInstance = new BaseRepo();

    private BaseRepo() {
    }

    public static BaseRepo get() {
        return ourInstance;
    }

    /**
     * Empties every table of the app database, as on logout. Must not run on the main thread.
     */
    public void deleteAllTableRecords() {
        AppDatabase.get().clearAllTables();
    }
}
