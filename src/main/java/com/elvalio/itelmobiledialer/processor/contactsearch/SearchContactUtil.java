/*
 * Tracks a contact search result received as numbered packets, the same way ContactUtil does. It
 * also carries the counters and the receivedPacket array across a Parcel. The entry list and lock
 * are not parceled: the lock is recreated by its initializer, and the entry list is set only by
 * the no-argument constructor. As in ContactUtil, the count must be set before
 * initReceivedPacketArray, which allocates the array once.
 */
package com.elvalio.itelmobiledialer.processor.contactsearch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchContactUtil implements Parcelable
{

    public static final Creator<SearchContactUtil> CREATOR = new Creator<SearchContactUtil>()
    {
        @Override
        public SearchContactUtil createFromParcel( Parcel source )
        {
            return new SearchContactUtil( source );
        }

        @Override
        public SearchContactUtil[] newArray( int size )
        {
            return new SearchContactUtil[ size ];
        }
    };

    public final Object lock = new Object();
    public ArrayList<ContactEntry> mSearchContactEntries;
    public int totalPacketCount;
    public boolean[] receivedPacket;
    public boolean isTotalPacketCountReceived = false;
    public int lastSeenMaxPacketSequence = 0;
    public int receivedPacketCount = 0;

    public SearchContactUtil()
    {
        this.mSearchContactEntries = new ArrayList<>();
        this.totalPacketCount = 0;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: int, boolean array, byte flag,
     * int, int.
     */
    protected SearchContactUtil( Parcel in )
    {
        this.totalPacketCount = in.readInt();
        this.receivedPacket = in.createBooleanArray();
        this.isTotalPacketCountReceived = in.readByte() != 0;
        this.lastSeenMaxPacketSequence = in.readInt();
        this.receivedPacketCount = in.readInt();
    }

    public void initReceivedPacketArray()
    {
        if( this.receivedPacket != null )
            return;

        this.receivedPacket = new boolean[this.totalPacketCount];
    }

    public void setTotalPacketCount(int totalPacketCount)
    {
        this.totalPacketCount = totalPacketCount;
        isTotalPacketCountReceived = true;
    }

    /**
     * Scans from the last slot down and reports only gaps below the highest received packet, in
     * descending order. With 6 packets where only 1 and 4 arrived (slots 0 and 3), slots 5 and 4
     * are skipped, slot 3 sets the flag, and slots 2 and 1 are added as 3 and 2. The result is [3,
     * 2], and packets 5 and 6 are not requested.
     */
    public ArrayList<Integer> getMissingPacketSequence()
    {
        // only gaps below the highest received packet count as missing
        ArrayList<Integer> missingSequence = new ArrayList<>();
        int lastSequence = totalPacketCount-1;
        boolean shouldAddSequence = false;

        for (int i = lastSequence; i>=0; i--)
        {
            if( receivedPacket[ i ] )
                shouldAddSequence = true;

            if( !receivedPacket[ i ] && shouldAddSequence )
                missingSequence.add( i + 1 );
        }

        return missingSequence;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeInt( this.totalPacketCount );
        dest.writeBooleanArray( this.receivedPacket );
        // The boolean is stored as one byte, 1 or 0, which the Parcel constructor turns back with
        // a non-zero test.
        dest.writeByte( (byte) ( this.isTotalPacketCountReceived ? 1 : 0 ) );
        dest.writeInt( this.lastSeenMaxPacketSequence );
        dest.writeInt( this.receivedPacketCount );
    }
}
