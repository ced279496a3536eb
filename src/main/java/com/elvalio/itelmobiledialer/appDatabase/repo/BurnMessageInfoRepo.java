package com.elvalio.itelmobiledialer.appDatabase.repo;

import android.database.Cursor;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

/**
 * Messages with a running burn timer: the ones whose burn entry time is set.
 */
public class BurnMessageInfoRepo {
    private static final BurnMessageInfoRepo ourInstance = new BurnMessageInfoRepo();

    private BurnMessageInfoRepo() {
    }

    public static BurnMessageInfoRepo get() {
        return ourInstance;
    }

    public Cursor getAllBurnMessageInfoCursor() {
        return AppDatabase.get().messageDao().getBurnMessageInfoCursor();
    }

    public void deleteBurnMessageEntryByCallerId(String callerId) {
        AppDatabase.get().messageDao().updateBurnEntryTime(callerId, 0);
    }
}
