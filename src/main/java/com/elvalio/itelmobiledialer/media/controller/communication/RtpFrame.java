/*
 * Base media packet holding payload, sequence number and timestamp; subclasses define ordering and
 * cleanup.
 */
package com.elvalio.itelmobiledialer.media.controller.communication;

public abstract class RtpFrame implements Comparable<RtpFrame> {
    public byte[] data;
    public int len;
    public int sequenceNumber;
    public long timestamp;

    public int offset;
    public abstract void onDestroy();

}
