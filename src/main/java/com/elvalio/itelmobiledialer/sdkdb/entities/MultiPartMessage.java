package com.elvalio.itelmobiledialer.sdkdb.entities;

import java.util.Date;

/**
 * One part of a message sent in several parts; parts of one message share callerIdLocal.
 */
public class MultiPartMessage {
    public int _id;
    public String callerId = "";
    public String callerIdLocal;
    public String number = "";
    public String groupId = "";
    public String fromTag;
    public Date date;
    public int multipartNumber;
    public boolean isDecrypted;
    public int totalParts;
    public boolean isOutgoing;
    public String messageContent = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final MultiPartMessage message = new MultiPartMessage();

        private Builder() {
        }

        public Builder withCallerId(String val) {
            message.callerId = val;
            return this;
        }

        public Builder withCallerIdLocal(String val) {
            message.callerIdLocal = val;
            return this;
        }

        public Builder withNumber(String val) {
            message.number = val;
            return this;
        }

        public Builder withGroupId(String val) {
            message.groupId = val;
            return this;
        }

        public Builder withFromTag(String val) {
            message.fromTag = val;
            return this;
        }

        public Builder withDate(Date val) {
            message.date = val;
            return this;
        }

        public Builder withMultipartNumber(int val) {
            message.multipartNumber = val;
            return this;
        }

        public Builder withIsDecrypted(boolean val) {
            message.isDecrypted = val;
            return this;
        }

        public Builder withTotalParts(int val) {
            message.totalParts = val;
            return this;
        }

        public Builder withIsOutgoing(boolean val) {
            message.isOutgoing = val;
            return this;
        }

        public Builder withMessageContent(String val) {
            message.messageContent = val;
            return this;
        }

        public MultiPartMessage build() {
            return message;
        }
    }
}
