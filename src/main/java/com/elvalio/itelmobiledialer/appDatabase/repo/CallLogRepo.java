package com.elvalio.itelmobiledialer.appDatabase.repo;

public class CallLogRepo {
    private static final CallLogRepo ourInstance = new CallLogRepo();

    private CallLogRepo() {
    }

    public static CallLogRepo get() {
        return ourInstance;
    }
}
