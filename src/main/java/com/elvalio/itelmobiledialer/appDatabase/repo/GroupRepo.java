package com.elvalio.itelmobiledialer.appDatabase.repo;

public class GroupRepo {
    private static final GroupRepo ourInstance = new GroupRepo();

    private GroupRepo() {
    }

    public static GroupRepo get() {
        return ourInstance;
    }
}
