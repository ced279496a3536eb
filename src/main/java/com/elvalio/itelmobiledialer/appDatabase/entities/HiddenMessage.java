package com.elvalio.itelmobiledialer.appDatabase.entities;

/**
 * A chat hidden from the chat list: a single chat by number (with its encryption flag) or a group
 * chat by group id.
 */
public class HiddenMessage {
    public int _id;
    public String number;
    public String groupId;
    public int encryption;
}
