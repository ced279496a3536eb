package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

public class RetryRepo {
    private static final RetryRepo ourInstance = new RetryRepo();

    private RetryRepo() {
    }

    public static RetryRepo get() {
        return ourInstance;
    }

    public void createRetryEntry(String callerId, int retryTimeGap, String groupId, boolean isGroup, int retryCount) {
        AppDatabase.get().retryDao().createRetryEntry(callerId, retryTimeGap, groupId, isGroup, retryCount);
    }

    public void deleteRetryByCallerId(String callerId) {
        AppDatabase.get().retryDao().deleteRetryByCallerId(callerId);
    }

    public boolean checkRetryExists(String callerId) {
        return AppDatabase.get().retryDao().checkRetryExists(callerId);
    }

    public int getRetryCountByCallerId(String callerId) {
        return AppDatabase.get().retryDao().getRetryCountByCallerId(callerId);
    }
}
