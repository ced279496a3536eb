package com.elvalio.itelmobiledialer.apprtc;

import android.content.Context;
import android.util.Log;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpParameters;
import org.webrtc.RtpSender;
import org.webrtc.StandInPeerConnection;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Owns what the peer connections of one call share: the factory, the local microphone track and,
 * for video calls, the camera capturer and local video track (shown in localSink). Each
 * PeerConnectionClient gets its connection from createPeerConnection, with the local tracks
 * added.
 */
public class PeerConnectionManager {
    private static final String TAG = "PeerConnectionManager";
    private static boolean factoryInitialized = false;

    public final PeerConnectionParameters peerConnectionParameters;
    private final Context context;
    private final EglBase eglBase;
    private final PeerConnectionFactory factory;
    private final List<PeerConnection> peerConnections = Collections.synchronizedList(new ArrayList<>());
    private AudioSource audioSource;
    private AudioTrack localAudioTrack;
    private VideoCapturer videoCapturer;
    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoSource videoSource;
    private VideoTrack localVideoTrack;
    private LocalRawFilePlayerThread holdMusicPlayer;

    public PeerConnectionManager(Context context, EglBase eglBase, PeerConnectionParameters peerConnectionParameters,
                                 VideoCapturer videoCapturer, VideoSink localSink) {
        this.context = context.getApplicationContext();
        this.eglBase = eglBase;
        this.peerConnectionParameters = peerConnectionParameters;
        factory = createFactory(eglBase);
        if (factory == null) {
            return;
        }
        audioSource = factory.createAudioSource(new MediaConstraints());
        localAudioTrack = factory.createAudioTrack("ARDAMSa0", audioSource);
        localAudioTrack.setEnabled(true);

        if (peerConnectionParameters.videoCallEnabled && videoCapturer != null) {
            this.videoCapturer = videoCapturer;
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
            videoSource = factory.createVideoSource(videoCapturer.isScreencast());
            videoCapturer.initialize(surfaceTextureHelper, this.context, videoSource.getCapturerObserver());
            videoCapturer.startCapture(peerConnectionParameters.videoWidth, peerConnectionParameters.videoHeight,
                    peerConnectionParameters.videoFps);
            localVideoTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
            localVideoTrack.setEnabled(true);
            if (localSink != null) {
                localVideoTrack.addSink(localSink);
            }
        }
    }

    /**
     * The factory, or null where WebRTC's native library can't load (as under Robolectric): the
     * connections are then StandInPeerConnection, which carries the call's signalling only.
     */
    private PeerConnectionFactory createFactory(EglBase eglBase) {
        try {
            synchronized (PeerConnectionManager.class) {
                if (!factoryInitialized) {
                    PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context)
                            .createInitializationOptions());
                    factoryInitialized = true;
                }
            }
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "WebRTC's native library is not loadable here; the stand-in peer connection is used", e);
            return null;
        }
        return PeerConnectionFactory.builder()
                .setVideoEncoderFactory(new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, true))
                .setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglBase.getEglBaseContext()))
                .createPeerConnectionFactory();
    }

    /**
     * Creates a connection with the local tracks added; null when the factory refuses.
     */
    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, PeerConnection.Observer observer) {
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(iceServers);
        configuration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        PeerConnection peerConnection = factory == null ? new StandInPeerConnection(configuration, observer)
                : factory.createPeerConnection(configuration, observer);
        if (peerConnection == null) {
            return null;
        }
        List<String> streamIds = Collections.singletonList("ARDAMS");
        if (localAudioTrack != null) {
            peerConnection.addTrack(localAudioTrack, streamIds);
        }
        if (localVideoTrack != null) {
            peerConnection.addTrack(localVideoTrack, streamIds);
        }
        peerConnections.add(peerConnection);
        return peerConnection;
    }

    public void removePeerConnection(PeerConnection peerConnection) {
        peerConnections.remove(peerConnection);
    }

    public void setAudioEnabled(boolean enabled) {
        if (localAudioTrack != null) {
            localAudioTrack.setEnabled(enabled);
        }
    }

    /**
     * Caps the video senders of every connection at maxBitrateKbps.
     */
    public void setVideoMaxBitrate(int maxBitrateKbps) {
        synchronized (peerConnections) {
            for (PeerConnection peerConnection : peerConnections) {
                for (RtpSender sender : peerConnection.getSenders()) {
                    MediaStreamTrack track = sender.track();
                    if (track == null || !MediaStreamTrack.VIDEO_TRACK_KIND.equals(track.kind())) {
                        continue;
                    }
                    RtpParameters parameters = sender.getParameters();
                    for (RtpParameters.Encoding encoding : parameters.encodings) {
                        encoding.maxBitrateBps = maxBitrateKbps * 1000;
                    }
                    if (!sender.setParameters(parameters)) {
                        Log.e(TAG, "setVideoMaxBitrate: RtpSender.setParameters failed");
                    }
                }
            }
        }
    }

    /**
     * The other side put us on hold: our microphone is muted and the hold music plays locally.
     */
    public synchronized void startHoldMusicPlaying() {
        setAudioEnabled(false);
        if (holdMusicPlayer == null) {
            holdMusicPlayer = new LocalRawFilePlayerThread(context, "hold.raw");
        }
        holdMusicPlayer.startPlaying();
    }

    public synchronized void stopHoldMusicPlaying() {
        if (holdMusicPlayer != null) {
            holdMusicPlayer.stopPlaying();
            holdMusicPlayer = null;
        }
        setAudioEnabled(true);
    }

    public void close() {
        stopHoldMusicPlaying();
        peerConnections.clear();
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                Log.e(TAG, "stopCapture interrupted", e);
            }
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        if (factory != null) {
            factory.dispose();
        }
    }
}
