/*
 * Java bridge to native YUV frame rotation from the "yuv" library. The library loads when the
 * class is first used, and one lazily created instance serves all callers. Each method reads the
 * input buffer and writes the rotated frame into the output buffer.
 */
package com.elvalio.itelmobiledialer.libyuv;

public class LibyuvInterface {

    static {
        System.loadLibrary("yuv");
    }

    private static LibyuvInterface libyuvInterface;

    public native void RotateBy0(byte[] input, byte[] output, int width, int height, int format);

    public native void RotateBy90(byte[] input, byte[] output, int width, int height, int format);

    public native void RotateBy180(byte[] input, byte[] output, int width, int height, int format);

    public native void RotateBy270(byte[] input, byte[] output, int width, int height, int format);

    private LibyuvInterface() {

    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized LibyuvInterface getInstance() {
        if (libyuvInterface == null) {
            libyuvInterface = new LibyuvInterface();
        }
        return libyuvInterface;
    }



}
