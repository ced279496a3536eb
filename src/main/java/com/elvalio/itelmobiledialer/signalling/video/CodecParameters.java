/*
 * Holds integer constants identifying three video codecs and six video frame resolutions; the
 * resolution codes run 1 to 6, with 320x240 added last as 6.
 */
package com.elvalio.itelmobiledialer.signalling.video;

public class CodecParameters{
    public static final int CODEC_ID_H263 = 263;
    public static final int CODEC_ID_H264 = 264;
    public static final int CODEC_ID_H263_1998 = 2631998;
    public static final int RES_128x96_Sub_QCIF=1;
    public static final int RES_176x144_QCIF=2;
    public static final int RES_352x288_CIF=3;
    public static final int RES_704x576_4CIF=4;
    public static final int RES_1408x1152_16CIF=5;
    public static final int RES_320x240 = 6;
}
