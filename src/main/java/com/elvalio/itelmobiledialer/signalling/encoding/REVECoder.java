/*
 * Exposes byte-array encode and decode routines implemented in a native library. The Java
 * overloads forward to separately named native methods. Callers pass input and output arrays with
 * offsets and a length, plus an IV, a mode or a context buffer depending on the overload, and the
 * native code returns an int.
 */
package com.elvalio.itelmobiledialer.signalling.encoding;

public class REVECoder {

    static {
        // Runs once when the class is first initialised, so the library is loaded before any
        // native method here can be called.
        try {
            System.loadLibrary("revecoder");
        } catch (Exception e) {

        }
    }


    /**
     * Each public overload forwards its arguments unchanged to a native method with its own name,
     * so no two overloads share a native symbol.
     */
    public static int encodeBytes(byte[] pIn, int srcOffset, int len, byte[] pOut, int dstOffset, byte[] iv, int ivOffset){
        return encodeBytes1(pIn, srcOffset, len, pOut, dstOffset, iv, ivOffset);
    }

    private static native int encodeBytes1(byte[] pIn, int srcOffset, int len, byte[] pOut, int dstOffset, byte[] iv, int ivOffset);

    public static int encodeBytes(byte[] pIn, int srcOffset, int len, byte[] pOut, int dstOffset, int mode){
        return encodeBytes2(pIn, srcOffset, len, pOut, dstOffset, mode);
    }

    private static native int encodeBytes2(byte[] pIn, int srcOffset, int len, byte[] pOut, int dstOffset, int mode);

    public static int encodeBytes(byte[] pIn, int srcOffset, int len, byte[] pOut, int dstOffset){
        return encodeBytes3(pIn, srcOffset, len, pOut, dstOffset);
    }

    private static native int encodeBytes3(byte[] pIn, int srcOffset, int len, byte[] pOut, int dstOffset);

    public static int decodeBytes(byte[] pIn, int srcOffset, int len, byte[] pOut, int dstOffset){
        return decodeBytes1(pIn, srcOffset, len, pOut, dstOffset);
    }

    private static native int decodeBytes1(byte[] pIn, int srcOffset, int len, byte[] pOut, int dstOffset);

    /**
     * Here mode comes before the output array, unlike the mode overload of encodeBytes, where it
     * comes last.
     */
    public static int decodeBytes(byte[] pIn, int srcOffset, int len, int mode, byte[] pOut, int dstOffset){
        return decodeBytes2(pIn, srcOffset, len, mode, pOut, dstOffset);
    }

    private static native int decodeBytes2(byte[] pIn, int srcOffset, int len, int mode, byte[] pOut, int dstOffset);

    public static native int encodeProv(byte[] key, int mode, int keysize, int iv_mode);

    public static native int decodeProv(byte[] key, int mode, int keysize, int iv_mode);
    public static native int encode(byte[] pIn, int pOffset, int len, byte[] pOut, int pOffsetOut, byte[] ctx, int ctxOffset, boolean mode);
    public static native int decode(byte[] pIn, int pOffset, int len, byte[] pOut, int pOffsetOut, byte[] ctx, int ctxOffset, boolean mode);

}
