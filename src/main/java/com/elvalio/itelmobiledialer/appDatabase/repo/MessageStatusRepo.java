package com.elvalio.itelmobiledialer.appDatabase.repo;

public class MessageStatusRepo {
    private static final MessageStatusRepo ourInstance = new MessageStatusRepo();

    private MessageStatusRepo() {
    }

    public static MessageStatusRepo get() {
        return ourInstance;
    }
}
