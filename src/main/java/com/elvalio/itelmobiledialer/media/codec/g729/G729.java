package com.elvalio.itelmobiledialer.media.codec.g729;

/**
 * G.729 Annex A/B codec in the native g729_codec library. A 10-byte frame (or a 2-byte SID
 * frame) carries 80 samples, 10 ms at 8000 Hz.
 */
public class G729 {
    public static final int FRAME_SAMPLES = 80;
    private static volatile G729 instance;

    static {
        System.loadLibrary("g729_codec");
    }

    private G729() {
        open();
    }

    public static G729 getInstance() {
        if (instance == null) {
            synchronized (G729.class) {
                if (instance == null) {
                    instance = new G729();
                }
            }
        }
        return instance;
    }

    /**
     * Encodes len samples (a multiple of 80) and returns the number of bytes written.
     */
    public synchronized int encode(short[] input, int inputOffset, int len, byte[] output, int outputOffset) {
        return encode(input, inputOffset, len, output, outputOffset, true);
    }

    /**
     * Decodes one frame of len bytes (10, or 2 for SID) into output from sample frameIndex * 80.
     * Returns the number of samples written.
     */
    public synchronized int decode(byte[] input, int inputOffset, int len, short[] output, int frameIndex) {
        return decodeFrame(input, inputOffset, len, output, frameIndex * FRAME_SAMPLES);
    }

    private native void open();

    private native int encode(short[] input, int inputOffset, int len, byte[] output, int outputOffset, boolean vad);

    private native int decodeFrame(byte[] input, int inputOffset, int len, short[] output, int outputOffset);

    public native void close();
}
