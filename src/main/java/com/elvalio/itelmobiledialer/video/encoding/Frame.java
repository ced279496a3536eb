package com.elvalio.itelmobiledialer.video.encoding;

/**
 * One encoded H.264 NAL unit (without start code) on its way to the packetizer. mark is set on
 * the last unit of a picture.
 */
public class Frame {
    public final int frameID;
    public byte[] frameData;
    public boolean mark;
    public long timestamp;
    public boolean ffmpeg;

    public Frame(int frameID) {
        this.frameID = frameID;
    }
}
