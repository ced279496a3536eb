package com.elvalio.itelmobiledialer.sdkdb.entities;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One span of chat history, from fromDate to toDate, already fetched for a user or group.
 */
public class MessageHistoryTime {
    /**
     * Ids come from the clock, so entries built in later runs do not replace earlier ones.
     */
    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

    public long id;
    public String groupOrUser = "";
    public Date fromDate;
    public Date toDate;
    public boolean isGroupChat;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String groupOrUser = "";
        private Date fromDate;
        private Date toDate;
        private boolean isGroupChat;

        private Builder() {
        }

        public Builder withGroupOrUser(String val) {
            groupOrUser = val;
            return this;
        }

        public Builder withFromDate(Date val) {
            fromDate = val;
            return this;
        }

        public Builder withToDate(Date val) {
            toDate = val;
            return this;
        }

        public Builder withIsGroupChat(boolean val) {
            isGroupChat = val;
            return this;
        }

        public MessageHistoryTime build() {
            MessageHistoryTime messageHistoryTime = new MessageHistoryTime();
            messageHistoryTime.id = lastId.incrementAndGet();
            messageHistoryTime.groupOrUser = groupOrUser;
            messageHistoryTime.fromDate = fromDate;
            messageHistoryTime.toDate = toDate;
            messageHistoryTime.isGroupChat = isGroupChat;
            return messageHistoryTime;
        }
    }
}
