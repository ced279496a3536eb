package com.elvalio.itelmobiledialer.appDatabase.repo;

public class SMSRepo {
    private static final SMSRepo ourInstance = new SMSRepo();

    private SMSRepo() {
    }

    public static SMSRepo get() {
        return ourInstance;
    }
}
