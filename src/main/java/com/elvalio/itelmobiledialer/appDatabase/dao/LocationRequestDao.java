package com.elvalio.itelmobiledialer.appDatabase.dao;

/**
 * Until when a number may be answered with this user's location.
 */
public interface LocationRequestDao {
    /**
     * -1 when the number has no entry.
     */
    long expireTime(String number);
}
