package com.elvalio.itelmobiledialer.eventlistener;

/**
 * The server acknowledged (200 OK) the message with this caller id.
 */
public class Message200OkFoundData extends EventData {
    private final String groupId;
    private final String number;
    private final String callerId;

    public Message200OkFoundData(String groupId, String number, String callerId) {
        this.groupId = groupId;
        this.number = number;
        this.callerId = callerId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getNumber() {
        return number;
    }

    public String getCallerId() {
        return callerId;
    }
}
