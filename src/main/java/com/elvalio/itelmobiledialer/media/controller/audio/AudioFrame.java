/*
 * Audio RTP frame with a static pool of reusable instances. getNewFrame takes a frame from the
 * pool or allocates one with a 2048-byte buffer. free clears the metadata and returns the frame to
 * the pool, and onDestroy calls free. A frame must not be used after it is freed, because a later
 * getNewFrame can hand it to another caller. Frames are ordered by sequence number through
 * SequenceUtils.compareMin.
 */
package com.elvalio.itelmobiledialer.media.controller.audio;

import com.elvalio.itelmobiledialer.media.controller.Utils.SequenceUtils;
import com.elvalio.itelmobiledialer.media.controller.communication.RtpFrame;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;

import java.util.concurrent.LinkedBlockingQueue;

public class AudioFrame extends RtpFrame {
    public boolean silence;
    public int rms;
    public CallConstants.AudioCodecs codec = CallConstants.AudioCodecs.CODEC_G729;

    /**
     * Unbounded and shared across all threads; it grows by one entry on each free.
     */
    private static final LinkedBlockingQueue<AudioFrame> freeFrames = new LinkedBlockingQueue<>();

    private AudioFrame(int len) {
        this.len = len;
        data = new byte[2048];
        // A sequence number of -1 marks a frame that has none assigned yet.
        sequenceNumber = -1;
    }

    private AudioFrame(byte[] data) {
        this(data, data.length);
    }

    private AudioFrame(byte[] data, int len) {
        this(len);
        System.arraycopy(data, 0, this.data, 0, len);
    }

    public void copy(byte[] data, int len) {
        copy(data, 0, len);
    }

    public void copy(byte[] data, int offset, int len) {
        this.len = len;

        // The existing buffer is reused when it is large enough. A 2048-byte buffer keeps its
        // array for len 160, but len 3000 allocates a new array of 3000.
        if (this.data == null || this.data.length < len) this.data = new byte[len];
        System.arraycopy(data, offset, this.data, 0, len);
    }

    public void copy(byte[] data) {
        copy(data, data.length);
    }

    public static AudioFrame getNewFrame(int len) {
        AudioFrame audioFrame = freeFrames.poll();
        if (audioFrame == null) {
            audioFrame = new AudioFrame(len);
        }
        // A pooled frame keeps its old payload bytes. Only len is set here, so callers must write
        // data before they read it.
        audioFrame.len = len;
        return audioFrame;
    }

    public static void free(AudioFrame audioFrame) {
        if (audioFrame == null) {
            return;
        }
        // Resets only the metadata; the data, len and offset fields stay as they were until the
        // frame is reused.
        audioFrame.sequenceNumber = -1;
        audioFrame.silence = false;
        audioFrame.rms = 0;
        audioFrame.timestamp = 0L;
        audioFrame.codec = CallConstants.AudioCodecs.CODEC_G729;

        freeFrames.offer(audioFrame);
    }

    public AudioFrame cloneFrame() {
        // The clone comes from the pool, so the caller must free it separately from the source
        // frame.
        AudioFrame cloned = getNewFrame(len);
        cloned.copy(data, len);
        cloned.sequenceNumber = sequenceNumber;
        cloned.silence = silence;
        cloned.rms = rms;
        cloned.timestamp = timestamp;
        cloned.codec = codec;

        return cloned;
    }

    @Override
    public int compareTo(RtpFrame rtpFrame) {
        return SequenceUtils.compareMin(this.sequenceNumber, rtpFrame.sequenceNumber);
    }

    @Override
    public void onDestroy() {
        free(this);
    }

    @Override
    public String toString() {
        return "AudioFrame{" +
                "silence=" + silence +
                ", rms=" + rms +
                ", codec=" + codec +
                ", sequenceNumber=" + sequenceNumber +
                ", offset=" + offset +
                ", len=" + len +
                ", timestamp=" + timestamp +
                ", data[0]=" + data[0] +
                ", data[1]=" + data[1] +
                ", data[2]=" + data[2] +
                ((len > 0) ? ", data[len-1]=" + data[len-1] : "") +
                '}';
    }
}
