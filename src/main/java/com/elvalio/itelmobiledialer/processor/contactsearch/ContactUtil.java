/*
 * Tracks a contact list received as totalPacketCount numbered packets, together with the collected
 * entries and a lock object for callers to synchronize on. setTotalPacketCount must come before
 * initReceivedPacketArray, which sizes the array only once: later calls keep the old array even if
 * the count changes. Slot i stands for packet i + 1. getMissingPacketSequence returns every
 * unmarked slot as a 1-based number and needs the array initialised whenever the count is above
 * zero.
 */
package com.elvalio.itelmobiledialer.processor.contactsearch;

import java.util.ArrayList;

import timber.log.Timber;

public class ContactUtil
{
    public final Object lock = new Object();
    public ArrayList<ContactEntry> mContactEntries;
    public boolean isTotalPacketCountReceived = false;
    public int lastSeenMaxPacketSequence = 0;
    public int totalPacketCount;
    public boolean[] receivedPacket;

    public ContactUtil()
    {
        this.mContactEntries = new ArrayList<>();
        this.totalPacketCount = 0;
    }

    public void initReceivedPacketArray()
    {
        if( this.receivedPacket != null )
            return;

        Timber.v( "--------ContactUtil---------- " + totalPacketCount + " ------------------" );
        this.receivedPacket = new boolean[this.totalPacketCount];
    }

    public void setTotalPacketCount(int totalPacketCount)
    {
        this.totalPacketCount = totalPacketCount;
        isTotalPacketCountReceived = true;
    }

    public ArrayList<Integer> getMissingPacketSequence()
    {
        ArrayList<Integer> missingSequence = new ArrayList<>();

        for (int i = 0; i < this.totalPacketCount; i++)
        {
            if (!this.receivedPacket[i])
                missingSequence.add(i + 1);
        }

        return missingSequence;
    }
}
