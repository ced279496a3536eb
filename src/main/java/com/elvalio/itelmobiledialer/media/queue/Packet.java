/*
 * Holds one received media packet: a sequence number, a byte buffer, the start and end of the
 * payload inside that buffer, an offset and a numeric codec id. Producers fill the buffer and set
 * the payload bounds. getAudioFrame then copies the payload into a new AudioFrame, tagging it with
 * the sequence number and the codec mapped through CallConstants.AudioCodecs. Sequence number -1
 * marks a packet whose number has not been set.
 */
package com.elvalio.itelmobiledialer.media.queue;

import com.elvalio.itelmobiledialer.media.controller.audio.AudioFrame;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;

public class Packet {
    private int sequenceNo;
    private int length;
    private byte[] data;
    /**
     * Payload bounds default to 0, so getAudioFrame on a packet whose bounds were never set asks
     * for a zero-length frame.
     */
    private int payloadEndPosition = 0;
    private int payloadStartPosition = 0;
    private int bufferOffset = 0;
    /**
     * Numeric codec id; it is later turned into a codec through
     * CallConstants.AudioCodecs.getCodec.
     */
    private int codec = 18;

    /**
     * Allocates a fresh buffer of the given size and leaves the sequence number at -1, for reuse
     * as a receive slot.
     */
    public Packet(int length) {
        this.sequenceNo = -1;
        this.length = length;
        this.data = new byte[length];
    }

    public Packet(int sequenceNo, int length, byte[] data) {
        this.sequenceNo = sequenceNo;
        this.length = length;
        this.data = data;
    }

    /**
     * Keeps the given array itself as the buffer and takes the length from it.
     */
    public Packet(byte[] data) {
        this.sequenceNo = -1;
        this.length = data.length;
        this.data = data;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getPayloadEndPosition() {
        return payloadEndPosition;
    }

    public void setPayloadEndPosition(int payloadEndPosition) {
        this.payloadEndPosition = payloadEndPosition;
    }

    public int getPayloadStartPosition() {
        return payloadStartPosition;
    }

    public void setPayloadStartPosition(int payloadStartPosition) {
        this.payloadStartPosition = payloadStartPosition;
    }

    public int getBufferOffset() {
        return bufferOffset;
    }

    public void setBufferOffset(int bufferOffset) {
        this.bufferOffset = bufferOffset;
    }

    public int getCodec() {
        return codec;
    }

    public void setCodec(int mediaCodec) {
        this.codec = mediaCodec;
    }

    /**
     * Builds a new AudioFrame from the payload slice [payloadStartPosition, payloadEndPosition).
     */
    public AudioFrame getAudioFrame() {
        // For example, start 12 and end 32 give a 20-byte payload.
        int len = payloadEndPosition - payloadStartPosition;
        AudioFrame audioFrame = AudioFrame.getNewFrame(len);
        audioFrame.sequenceNumber = sequenceNo;
        // Copies audioFrame.len bytes, starting at payloadStartPosition, into the frame's own
        // buffer at its offset.
        System.arraycopy(data,  payloadStartPosition, audioFrame.data, audioFrame.offset,  audioFrame.len);
        audioFrame.codec = CallConstants.AudioCodecs.getCodec(codec);
        // Keeps silence if it is already set, and otherwise marks payloads shorter than 10 bytes
        // as silent.
        if (!audioFrame.silence) audioFrame.silence = (audioFrame.len < 10);
        return audioFrame;
    }
}
