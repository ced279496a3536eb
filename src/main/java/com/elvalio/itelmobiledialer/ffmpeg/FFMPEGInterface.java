package com.elvalio.itelmobiledialer.ffmpeg;

/**
 * H.264 encoder of the native ffmpeg_interface library (FFmpeg's libx264 path).
 */
public class FFMPEGInterface {
    private static FFMPEGInterface instance;

    static {
        System.loadLibrary("ffmpeg_interface");
    }

    private FFMPEGInterface() {
    }

    public static synchronized FFMPEGInterface getInstance() {
        if (instance == null) {
            instance = new FFMPEGInterface();
        }
        return instance;
    }

    /**
     * Opens the encoder for width x height I420 input (the caller passes the height first) at fps
     * frames per second and bitrate bits per second; codecType selects the profile.
     */
    public native int initencoder(int codecType, int height, int width, int fps, int bitrate);

    /**
     * Encodes one I420 frame; output gets Annex-B NAL units (with start codes). Returns the bytes
     * written, 0 when the encoder holds the frame back.
     */
    public native int encode(byte[] input, int inputLength, byte[] output, int width, int height);

    public native int closeencoder();
}
