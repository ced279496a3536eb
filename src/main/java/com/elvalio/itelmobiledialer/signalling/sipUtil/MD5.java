/*
 * Computes MD5 digests with one shared MessageDigest and renders them as lowercase hex text,
 * either as a new String or appended into a ByteArray buffer. The hash methods are synchronized
 * because reset, update and digest all change the state of that single instance.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static byte[] hex;
    static MessageDigest md5;

    static {
        // If MD5 is unavailable, the exception is swallowed and md5 stays null.
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }

        // A 16-entry lookup table indexed by a nibble value from 0 to 15; toHex uses it to emit
        // one output byte per nibble.
        hex = new byte[16];
        hex[0] = 0x30;
        hex[1] = 0x31;
        hex[2] = 0x32;
        hex[3] = 0x33;
        hex[4] = 0x34;
        hex[5] = 0x35;
        hex[6] = 0x36;
        hex[7] = 0x37;
        hex[8] = 0x38;
        hex[9] = 0x39;
        hex[10] = 0x61;
        hex[11] = 0x62;
        hex[12] = 0x63;
        hex[13] = 0x64;
        hex[14] = 0x65;
        hex[15] = 0x66;
    }

    /**
     * Hashes s.length bytes of s.arr starting at s.offset, then appends the hex form to the end of
     * h's current content.
     */
    public static synchronized void hash(ByteArray h, ByteArray s) {
        md5.reset();
        md5.update(s.arr, s.offset, s.length);
        toHex(md5.digest(), h);
    }

    public static synchronized String hash(String s) {
        md5.reset();
        // getBytes uses the platform default charset, so non-ASCII input hashes differently if
        // that charset differs.
        md5.update(s.getBytes());
        byte[] digest = md5.digest();

        StringBuilder hexString = new StringBuilder();
        for (byte aMessageDigest : digest) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading one. This
            // keeps leading zeros: byte 0x0a gives 0x10a, which becomes "10a" and then "0a".
            hexString.append(Integer.toString((aMessageDigest & 0xff) + 0x100, 16).substring(1));
        }
        return hexString.toString();
    }

    public static synchronized String hash(byte[] byteArray) {
        md5.reset();
        md5.update(byteArray);
        byte[] digest = md5.digest();

        StringBuilder hexString = new StringBuilder();
        for (byte aMessageDigest : digest) {
            hexString.append(Integer.toString((aMessageDigest & 0xff) + 0x100, 16).substring(1));
        }
        return hexString.toString();
    }

    /**
     * Writes two bytes per digest byte at arr[offset + length] and beyond, then grows length; a
     * 16-byte digest adds 32. The array must have that much room; otherwise the out-of-bounds
     * error is printed, some bytes may already be written, and length is left unchanged.
     */
    public static void toHex(byte[] md5, ByteArray hex2) {
        try {
            int c = hex2.offset + hex2.length;
            for (int i = 0; i < md5.length; i++) {
                // The byte is sign-extended when promoted to int, so the mask after the shift
                // keeps only the high nibble.
                hex2.arr[c + (i << 1)] = hex[(md5[i] >>> 4) & 0x0f];
                hex2.arr[c + (i << 1) + 1] = hex[md5[i] & 0x0f];
            }
            hex2.length += md5.length << 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
