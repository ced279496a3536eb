/*
 * Buffer of 16-bit audio samples with RMS energy, a silence flag and a speaker tag, recycled
 * through a static pool. getNewFrame takes a pooled frame or builds a new one, and free resets
 * energy and silence before putting the frame back.
 */
package com.elvalio.itelmobiledialer.media.controller.helpers;

import java.util.concurrent.LinkedBlockingQueue;

public class AudioFrameShort {
    public int len;
    public long rmsEnergy;
    public short[] data;
    private static LinkedBlockingQueue<AudioFrameShort> freeFrames = new LinkedBlockingQueue<>();

    public AudioFrameShort(int len) {
        this.len = len;
        // Storage is 2048 samples whatever len is, so the copying constructors need len to be at
        // most 2048.
        this.data = new short[2048];
    }

    public AudioFrameShort(short[] data) {
        this(data, data.length);
    }
    public AudioFrameShort(short[] data, int len) {
        this(len);
        System.arraycopy(data, 0, this.data, 0, len);
    }

    public  void copy(short[] data, int len) {
        copy(data, 0, len);
    }
    public void copy(short[] data, int offset, int len) {
        this.len = len;
        // The array is reallocated only when it cannot hold offset plus len, so a pooled buffer's
        // array is reused.
        if (this.data == null || this.data.length < len + offset) {
            this.data = new short[len];
        }
        System.arraycopy(data, offset, this.data, 0, len);
    }
    public void copy(short[] data) {
        copy(data, data.length);
    }



    public static AudioFrameShort getNewFrame(int length) {
        AudioFrameShort frame = freeFrames.poll();
        if(frame == null) {
            frame = new AudioFrameShort(length);
        }
        // A pooled frame keeps its old array and samples, and only len is set, so callers see
        // stale data until they copy into it.
        frame.len = length;
        return frame;
    }

    public static void free(AudioFrameShort frame) {
        if(frame == null) {
            return;
        }
        frame.rmsEnergy = 0;
        frame.isSilence = false;
        // Speaker and sample data are left as they were.
        freeFrames.offer(frame);
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String  speaker;

    public boolean isSilence;
}
