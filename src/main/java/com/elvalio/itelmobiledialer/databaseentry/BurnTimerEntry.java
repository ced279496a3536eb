package com.elvalio.itelmobiledialer.databaseentry;

public class BurnTimerEntry {
    public String callerId;
    public String number;
    public int burnTime;
    public long extactBurnTime;
    public int messageType;

    public int burnTimeIndex;

    /**
     * Holds a BurnTimerEntryType value; those short constants widen to int without a cast.
     */
    public int entryType;       //should be BurnTimerEntryType

    //0 for single chat and 1 for group chat
    public interface BurnTimerEntryType {
        short SINGLE_CHAT = 0;
        short GROUP_CHAT = 1;
    }
}
