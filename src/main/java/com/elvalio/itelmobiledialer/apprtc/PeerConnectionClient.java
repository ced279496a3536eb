package com.elvalio.itelmobiledialer.apprtc;

import android.util.Log;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One peer connection to one remote party. All WebRTC calls run on this client's own thread;
 * results go to PeerConnectionEvents.
 */
public class PeerConnectionClient {
    private final PeerConnectionManager peerConnectionManager;
    private final PeerConnectionEvents events;
    private final String tag;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<VideoSink> remoteSinks = new ArrayList<>();
    private final SdpObserver sdpObserver = new SdpObserverImpl();
    private PeerConnection peerConnection;
    private SignalingParameters signalingParameters;
    private SessionDescription localSdp;
    private boolean localSdpReported = false;
    private boolean isError = false;

    public PeerConnectionClient(PeerConnectionManager peerConnectionManager, PeerConnectionEvents events, String tag) {
        this.peerConnectionManager = peerConnectionManager;
        this.events = events;
        this.tag = tag;
    }

    public boolean isPeerConnectionCreated() {
        return peerConnection != null;
    }

    /**
     * Creates the connection synchronously, so offer, answer and candidates can follow at once.
     */
    public void createPeerConnection(List<VideoSink> remoteSinks, SignalingParameters signalingParameters) {
        this.signalingParameters = signalingParameters;
        this.remoteSinks.clear();
        this.remoteSinks.addAll(remoteSinks);
        try {
            executor.submit(() -> {
                peerConnection = peerConnectionManager.createPeerConnection(signalingParameters.iceServers, new PCObserver());
                if (peerConnection == null) {
                    reportError("Failed to create the peer connection");
                }
            }).get();
        } catch (Exception e) {
            reportError("createPeerConnection: " + e);
        }
    }

    private MediaConstraints sdpConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo",
                Boolean.toString(peerConnectionManager.peerConnectionParameters.videoCallEnabled)));
        return constraints;
    }

    public void createOffer() {
        executor.execute(() -> {
            if (peerConnection != null && !isError) {
                Log.d(tag, "createOffer");
                peerConnection.createOffer(sdpObserver, sdpConstraints());
            }
        });
    }

    public void createAnswer() {
        executor.execute(() -> {
            if (peerConnection != null && !isError) {
                Log.d(tag, "createAnswer");
                peerConnection.createAnswer(sdpObserver, sdpConstraints());
            }
        });
    }

    public void setRemoteDescription(final SessionDescription sdp) {
        executor.execute(() -> {
            if (peerConnection != null && !isError) {
                Log.d(tag, "setRemoteDescription " + sdp.type);
                peerConnection.setRemoteDescription(sdpObserver, sdp);
            }
        });
    }

    public void addRemoteIceCandidate(final IceCandidate candidate) {
        executor.execute(() -> {
            if (peerConnection != null && !isError) {
                peerConnection.addIceCandidate(candidate);
            }
        });
    }

    public void removeRemoteIceCandidates(final IceCandidate[] candidates) {
        executor.execute(() -> {
            if (peerConnection != null && !isError) {
                peerConnection.removeIceCandidates(candidates);
            }
        });
    }

    /**
     * Closes and disposes the connection; events.onPeerConnectionClosed follows.
     */
    public void closeInternal() {
        executor.execute(() -> {
            if (peerConnection != null) {
                peerConnectionManager.removePeerConnection(peerConnection);
                peerConnection.dispose();
                peerConnection = null;
            }
            remoteSinks.clear();
            events.onPeerConnectionClosed();
        });
        executor.shutdown();
    }

    private void reportError(final String description) {
        Log.e(tag, "PeerConnection error: " + description);
        if (!isError) {
            isError = true;
            events.onPeerConnectionError(description);
        }
    }

    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            executor.execute(() -> events.onIceCandidate(candidate));
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            executor.execute(() -> events.onIceCandidatesRemoved(candidates));
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            Log.d(tag, "SignalingState: " + newState);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            executor.execute(() -> {
                Log.d(tag, "IceConnectionState: " + newState);
                if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                    events.onIceConnected();
                } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                    events.onIceDisconnected();
                } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                    reportError("ICE connection failed.");
                }
            });
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
            executor.execute(() -> {
                if (newState == PeerConnection.PeerConnectionState.CONNECTED) {
                    events.onConnected();
                } else if (newState == PeerConnection.PeerConnectionState.DISCONNECTED) {
                    events.onDisconnected();
                } else if (newState == PeerConnection.PeerConnectionState.FAILED) {
                    reportError("DTLS connection failed.");
                }
            });
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            Log.d(tag, "IceGatheringState: " + newState);
        }

        @Override
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }

        @Override
        public void onTrack(RtpTransceiver transceiver) {
            MediaStreamTrack track = transceiver.getReceiver().track();
            if (track instanceof VideoTrack) {
                executor.execute(() -> {
                    VideoTrack remoteVideoTrack = (VideoTrack) track;
                    remoteVideoTrack.setEnabled(true);
                    for (VideoSink sink : remoteSinks) {
                        remoteVideoTrack.addSink(sink);
                    }
                });
            }
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    private class SdpObserverImpl implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            if (localSdp != null) {
                // A second offer or answer on the same connection is refused by WebRTC.
                events.reCreatePeerConnection();
                return;
            }
            localSdp = sdp;
            executor.execute(() -> {
                if (peerConnection != null && !isError) {
                    peerConnection.setLocalDescription(sdpObserver, sdp);
                }
            });
        }

        @Override
        public void onSetSuccess() {
            executor.execute(() -> {
                if (peerConnection == null || isError || localSdp == null) {
                    return;
                }
                // Reported once our own description is in place.
                if (!localSdpReported && peerConnection.getLocalDescription() != null
                        && peerConnection.getLocalDescription().type == localSdp.type) {
                    localSdpReported = true;
                    events.onLocalDescription(localSdp);
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            reportError("setSDP error: " + error);
        }
    }
}
