package com.elvalio.itelmobiledialer.service;

/**
 * One pending message of a message notification: its text, its call id, the number or group id
 * of the conversation, and for group messages the number of the sender.
 */
public class MessagesToCallID {
    String message;
    String callID;
    private final String userNameOrGroupID;
    private final String senderNumber;
    private final boolean isGroup;

    public MessagesToCallID(String message, String callID, String userNameOrGroupID, String senderNumber, boolean isGroup) {
        this.message = message;
        this.callID = callID;
        this.userNameOrGroupID = userNameOrGroupID;
        this.senderNumber = senderNumber;
        this.isGroup = isGroup;
    }

    public String getMessage() {
        return message;
    }

    public String getCallID() {
        return callID;
    }

    public String getUserNameOrGroupID() {
        return userNameOrGroupID;
    }

    public String getSenderNumber() {
        return senderNumber;
    }

    public boolean isGroup() {
        return isGroup;
    }
}
