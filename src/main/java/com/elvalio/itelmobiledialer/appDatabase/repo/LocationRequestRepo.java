package com.elvalio.itelmobiledialer.appDatabase.repo;

public class LocationRequestRepo {
    private static final LocationRequestRepo ourInstance = new LocationRequestRepo();

    private LocationRequestRepo() {
    }

    public static LocationRequestRepo get() {
        return ourInstance;
    }
}
