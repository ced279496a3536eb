package com.elvalio.itelmobiledialer.appDatabase.repo;

public class SubscriberRepo {
    private static final SubscriberRepo ourInstance = new SubscriberRepo();

    private SubscriberRepo() {
    }

    public static SubscriberRepo get() {
        return ourInstance;
    }
}
