package com.elvalio.itelmobiledialer.eventlistener;

/**
 * A number was blocked (true) or unblocked (false).
 */
public class BlockStatusChangeData extends EventData {
    private final String number;
    private final boolean blocked;

    public BlockStatusChangeData(String number, boolean blocked) {
        this.number = number;
        this.blocked = blocked;
    }

    public String getNumber() {
        return number;
    }

    public boolean isBlocked() {
        return blocked;
    }
}
