package com.elvalio.itelmobiledialer.signalling.sipUtil;

/**
 * In-place Base64 for packet buffers: the result replaces the input at the same offset and the
 * new length is returned. Encoding needs room for 4/3 of the input in the array.
 */
public class Base64 {

    public static int base64Encode(byte[] buffer, int offset, int length) {
        byte[] in = new byte[length];
        System.arraycopy(buffer, offset, in, 0, length);
        byte[] out = java.util.Base64.getEncoder().encode(in);
        int n = Math.min(out.length, buffer.length - offset);
        System.arraycopy(out, 0, buffer, offset, n);
        return n;
    }

    /** Returns the decoded length, or 0 when the input is not Base64. */
    public static int base64Decode(byte[] buffer, int offset, int length) {
        try {
            byte[] in = new byte[length];
            System.arraycopy(buffer, offset, in, 0, length);
            byte[] out = java.util.Base64.getMimeDecoder().decode(in);
            System.arraycopy(out, 0, buffer, offset, out.length);
            return out.length;
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
