package com.elvalio.itelmobiledialer.appDatabase.repo;

public class RetryRepo {
    private static final RetryRepo ourInstance = new RetryRepo();

    private RetryRepo() {
    }

    public static RetryRepo get() {
        return ourInstance;
    }
}
