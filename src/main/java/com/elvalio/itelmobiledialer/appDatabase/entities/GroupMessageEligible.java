package com.elvalio.itelmobiledialer.appDatabase.entities;

/**
 * How many group members a group message was sent to, keyed by the message's caller id.
 */
public class GroupMessageEligible {
    public int _id;
    public String callId;
    public String groupId;
    public int eligibleCount;
}
