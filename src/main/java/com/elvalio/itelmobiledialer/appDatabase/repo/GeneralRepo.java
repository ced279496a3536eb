package com.elvalio.itelmobiledialer.appDatabase.repo;

public class GeneralRepo {
    private static final GeneralRepo ourInstance = new GeneralRepo();

    private GeneralRepo() {
    }

    public static GeneralRepo get() {
        return ourInstance;
    }
}
