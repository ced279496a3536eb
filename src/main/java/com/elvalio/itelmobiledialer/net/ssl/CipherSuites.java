package com.elvalio.itelmobiledialer.net.ssl;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;

/** The cipher-suite list of a hello message. */
public class CipherSuites {
    static final int[] DEFAULT = {0xc02b, 0xc02f, 0xc02c, 0xc030, 0xcca9, 0xcca8, 0xc013, 0xc014, 0x009c, 0x009d, 0x002f, 0x0035};
    int[] suites = DEFAULT.clone();

    /** Writes the two-byte list length and the suites at offset; returns the end offset. */
    public static int addSuites(byte[] buffer, int offset) {
        Functions.putInt(buffer, offset, DEFAULT.length * 2);
        int i = offset + 2;
        for (int s : DEFAULT) {
            Functions.putInt(buffer, i, s);
            i += 2;
        }
        return i;
    }

    public static CipherSuites parseCipherSuites(byte[] buffer, int offset, int length) {
        CipherSuites c = new CipherSuites();
        c.suites = new int[length / 2];
        for (int i = 0; i < c.suites.length; i++) c.suites[i] = Functions.getInt2(buffer, offset + 2 * i);
        return c;
    }

    /** The first suite offered that is not a GREASE value, or the first default. */
    int first() {
        for (int s : suites) if ((s & 0x0f0f) != 0x0a0a) return s;
        return DEFAULT[0];
    }
}
