package com.elvalio.itelmobiledialer.appDatabase.repo;

public class BurnMessageInfoRepo {
    private static final BurnMessageInfoRepo ourInstance = new BurnMessageInfoRepo();

    private BurnMessageInfoRepo() {
    }

    public static BurnMessageInfoRepo get() {
        return ourInstance;
    }
}
