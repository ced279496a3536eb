package com.elvalio.itelmobiledialer.media.codec.g711;

/**
 * G.711 mu-law: one byte per 16-bit sample at 8000 Hz.
 */
public class ULaw {
    /** Samples in one 10 ms frame; decode places frame j at sample j * FRAME_SAMPLES. */
    public static final int FRAME_SAMPLES = 80;
    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;
    private static final short[] DECODE_TABLE = new short[256];
    private static volatile ULaw instance;

    static {
        for (int i = 0; i < 256; i++) {
            int u = ~i & 0xFF;
            int t = ((u & 0x0F) << 3) + BIAS;
            t <<= (u & 0x70) >> 4;
            DECODE_TABLE[i] = (short) ((u & 0x80) != 0 ? (BIAS - t) : (t - BIAS));
        }
    }

    public static ULaw getInstance() {
        if (instance == null) {
            synchronized (ULaw.class) {
                if (instance == null) {
                    instance = new ULaw();
                }
            }
        }
        return instance;
    }

    public static byte linearToULaw(int sample) {
        int sign = (sample >> 8) & 0x80;
        if (sign != 0) sample = -sample;
        if (sample > CLIP) sample = CLIP;
        sample += BIAS;
        int exponent = 7;
        for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (sample >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    /** Encodes len samples and returns the number of bytes written (len). */
    public int encode(short[] input, int inputOffset, int len, byte[] output, int outputOffset) {
        for (int i = 0; i < len; i++) {
            output[outputOffset + i] = linearToULaw(input[inputOffset + i]);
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
