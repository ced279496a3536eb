package com.elvalio.itelmobiledialer.video.utility;

import com.elvalio.itelmobiledialer.libyuv.LibyuvInterface;

/**
 * Converts camera preview frames to the encoder's color format; libyuvInterface rotates them.
 */
public class ColorFormatAndRotationHandler {
    public static final LibyuvInterface libyuvInterface = LibyuvInterface.getInstance();
    private static int codecColorFormat;

    public static void setCodecColorFormat(int colorFormat) {
        codecColorFormat = colorFormat;
    }

    /**
     * YV12 (Y, then V, then U) to I420 / YUV420Planar (Y, then U, then V): the chroma planes swap.
     */
    public static void YV12toYUV420Planar(byte[] input, byte[] output, int width, int height) {
        int frameSize = width * height;
        int chromaSize = frameSize / 4;
        System.arraycopy(input, 0, output, 0, frameSize);
        System.arraycopy(input, frameSize + chromaSize, output, frameSize, chromaSize);
        System.arraycopy(input, frameSize, output, frameSize + chromaSize, chromaSize);
    }
}
