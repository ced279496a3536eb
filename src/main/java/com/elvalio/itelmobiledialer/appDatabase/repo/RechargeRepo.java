package com.elvalio.itelmobiledialer.appDatabase.repo;

public class RechargeRepo {
    private static final RechargeRepo ourInstance = new RechargeRepo();

    private RechargeRepo() {
    }

    public static RechargeRepo get() {
        return ourInstance;
    }
}
