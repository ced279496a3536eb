package com.elvalio.itelmobiledialer.appDatabase.repo;

public class SubscribedPackageRepo {
    private static final SubscribedPackageRepo ourInstance = new SubscribedPackageRepo();

    private SubscribedPackageRepo() {
    }

    public static SubscribedPackageRepo get() {
        return ourInstance;
    }
}
