/*
 * Records a lost-sequence span together with the time it was created, so that frames sort by
 * creation time, earliest first.
 */
package com.elvalio.itelmobiledialer.media.controller.communication;

public class RTCPFrame implements Comparable<RTCPFrame> {
    public int sourceIdentifier;
    public int receiverIdentifier;
    public int lostPacketStartSeq;
    public int lostPacketEndSeq;
    public long timestamp;

    public RTCPFrame(int lostPacketStartSeq, int lostPacketEndSeq) {
        timestamp = System.currentTimeMillis();
        // Source and receiver identifiers start at -1 until a caller sets them.
        this.sourceIdentifier = -1;
        this.receiverIdentifier = -1;
        this.lostPacketStartSeq = lostPacketStartSeq;
        this.lostPacketEndSeq = lostPacketEndSeq;
    }

    @Override
    public int compareTo(RTCPFrame f1) {
        // The sign of the millisecond difference decides the order, and equal times compare as 0.
        return (int) (this.timestamp - f1.timestamp);
    }
}
