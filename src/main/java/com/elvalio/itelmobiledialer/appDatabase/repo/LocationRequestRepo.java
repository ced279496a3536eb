package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

public class LocationRequestRepo {
    private static final LocationRequestRepo ourInstance = new LocationRequestRepo();

    private LocationRequestRepo() {
    }

    public static LocationRequestRepo get() {
        return ourInstance;
    }

    /**
     * -1 when the number has no location request.
     */
    public long expireTime(String number) {
        return AppDatabase.get().locationRequestDao().expireTime(number);
    }
}
