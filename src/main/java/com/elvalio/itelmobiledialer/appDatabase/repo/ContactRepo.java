package com.elvalio.itelmobiledialer.appDatabase.repo;

public class ContactRepo {
    private static final ContactRepo ourInstance = new ContactRepo();

    private ContactRepo() {
    }

    public static ContactRepo get() {
        return ourInstance;
    }
}
