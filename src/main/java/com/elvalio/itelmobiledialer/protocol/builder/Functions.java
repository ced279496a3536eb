package com.elvalio.itelmobiledialer.protocol.builder;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Byte helpers shared by the packet builders: big-endian integers, exact reads from a stream,
 * random filler and hex conversion.
 */
public class Functions {
    public static final Random random = new SecureRandom();
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";

    /** A non-negative random int. */
    public static int random() {
        return random.nextInt(Integer.MAX_VALUE);
    }

    /** Writes the low 16 bits of value big-endian at index. */
    public static void putInt(byte[] buffer, int index, int value) {
        buffer[index] = (byte) ((value >> 8) & 0xff);
        buffer[index + 1] = (byte) (value & 0xff);
    }

    public static void putInt2(byte[] buffer, int index, int value) {
        putInt(buffer, index, value);
    }

    /** Writes a type-length-value attribute (two-byte type and length) at index; returns the end. */
    public static int appendAttribute(byte[] buffer, int index, int type, int length, byte[] value) {
        putInt(buffer, index, type);
        putInt(buffer, index + 2, length);
        if (length > 0) System.arraycopy(value, 0, buffer, index + 4, length);
        return index + 4 + length;
    }

    /** Reads an unsigned 16-bit big-endian value at index. */
    public static int getInt2(byte[] buffer, int index) {
        return ((buffer[index] & 0xff) << 8) | (buffer[index + 1] & 0xff);
    }

    public static int byteArrayToint(byte[] buffer, int index) {
        return getInt2(buffer, index);
    }

    /** Writes the low 32 bits of value big-endian at index. */
    public static void putLong4(byte[] buffer, int index, long value) {
        for (int i = 0; i < 4; i++) buffer[index + i] = (byte) ((value >> (8 * (3 - i))) & 0xff);
    }

    public static long getLong4(byte[] buffer, int index) {
        long v = 0;
        for (int i = 0; i < 4; i++) v = (v << 8) | (buffer[index + i] & 0xff);
        return v;
    }

    /** Reads exactly length bytes into buffer at offset; returns length. */
    public static int readByte(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        int read = 0;
        while (read < length) {
            int n = in.read(buffer, offset + read, length - read);
            if (n < 0) throw new EOFException("stream closed after " + read + " of " + length + " bytes");
            read += n;
        }
        return length;
    }

    public static int readByte(InputStream in, byte[] buffer, int length) throws IOException {
        return readByte(in, buffer, 0, length);
    }

    /**
     * Reads one frame of "skip bytes, two-byte big-endian length, body" and puts the body at
     * offset; returns the body length.
     */
    public static int readByte(InputStream in, int skip, byte[] buffer, int offset) throws IOException {
        if (skip > 0) readByte(in, buffer, offset, skip);
        readByte(in, buffer, offset, 2);
        int length = getInt2(buffer, offset);
        return readByte(in, buffer, offset, length);
    }

    public static byte[] getRandomData(int length) {
        byte[] b = new byte[length];
        random.nextBytes(b);
        return b;
    }

    public static void getRandomData(byte[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++) buffer[offset + i] = (byte) random.nextInt(256);
    }

    /** A random lower-case word of 4 to 10 letters. */
    public static String getRandomWord() {
        return getRandomWord(4 + random.nextInt(7));
    }

    public static String getRandomWord(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        return sb.toString();
    }

    public static void shuffle(int[] values) {
        for (int i = values.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = values[i];
            values[i] = values[j];
            values[j] = t;
        }
    }

    public static byte[] hexStringToByteArray(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    public static String byteArrayToHexString(byte[] data, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) sb.append(String.format("%02x", data[i] & 0xff));
        return sb.toString();
    }

    /** 16-bit little-endian PCM bytes to samples; returns the number of samples written. */
    public static int convertByteToShort(byte[] in, int offset, int length, short[] out, int outOffset) {
        int count = length / 2;
        for (int i = 0; i < count; i++) {
            out[outOffset + i] = (short) ((in[offset + 2 * i] & 0xff) | (in[offset + 2 * i + 1] << 8));
        }
        return count;
    }
}
