/*
 * Converts between byte arrays and strings for a named charset, or for US-ASCII through HttpCore's
 * Consts.ASCII. The named-charset methods check their input with Args, then fall back to the JVM
 * default charset when the name is not supported, so callers get a result rather than a checked
 * exception.
 */
package com.elvalio.http.util;

import org.apache.http.Consts;
import org.apache.http.util.Args;

import java.io.UnsupportedEncodingException;

/**
 * A collection of utilities to encode and decode strings without throwing
 * {@link UnsupportedEncodingException}.
 */
public final class EncodingUtils {

    /**
     * Offset and length are not checked here; the String constructor throws
     * IndexOutOfBoundsException when they fall outside data.
     */
    public static String getString(
            final byte[] data, int offset, int length, final String charset) {
        Args.notNull(data, "Input");
        Args.notEmpty(charset, "Charset");
        try {
            return new String(data, offset, length, charset);
        } catch (UnsupportedEncodingException e) {
            // Unknown charset name: decode the same byte range with the JVM default charset
            // instead.
            return new String(data, offset, length);
        }
    }

    public static String getString(final byte[] data, final String charset) {
        Args.notNull(data, "Input");
        return getString(data, 0, data.length, charset);
    }

    public static byte [] getBytes(final String data, final String charset) {
        Args.notNull(data, "Input");
        Args.notEmpty(charset, "Charset");
        try {
            return data.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            // Encoding falls back to the default charset in the same way.
            return data.getBytes();
        }
    }

    public static byte[] getAsciiBytes(final String data) {
        Args.notNull(data, "Input");
        return data.getBytes(Consts.ASCII);
    }

    public static String getAsciiString(final byte[] data, int offset, int length) {
        Args.notNull(data, "Input");
        return new String(data, offset, length, Consts.ASCII);
    }

    public static String getAsciiString(final byte[] data) {
        Args.notNull(data, "Input");
        return getAsciiString(data, 0, data.length);
    }

    private EncodingUtils() {
        super();
    }

}
