package com.elvalio.itelmobiledialer.media.codec.g711;

/**
 * G.711 A-law: one byte per 16-bit sample at 8000 Hz.
 */
public class ALaw {
    /** Samples in one 10 ms frame; decode places frame j at sample j * FRAME_SAMPLES. */
    public static final int FRAME_SAMPLES = 80;
    private static final short[] DECODE_TABLE = new short[256];
    private static volatile ALaw instance;

    static {
        for (int i = 0; i < 256; i++) {
            int a = i ^ 0x55;
            int t = (a & 0x0F) << 4;
            int seg = (a & 0x70) >> 4;
            if (seg == 0) {
                t += 8;
            } else {
                t += 0x108;
                t <<= seg - 1;
            }
            DECODE_TABLE[i] = (short) ((a & 0x80) != 0 ? t : -t);
        }
    }

    public static ALaw getInstance() {
        if (instance == null) {
            synchronized (ALaw.class) {
                if (instance == null) {
                    instance = new ALaw();
                }
            }
        }
        return instance;
    }

    public static byte linearToALaw(int sample) {
        int mask;
        if (sample >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            sample = -sample - 1;
        }
        if (sample > 32767) sample = 32767;
        int seg = 0;
        for (int end = 0xFF; seg < 8 && sample > end; end = (end << 1) | 1) {
            seg++;
        }
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int aval = seg << 4;
        aval |= seg < 2 ? (sample >> 4) & 0x0F : (sample >> (seg + 3)) & 0x0F;
        return (byte) (aval ^ mask);
    }

    /** Encodes len samples and returns the number of bytes written (len). */
    public int encode(short[] input, int inputOffset, int len, byte[] output, int outputOffset) {
        for (int i = 0; i < len; i++) {
            output[outputOffset + i] = linearToALaw(input[inputOffset + i]);
        }
        return len;
    }

    /**
     * Decodes len bytes of frame number frameIndex into output from sample frameIndex *
     * FRAME_SAMPLES and returns the number of samples (len).
     */
    public int decode(byte[] input, int inputOffset, int len, short[] output, int frameIndex) {
        int outputOffset = frameIndex * FRAME_SAMPLES;
        for (int i = 0; i < len; i++) {
            output[outputOffset + i] = DECODE_TABLE[input[inputOffset + i] & 0xFF];
        }
        return len;
    }
}
