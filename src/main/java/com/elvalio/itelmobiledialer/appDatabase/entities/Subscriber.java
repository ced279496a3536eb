package com.elvalio.itelmobiledialer.appDatabase.entities;

import java.util.Date;

/**
 * A contact who uses the app, with presence, picture hash and end-to-end keys.
 */
public class Subscriber {
    public int _id;
    public String number;
    public String name;
    public String lookUpKey;
    public int presencesState;
    public String presenceNote;
    public String subscriberImageHash;
    public Date lastOnlineTime;
    public boolean isFavorite;
    public String buddyPublicKey;
    public String buddySeed;
    public String callerId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final Subscriber subscriber = new Subscriber();

        private Builder() {
        }

        public Builder number(String val) {
            subscriber.number = val;
            return this;
        }

        public Builder name(String val) {
            subscriber.name = val;
            return this;
        }

        public Builder presenceNote(String val) {
            subscriber.presenceNote = val;
            return this;
        }

        public Builder buddyPublicKey(String val) {
            subscriber.buddyPublicKey = val;
            return this;
        }

        public Builder buddySeed(String val) {
            subscriber.buddySeed = val;
            return this;
        }

        public Builder lookUpKey(String val) {
            subscriber.lookUpKey = val;
            return this;
        }

        public Subscriber build() {
            return subscriber;
        }
    }
}
