package com.elvalio.itelmobiledialer.protocol.domain;

import java.nio.charset.StandardCharsets;

/**
 * Signalling carried in DNS: a message goes out as a TXT query whose name is the message in hex
 * (labels of at most 62 digits) followed by the domain; the reply's TXT strings, joined, are the
 * answer in hex.
 */
public class DNSImplementation {
    private static final int LABEL = 62;

    /** Writes the query for data[off..off+len) at out[outOff]; returns its length. */
    public static int prepareDNSRequest(byte[] data, int off, int len, byte[] out, int outOff, String domain, int limit) {
        String hex = DNSCodec.hex(data, off, len);
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < hex.length(); i += LABEL) {
            name.append(hex, i, Math.min(hex.length(), i + LABEL)).append('.');
        }
        name.append(domain);
        return DNSCodec.writeQuery(out, outOff, name.toString(), DNSCodec.TYPE_TXT);
    }

    /** Replaces the DNS reply at buffer[off..] by the bytes its TXT answer carries; returns their length. */
    public static int parseDNSResponse(byte[] buffer, int off, int len) {
        int[] rd = DNSCodec.findAnswer(buffer, off, DNSCodec.TYPE_TXT);
        if (rd == null) return 0;
        StringBuilder hex = new StringBuilder();
        int p = rd[0];
        while (p < rd[0] + rd[1]) {
            int l = buffer[off + p] & 0xff;
            hex.append(new String(buffer, off + p + 1, l, StandardCharsets.US_ASCII));
            p += l + 1;
        }
        byte[] payload = DNSCodec.unhex(hex.toString());
        System.arraycopy(payload, 0, buffer, off, payload.length);
        return payload.length;
    }
}
