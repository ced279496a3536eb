package com.elvalio.itelmobiledialer.apprtc;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

/**
 * Same events as PeerConnectionEvents, but each one also carries domain, accountID and callId, so
 * a single listener can tell which call and account an event belongs to.
 */
public interface PeerConnectionEventsUI {

    /**
     * Callback fired once local SDP is created and set.
     */
    void onLocalDescription(final String domain, final String accountID, final String callId, final SessionDescription sdp);

    /**
     * Callback fired once local Ice candidate is generated.
     */
    void onIceCandidate(final String domain, final String accountID, final String callId, final IceCandidate candidate);

    /**
     * Callback fired once local ICE candidates are removed.
     */
    void onIceCandidatesRemoved(final String domain, final String accountID, final String callId, final IceCandidate[] candidates);

    /**
     * Callback fired once connection is established (IceConnectionState is
     * CONNECTED).
     */
    void onIceConnected(final String domain, final String accountID, final String callId);

    /**
     * Callback fired once connection is closed (IceConnectionState is
     * DISCONNECTED).
     */
    void onIceDisconnected(final String domain, final String accountID, final String callId);

    /**
     * Callback fired once peer connection is closed.
     */
    void onPeerConnectionClosed(final String domain, final String accountID, final String callId);

    /**
     * Callback fired once peer connection statistics is ready.
     */
    void onPeerConnectionStatsReady(final String domain, final String accountID, final String callId, final StatsReport[] reports);

    /**
     * Callback fired once peer connection error happened.
     */
    void onPeerConnectionError(final String domain, final String accountID, final String callId, final String description);

    /**
     * Has no counterpart in PeerConnectionEvents; like every other callback here, it is keyed by
     * domain, accountID and callId.
     */
    void onCallDropped(final String domain, final String accountID, final String callId);
}
