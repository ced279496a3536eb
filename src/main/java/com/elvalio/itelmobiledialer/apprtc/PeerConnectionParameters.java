package com.elvalio.itelmobiledialer.apprtc;

/**
 * Media settings of the WebRTC calls. videoMaxBitrate is in kbps; 0 leaves the bitrate free.
 */
public class PeerConnectionParameters {
    public final boolean videoCallEnabled;
    public final int videoWidth;
    public final int videoHeight;
    public final int videoFps;
    public final int videoMaxBitrate;

    public PeerConnectionParameters(boolean videoCallEnabled, int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate) {
        this.videoCallEnabled = videoCallEnabled;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFps = videoFps;
        this.videoMaxBitrate = videoMaxBitrate;
    }
}
