package com.elvalio.itelmobiledialer.appDatabase.repo;

public class BaseRepo {
    private static final BaseRepo ourInstance = new BaseRepo();

    private BaseRepo() {
    }

    public static BaseRepo get() {
        return ourInstance;
    }
}
