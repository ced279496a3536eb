package com.elvalio.itelmobiledialer.appDatabase.repo;

public class MessageRepo {
    private static final MessageRepo ourInstance = new MessageRepo();

    private MessageRepo() {
    }

    public static MessageRepo get() {
        return ourInstance;
    }
}
