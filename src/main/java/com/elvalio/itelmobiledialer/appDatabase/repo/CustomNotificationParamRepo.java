package com.elvalio.itelmobiledialer.appDatabase.repo;

public class CustomNotificationParamRepo {
    private static final CustomNotificationParamRepo ourInstance = new CustomNotificationParamRepo();

    private CustomNotificationParamRepo() {
    }

    public static CustomNotificationParamRepo get() {
        return ourInstance;
    }
}
