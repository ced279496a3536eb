package com.elvalio.itelmobiledialer.signalling.sipUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Growable byte buffer used to build and parse signalling packets. The valid data lies in
 * arr[offset .. offset + length). Text goes in and out as UTF-8.
 */
public class ByteArray implements java.io.Serializable {
    public byte[] arr;
    public int offset;
    public int length;

    public ByteArray() {
        this(256);
    }

    public ByteArray(int capacity) {
        arr = new byte[Math.max(capacity, 1)];
    }

    public ByteArray(String s) {
        this(s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8));
    }

    public ByteArray(byte[] data) {
        this(data, 0, data == null ? 0 : data.length);
    }

    public ByteArray(byte[] data, int off, int len) {
        arr = new byte[Math.max(len, 1)];
        if (data != null && len > 0) System.arraycopy(data, off, arr, 0, len);
        length = Math.max(len, 0);
    }

    public ByteArray(ByteArray other) {
        this(other == null ? null : other.arr, other == null ? 0 : other.offset, other == null ? 0 : other.length);
    }

    private void ensureCapacity(int extra) {
        int needed = offset + length + extra;
        if (needed > arr.length) {
            arr = Arrays.copyOf(arr, Math.max(needed, arr.length * 2));
        }
    }

    public ByteArray reset() {
        offset = 0;
        length = 0;
        return this;
    }

    public ByteArray append(byte[] data, int off, int len) {
        if (data == null || len <= 0) return this;
        ensureCapacity(len);
        System.arraycopy(data, off, arr, offset + length, len);
        length += len;
        return this;
    }

    public ByteArray append(byte[] data) {
        return data == null ? this : append(data, 0, data.length);
    }

    public ByteArray append(ByteArray other) {
        return other == null ? this : append(other.arr, other.offset, other.length);
    }

    /** Appends the first len bytes of other (nothing when len is negative). */
    public ByteArray append(ByteArray other, int len) {
        if (other == null || len <= 0) return this;
        return append(other.arr, other.offset, Math.min(len, other.length));
    }

    public ByteArray append(String s) {
        return append(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
    }

    public ByteArray append(char c) {
        return append(String.valueOf(c));
    }

    public ByteArray append(int i) {
        return append(Integer.toString(i));
    }

    public ByteArray append(long l) {
        return append(Long.toString(l));
    }

    public ByteArray append(Object o) {
        return append(String.valueOf(o));
    }

    public ByteArray appendByte(int b) {
        ensureCapacity(1);
        arr[offset + length] = (byte) b;
        length++;
        return this;
    }

    public ByteArray prepend(ByteArray other) {
        if (other == null || other.length == 0) return this;
        return prepend(other.arr, other.offset, other.length);
    }

    public ByteArray prepend(byte[] data, int off, int len) {
        byte[] n = new byte[Math.max(arr.length, len + length)];
        System.arraycopy(data, off, n, 0, len);
        System.arraycopy(arr, offset, n, len, length);
        arr = n;
        offset = 0;
        length += len;
        return this;
    }

    /** Replaces the content with a copy of other's content. */
    public ByteArray copy(ByteArray other) {
        reset();
        return append(other);
    }

    public ByteArray copy(byte[] data) {
        reset();
        return append(data);
    }

    public ByteArray copy(byte[] data, int off, int len) {
        reset();
        return append(data, off, len);
    }

    public ByteArray copy(String s) {
        reset();
        return append(s);
    }

    /** Drops n bytes from the front. */
    public ByteArray forward(int n) {
        n = Math.min(Math.max(n, 0), length);
        offset += n;
        length -= n;
        return this;
    }

    /** Removes n bytes starting at absolute index pos of arr. */
    public ByteArray dropBytes(int pos, int n) {
        int end = offset + length;
        n = Math.max(0, Math.min(n, end - pos));
        System.arraycopy(arr, pos + n, arr, pos, end - pos - n);
        length -= n;
        return this;
    }

    public byte getCharacterAt(int i) {
        return arr[offset + i];
    }

    public byte charAt(int i) {
        return arr[offset + i];
    }

    public byte[] getBytes() {
        return Arrays.copyOfRange(arr, offset, offset + length);
    }

    public int getLength() {
        return length;
    }

    public boolean isEmpty() {
        return length == 0;
    }

    /** Index of s in the content (relative to offset), or -1. */
    public int iTelStrstr(String s) {
        return indexOf(s.getBytes(StandardCharsets.UTF_8), 0);
    }

    public int indexOf(byte[] pattern, int from) {
        if (pattern.length == 0) return from <= length ? from : -1;
        outer:
        for (int i = Math.max(from, 0); i <= length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (arr[offset + i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    public boolean startsWith(String s) {
        byte[] p = s.getBytes(StandardCharsets.UTF_8);
        if (p.length > length) return false;
        for (int i = 0; i < p.length; i++) if (arr[offset + i] != p[i]) return false;
        return true;
    }

    /**
     * Finds key and copies what follows it, up to the line end (or maxLen bytes), into out.
     * Returns false (out left empty) when the key is absent.
     */
    public boolean getStrValueUptoSlashR(String key, ByteArray out, int maxLen) {
        out.reset();
        int idx = iTelStrstr(key);
        if (idx < 0) return false;
        int start = idx + key.getBytes(StandardCharsets.UTF_8).length;
        int end = start;
        while (end < length && end - start < maxLen && arr[offset + end] != '\r' && arr[offset + end] != '\n') end++;
        out.append(arr, offset + start, end - start);
        return true;
    }

    /** Like getStrValueUptoSlashR, but out starts with the key itself. */
    public boolean getStrUptoSlashR(String key, ByteArray out, int maxLen) {
        out.reset();
        int idx = iTelStrstr(key);
        if (idx < 0) return false;
        int end = idx;
        while (end < length && end - idx < maxLen && arr[offset + end] != '\r' && arr[offset + end] != '\n') end++;
        out.append(arr, offset + idx, end - idx);
        return true;
    }

    /** The whole content as a number; -1 when it is not an integer. */
    public int toIntegerWhenValueIsInteger() {
        try {
            return Integer.parseInt(toString().trim());
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ByteArray)) return false;
        ByteArray b = (ByteArray) o;
        if (b.length != length) return false;
        for (int i = 0; i < length; i++) if (arr[offset + i] != b.arr[b.offset + i]) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int h = 1;
        for (int i = 0; i < length; i++) h = 31 * h + arr[offset + i];
        return h;
    }

    @Override
    public ByteArray clone() {
        return new ByteArray(this);
    }

    @Override
    public String toString() {
        return new String(arr, offset, length, StandardCharsets.UTF_8);
    }
}
