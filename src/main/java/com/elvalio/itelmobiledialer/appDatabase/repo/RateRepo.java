package com.elvalio.itelmobiledialer.appDatabase.repo;

public class RateRepo {
    private static final RateRepo ourInstance = new RateRepo();

    private RateRepo() {
    }

    public static RateRepo get() {
        return ourInstance;
    }
}
