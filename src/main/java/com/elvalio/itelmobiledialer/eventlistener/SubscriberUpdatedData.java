package com.elvalio.itelmobiledialer.eventlistener;

import com.elvalio.itelmobiledialer.signalling.data.PresenceState;

/**
 * A contact's presence changed.
 */
public class SubscriberUpdatedData extends EventData {
    private final String number;
    private final PresenceState state;
    private final String note;
    private final long lastOnlineTime;

    public SubscriberUpdatedData(String number, PresenceState state, String note, long lastOnlineTime) {
        this.number = number;
        this.state = state;
        this.note = note;
        this.lastOnlineTime = lastOnlineTime;
    }

    public String getNumber() {
        return number;
    }

    public PresenceState getState() {
        return state;
    }

    public String getNote() {
        return note;
    }

    public long getLastOnlineTime() {
        return lastOnlineTime;
    }
}
