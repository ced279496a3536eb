package com.elvalio.itelmobiledialer.protocol.domain;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;

import java.nio.charset.StandardCharsets;

/** Plain DNS message writing and reading shared by the DNS-carried transports. */
final class DNSCodec {
    static final int TYPE_CNAME = 5;
    static final int TYPE_TXT = 16;

    private DNSCodec() {
    }

    /** Writes a one-question query for name and type at out[off]; returns its length. */
    static int writeQuery(byte[] out, int off, String name, int type) {
        int i = off;
        Functions.putInt(out, i, Functions.random() & 0xffff);
        out[i + 2] = 0x01; // recursion desired
        out[i + 3] = 0x00;
        Functions.putInt(out, i + 4, 1);
        Functions.putInt(out, i + 6, 0);
        Functions.putInt(out, i + 8, 0);
        Functions.putInt(out, i + 10, 0);
        i += 12;
        for (String label : name.split("\\.")) {
            if (label.isEmpty()) continue;
            byte[] b = label.getBytes(StandardCharsets.US_ASCII);
            out[i++] = (byte) b.length;
            System.arraycopy(b, 0, out, i, b.length);
            i += b.length;
        }
        out[i++] = 0;
        Functions.putInt(out, i, type);
        Functions.putInt(out, i + 2, 1);
        return i + 4 - off;
    }

    /** Reads the (possibly compressed) name at pos into sb; returns the position after it. */
    static int readName(byte[] msg, int base, int pos, StringBuilder sb) {
        int end = -1;
        for (int guard = 0; guard < 128; guard++) {
            int len = msg[base + pos] & 0xff;
            if (len == 0) {
                return end < 0 ? pos + 1 : end;
            }
            if ((len & 0xc0) == 0xc0) {
                if (end < 0) end = pos + 2;
                pos = ((len & 0x3f) << 8) | (msg[base + pos + 1] & 0xff);
                continue;
            }
            if (sb.length() > 0) sb.append('.');
            sb.append(new String(msg, base + pos + 1, len, StandardCharsets.US_ASCII));
            pos += len + 1;
        }
        throw new IllegalArgumentException("name loop");
    }

    /**
     * Finds the first answer of the given type in the response at msg[base..] and returns its
     * rdata start and length as {start, length} (start relative to base), or null.
     */
    static int[] findAnswer(byte[] msg, int base, int type) {
        int qd = Functions.getInt2(msg, base + 4);
        int an = Functions.getInt2(msg, base + 6);
        int pos = 12;
        for (int q = 0; q < qd; q++) pos = readName(msg, base, pos, new StringBuilder()) + 4;
        for (int a = 0; a < an; a++) {
            pos = readName(msg, base, pos, new StringBuilder());
            int t = Functions.getInt2(msg, base + pos);
            int rdLen = Functions.getInt2(msg, base + pos + 8);
            int rd = pos + 10;
            if (t == type) return new int[]{rd, rdLen};
            pos = rd + rdLen;
        }
        return null;
    }

    static String hex(byte[] data, int off, int len) {
        byte[] part = new byte[len];
        System.arraycopy(data, off, part, 0, len);
        return Functions.byteArrayToHexString(part, len);
    }

    static byte[] unhex(String hex) {
        return Functions.hexStringToByteArray(hex);
    }
}
