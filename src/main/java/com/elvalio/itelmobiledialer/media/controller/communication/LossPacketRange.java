/*
 * Holds one span of missing packet sequence numbers, from start to end, plus media ID and
 * resolution tags. The queue's gap scan creates these with only the two ends set.
 */
package com.elvalio.itelmobiledialer.media.controller.communication;

public class LossPacketRange {
    public int startSequenceNumber;
    public int endSequenceNumber;
    public int mediaID;
    public int resolution;

    public LossPacketRange(int startSequenceNumber, int endSequenceNumber) {
        this.startSequenceNumber = startSequenceNumber;
        this.endSequenceNumber = endSequenceNumber;
        // Resolution starts at -1 and mediaID at 0 until a caller assigns them.
        resolution = -1;
    }


    @Override
    public String toString() {
        return "PacketRange{" +
                "startSequenceNumber=" + startSequenceNumber +
                ", endSequenceNumber=" + endSequenceNumber +
                ", mediaID=" + mediaID +
                ", resolution=" + resolution +
                '}';
    }
}
