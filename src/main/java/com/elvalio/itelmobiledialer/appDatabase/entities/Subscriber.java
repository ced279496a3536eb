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
}
