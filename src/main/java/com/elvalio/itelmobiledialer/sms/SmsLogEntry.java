/*
 * Holds one SMS log record as public mutable fields, created only through the nested Builder
 * because the constructor is private. Callers chain Builder setters and then call build(), which
 * copies every Builder field into a new entry. Builder fields that are never set keep Java
 * defaults (zero or null), and the copy overwrites the entry's own initialisers. So status ends up
 * 0 (FAILED), messagetype 0 and groupId null unless the matching setter was called.
 */
package com.elvalio.itelmobiledialer.sms;

public class SmsLogEntry{
        public long id;
        public String name;
        public String number;
        public String content;
        public long time;
        public long futureTime;
        /**
         * SMSHistoryApiTask stores the server referenceID here as a decimal string and later looks
         * it up to skip messages already saved.
         */
        public String request_id;
        public String query_id;
        public short status = SMSLogStatus.FAILED;
        /**
         * This initial 3 never survives construction; the constructor replaces it with the
         * Builder's value, which is 0 when messagetype() was not called.
         */
        public short messagetype = 3;
        /**
         * Becomes null rather than empty when groupId() is not called, because the constructor
         * copies the Builder's unset field.
         */
        public String groupId = "";

    /**
     * Copies all eleven Builder fields as they are, with no checks, so null strings and zero times
     * pass straight through.
     */
    private SmsLogEntry(Builder builder) {
        name = builder.name;
        number = builder.number;
        content = builder.content;
        status = builder.status;
        messagetype = builder.messagetype;
        id = builder.id;
        time = builder.time;
        futureTime = builder.futureTime;
        request_id = builder.request_id;
        query_id = builder.query_id;
        groupId = builder.groupId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each setter stores its argument and returns the same Builder, so calls chain in any order
     * and a later call for the same field replaces an earlier one. build() can be called more than
     * once, and each call yields a new entry holding the current values.
     */
    public static final class Builder {
        private String name;
        private String number;
        private String content;
        private short status;
        private short messagetype;
        private long id;
        private long time;
        private long futureTime;
        private String request_id;
        private String query_id;
        private String groupId;

        private Builder() {
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder number(String val) {
            number = val;
            return this;
        }

        public Builder content(String val) {
            content = val;
            return this;
        }

        public Builder status(short val) {
            status = val;
            return this;
        }

        public Builder messagetype(short messagetype) {
            this.messagetype = messagetype;
            return this;
        }

        public Builder id(long val) {
            id = val;
            return this;
        }

        public Builder time(long val) {
            time = val;
            return this;
        }

        public Builder futureTime(long val) {
            futureTime = val;
            return this;
        }

        public Builder request_id(String val) {
            request_id = val;
            return this;
        }

        public Builder query_id(String val) {
            query_id = val;
            return this;
        }

        public Builder groupId(String val) {
            groupId = val;
            return this;
        }

        public SmsLogEntry build() {
            return new SmsLogEntry(this);
        }
    }
    }
