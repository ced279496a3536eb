/*
 * Immutable group description built only through its nested Builder, which gathers ten fields by
 * chained setters before build() copies them into a new Group. fromMessage fills four of them from
 * a signalling Message, and the rest keep Java defaults.
 */
package com.elvalio.itelmobiledialer.signalling.model;

import com.elvalio.itelmobiledialer.signalling.message.Message;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Group {

    private String callId;
    private String groupId;
    private String admin;
    private String groupName;
    private String numbers;
    private boolean isMember;
    private String groupType;
    private boolean isEncryptedChat;
    private long timestamp;
    private boolean isAdmin;

    // Only callId, groupId, admin (taken from msg.user) and groupName are copied, so numbers and
    // groupType stay null, timestamp stays 0, and isMember, isEncryptedChat and isAdmin stay
    // false.
    public static Group fromMessage(Message msg) {
        return newBuilder()
                .callId(msg.callID)
                .groupId(msg.groupId)
                .admin(msg.user)
                .groupName(msg.getGroupName())
                .build();
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public String getCallId() {
        return callId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getAdmin() {
        return admin;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getNumbers() {
        return numbers;
    }

    public boolean isMember() {
        return isMember;
    }

    public String getGroupType() {
        return groupType;
    }

    public boolean isEncryptedChat() {
        return isEncryptedChat;
    }

    public long getTimestamp() {
        return timestamp;
    }

    // Private, so build() is the only way to create a Group; each field is copied once and has no
    // setter afterwards, which keeps a built Group unchanged by later Builder calls.
    private Group(Builder builder) {
        callId = builder.callId;
        groupId = builder.groupId;
        admin = builder.admin;
        groupName = builder.groupName;
        numbers = builder.numbers;
        isMember = builder.isMember;
        groupType = builder.groupType;
        isEncryptedChat = builder.isEncryptedChat;
        timestamp = builder.timestamp;
        isAdmin = builder.isAdmin;
    }

    // Each call returns a fresh Builder with every field at its Java default, so values never
    // carry over between groups.
    public static Builder newBuilder() {
        return new Builder();
    }

    // Every setter stores its value and returns this, so calls chain, for example
    // newBuilder().groupId(g).isAdmin(true).build(). A Builder may call build() more than once:
    // each Group holds a snapshot of the fields at that moment, and later setter calls only affect
    // Groups built after them.
    public static final class Builder {
        private String callId;
        private String groupId;
        private String admin;
        private String groupName;
        private String numbers;
        private boolean isMember;
        private String groupType;
        private boolean isEncryptedChat;
        private long timestamp;
        private boolean isAdmin;

        /**
         * Private so that callers must go through Group.newBuilder().
         */
        private Builder() {
        }

        public Builder callId(String val) {
            callId = val;
            return this;
        }

        public Builder groupId(String val) {
            groupId = val;
            return this;
        }

        public Builder admin(String val) {
            admin = val;
            return this;
        }

        public Builder groupName(String val) {
            groupName = val;
            return this;
        }

        public Builder numbers(String val) {
            numbers = val;
            return this;
        }

        public Builder isMember(boolean val) {
            isMember = val;
            return this;
        }

        public Builder groupType(String val) {
            groupType = val;
            return this;
        }

        public Builder isEncryptedChat(boolean val) {
            isEncryptedChat = val;
            return this;
        }

        public Builder timestamp(long val) {
            timestamp = val;
            return this;
        }

        public Builder isAdmin(boolean val) {
            isAdmin = val;
            return this;
        }

        public Group build() {
            return new Group(this);
        }
    }
}
