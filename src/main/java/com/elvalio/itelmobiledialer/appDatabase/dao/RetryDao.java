package com.elvalio.itelmobiledialer.appDatabase.dao;

/**
 * Pending resend attempts of SMS requests, one row per request id.
 */
public interface RetryDao {
    void createRetryEntry(String callerId, int retryTimeGap, String groupId, boolean isGroup, int retryCount);

    void deleteRetryByCallerId(String callerId);

    boolean checkRetryExists(String callerId);

    int getRetryCountByCallerId(String callerId);
}
