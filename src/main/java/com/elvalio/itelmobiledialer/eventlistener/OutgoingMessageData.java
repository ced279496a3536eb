package com.elvalio.itelmobiledialer.eventlistener;

/**
 * A message just handed to the sender.
 */
public class OutgoingMessageData extends EventData {
    private final String callerId;
    private final String groupId;
    private final String number;
    private final String content;

    public OutgoingMessageData(String callerId, String groupId, String number, String content) {
        this.callerId = callerId;
        this.groupId = groupId;
        this.number = number;
        this.content = content;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getNumber() {
        return number;
    }

    public String getContent() {
        return content;
    }
}
