// Stand-in for TAndroidLame (com.naman14.androidlame), served only by jitpack and native in the original; written here from its callers.
// Without the native LAME library this encoder writes a streaming RIFF/WAVE (16-bit PCM) stream instead of MP3:
// the first call emits the header (sizes left open, as for a live stream), every call the little-endian samples.
// Platform players recognise the format by its content.
package com.naman14.androidlame;

public class AndroidLame {
    private static final int HEADER_SIZE = 44;
    private final int sampleRate;
    private final int channels;
    private boolean headerWritten;

    AndroidLame(LameBuilder builder) {
        sampleRate = builder.outSampleRate > 0 ? builder.outSampleRate : builder.inSampleRate;
        channels = builder.outChannels == 1 ? 1 : 2;
    }

    /** Encodes {@code samples} samples per channel into {@code out}; returns the number of bytes written. */
    public int encode(short[] left, short[] right, int samples, byte[] out) {
        int pos = 0;
        if (!headerWritten) {
            pos = writeHeader(out);
            headerWritten = true;
        }
        for (int i = 0; i < samples; i++) {
            pos = putShort(out, pos, left[i]);
            if (channels == 2) pos = putShort(out, pos, right[i]);
        }
        return pos;
    }

    private int writeHeader(byte[] out) {
        int pos = putAscii(out, 0, "RIFF");
        pos = putInt(out, pos, 0xFFFFFFFF);
        pos = putAscii(out, pos, "WAVE");
        pos = putAscii(out, pos, "fmt ");
        pos = putInt(out, pos, 16);
        pos = putShort(out, pos, (short) 1);
        pos = putShort(out, pos, (short) channels);
        pos = putInt(out, pos, sampleRate);
        pos = putInt(out, pos, sampleRate * channels * 2);
        pos = putShort(out, pos, (short) (channels * 2));
        pos = putShort(out, pos, (short) 16);
        pos = putAscii(out, pos, "data");
        pos = putInt(out, pos, 0xFFFFFFFF - HEADER_SIZE + 8);
        return pos;
    }

    private static int putAscii(byte[] out, int pos, String text) {
        for (int i = 0; i < text.length(); i++) out[pos++] = (byte) text.charAt(i);
        return pos;
    }

    private static int putShort(byte[] out, int pos, short value) {
        out[pos++] = (byte) value;
        out[pos++] = (byte) (value >> 8);
        return pos;
    }

    private static int putInt(byte[] out, int pos, int value) {
        for (int i = 0; i < 4; i++) out[pos++] = (byte) (value >> (8 * i));
        return pos;
    }
}
