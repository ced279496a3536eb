package com.elvalio.itelmobiledialer.appDatabase.repo;

public class BlockRepo {
    private static final BlockRepo ourInstance = new BlockRepo();

    private BlockRepo() {
    }

    public static BlockRepo get() {
        return ourInstance;
    }
}
