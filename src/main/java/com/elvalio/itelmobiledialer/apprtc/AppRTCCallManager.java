/*
 * Drives one WebRTC peer connection to a single remote number within a call and group. It builds a
 * TURN server and a STUN server from TurnInfo and creates a PeerConnectionClient. The client
 * either makes an offer (initiator) or applies a remote offer and answers. Each
 * PeerConnectionEvents callback is forwarded to a PeerConnectionEventsUI listener, tagged with
 * toNumber, callID and groupId. After a peer-connection error, an initiator rebuilds the
 * connection every 5 seconds on the main looper until ICE connects. A 50-second timer reports the
 * call as dropped, and close() cancels all of this for good.
 */
package com.elvalio.itelmobiledialer.apprtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoSink;

public class AppRTCCallManager implements PeerConnectionEvents{

    private static final byte MAX_RETRY_COUNT = 10;
    /**
     * Delay between restart attempts; reconnectRetry multiplies it by 1000 because Handler takes
     * milliseconds, so 5 becomes 5000 ms.
     */
    private static final int CONNECT_RETRY_IN_SEC = 5;
    /**
     * After an ICE disconnect or peer error, onCallDropped fires once 50 * 1000 = 50000 ms pass
     * without onIceConnected or close() cancelling it.
     */
    private static final int CALL_TIMEOUT_IN_SEC = 50;

    /**
     * The constructors append "_" + toNumber, so logs from several managers in one group call stay
     * apart.
     */
    private String TAG = "LibRTCCMgr";

    private Context context;

    private PeerConnectionClient peerConnectionClient = null;
    private PeerConnectionManager peerConnectionManager = null;
    private ProxyVideoSink remoteSink;
    /**
     * Every sink here is handed to createPeerConnection and is detached in close(). The
     * constructors only add ProxyVideoSink instances, which is what the cast in close() needs.
     */
    private final List<VideoSink> remoteSinks = new ArrayList<>();

    private View remoteView;

    /**
     * Gates restartNegotiationRunnable: no restart is made while ICE is connected.
     */
    private boolean iceConnected = false;
    /**
     * True once the current client has taken its first remote SDP. Later SDPs only go through the
     * new-offer check in setRemoteSDP, and each rebuild path clears the flag.
     */
    private boolean remoteSdpSet = false;
    /**
     * Stored only when the current client creates its peer connection. Both
     * onConnectedToRoomInternal and onRemoteDescription read its initiator flag to choose between
     * offer and answer.
     */
    private SignalingParameters signalingParameters = null;

    /**
     * Optional listener; every forward checks it for null first.
     */
    private PeerConnectionEventsUI iceCallback = null;
    /**
     * Set by gatherICEInfo and setRemoteSDP. It is reused by reCreatePeerConnection, and only an
     * initiator runs the periodic restart.
     */
    private boolean initiator = false;
    private String toNumber, callID, groupId;
    private TurnInfo turnInfo;
    private boolean isMicEnabled;
    /**
     * Checked again after the one-second waits in the rebuild paths, so a close() made meanwhile
     * stops the rebuild.
     */
    private volatile boolean isClosed = false;
    /**
     * True from createPeerConnection until the client is closed. Remote SDP, candidates and
     * removals that arrive while it is false are dropped, not queued.
     */
    private volatile boolean pcInitialized = false;
    /**
     * Last remote description from setRemoteSDP, or null after initiateCall;
     * reCreatePeerConnection replays it into the new client.
     */
    private SessionDescription sdp = null;
    /**
     * Text of the latest remote offer. Once remoteSdpSet is true, an offer with the same text is
     * ignored as a repeat, and a different one rebuilds the connection through
     * restartNegotiationFromOffer.
     */
    private String lastRemoteOffer = "";

    /**
     * Main-looper handler for the restart and timeout runnables, so both run on the main thread.
     * They are cancelled by passing the same Runnable instances to removeCallbacks.
     */
    private Handler handler;

    /**
     * A null remoteSink leaves remoteSinks empty. The client is created here, but its peer
     * connection is not built until initiateCall or setRemoteSDP; the mic flag starts enabled.
     */
    public AppRTCCallManager(Context context, String groupId, String toNumber, String callID, ProxyVideoSink remoteSink, PeerConnectionManager peerConnectionManager, TurnInfo turnInfo) {
        this.toNumber = toNumber;
        this.callID = callID;
        this.groupId = groupId;

        this.context = context;
        this.peerConnectionManager = peerConnectionManager;
        this.remoteSink = remoteSink;

        this.turnInfo = turnInfo;

        if (remoteSink != null) {
            remoteSinks.add(remoteSink);
        }
        peerConnectionClient = new PeerConnectionClient(peerConnectionManager, this, "LibRTCPCC_" + toNumber);

        isMicEnabled = true;

        handler = new Handler(Looper.getMainLooper());

        TAG = TAG + "_" + toNumber;

    }

    /**
     * Same as the single-sink constructor, but the caller sets the initial mic flag.
     */
    public AppRTCCallManager(Context context, String groupId, String toNumber, String callID, ProxyVideoSink remoteSink, PeerConnectionManager peerConnectionManager, TurnInfo turnInfo, boolean isMicEnabled) {
        this.toNumber = toNumber;
        this.callID = callID;
        this.groupId = groupId;
        this.context = context;
        this.peerConnectionManager = peerConnectionManager;
        this.remoteSink = remoteSink;
        this.turnInfo = turnInfo;
        if (remoteSink != null) {
            remoteSinks.add(remoteSink);
        }
        peerConnectionClient = new PeerConnectionClient(peerConnectionManager, this, "LibRTCPCC_" + toNumber);

        this.isMicEnabled = isMicEnabled;

        handler = new Handler(Looper.getMainLooper());

        TAG = TAG + "_" + toNumber;
    }

    /**
     * The first list element becomes remoteSink, so the list must not be empty: get(0) on an empty
     * list throws IndexOutOfBoundsException.
     */
    public AppRTCCallManager(Context context, String groupId, String toNumber, String callID, ArrayList<ProxyVideoSink> remoteSinks, PeerConnectionManager peerConnectionManager, TurnInfo turnInfo) {
        this.toNumber = toNumber;
        this.callID = callID;
        this.groupId = groupId;

        this.context = context;
        this.peerConnectionManager = peerConnectionManager;
        this.remoteSink = remoteSinks.get(0);
        this.remoteSinks.addAll(remoteSinks);
        this.turnInfo = turnInfo;
        peerConnectionClient = new PeerConnectionClient(peerConnectionManager, this, "LibRTCPCC_" + toNumber);

        isMicEnabled = true;

        handler = new Handler(Looper.getMainLooper());

        TAG = TAG + "_" + toNumber;

    }

    /**
     * List variant with a caller-chosen mic flag; as above, the list must hold at least one sink.
     */
    public AppRTCCallManager(Context context, String groupId, String toNumber, String callID, ArrayList<ProxyVideoSink> remoteSinks, PeerConnectionManager peerConnectionManager, TurnInfo turnInfo, boolean isMicEnabled) {
        this.toNumber = toNumber;
        this.callID = callID;
        this.groupId = groupId;

        this.context = context;
        this.peerConnectionManager = peerConnectionManager;
        this.remoteSink = remoteSinks.get(0);
        this.remoteSinks.addAll(remoteSinks);
        this.turnInfo = turnInfo;
        peerConnectionClient = new PeerConnectionClient(peerConnectionManager, this, "LibRTCPCC_" + toNumber);
        this.isMicEnabled = isMicEnabled;

        handler = new Handler(Looper.getMainLooper());

        TAG = TAG + "_" + toNumber;
    }

    public void setRemoteView(View remoteView) {
        this.remoteView = remoteView;
    }

    public View getRemoteView() {
        return remoteView;
    }

    public void setIceCallback(PeerConnectionEventsUI iceCallback) {
        this.iceCallback = iceCallback;
    }

    public String getToNumber() {
        return toNumber;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getCallID() {
        return callID;
    }

    public boolean isInitiator() {
        return initiator;
    }

    public ProxyVideoSink getRemoteSink() {
        return remoteSink;
    }

    public void setIsMicEnabled(boolean isMicEnabled) {
        this.isMicEnabled = isMicEnabled;
    }

    public boolean getIsMicEnabled() {
        return isMicEnabled;
    }

    /**
     * Records the role and remembers an incoming offer's text. It then builds two ICE servers from
     * the one TurnInfo address A: "turn:A" with TurnInfo's username and password, and "stun:A"
     * with empty credentials. These go to onConnectedToRoomInternal with no initial candidates.
     * Any exception is printed and swallowed, so a failure here leaves no peer connection and
     * raises no callback.
     */
    private void gatherICEInfo(SessionDescription sdp, boolean isInitiator) {
        Log.i(TAG, "gatherICEInfo");
        this.initiator = isInitiator;
        if (sdp != null && sdp.type == SessionDescription.Type.OFFER) {
            lastRemoteOffer = sdp.description;
        }

        try {
            {

                List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();
                String turnLink = "turn:" + turnInfo.getTurnAddress();
                String stunLink = "stun:" + turnInfo.getTurnAddress();
                iceServers.add(PeerConnection.IceServer.builder(turnLink)
                        .setUsername(turnInfo.getTurnUsername())
                        .setPassword(turnInfo.getTurnPassword())
                        .createIceServer());
                iceServers.add(PeerConnection.IceServer.builder(stunLink)
                        .setUsername("")
                        .setPassword("")
                        .createIceServer());
                onConnectedToRoomInternal(new SignalingParameters(iceServers, isInitiator, sdp, null));

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clearing sdp makes a later reCreatePeerConnection rebuild as a fresh offerer instead of
     * replaying an old remote description. The resulting offer arrives through onLocalDescription.
     */
    public void initiateCall() {
        sdp = null;
        gatherICEInfo(null, true);
    }

    /**
     * sdp must not be null, since its type is read on both branches. The first SDP for a client is
     * either applied to an existing offer (an initiator getting its answer) or used to build the
     * connection. Later ones only matter when they are a new offer.
     */
    public void setRemoteSDP(SessionDescription sdp, boolean isInitiator) {
        Log.i(TAG, "setRemoteSDP");
        this.initiator = isInitiator;
        this.sdp = sdp;
        // While restartNegotiation waits to rebuild there is no client: an answer to the old offer
        // is dropped, and a new offer is answered through restartNegotiationFromOffer.
        if (!remoteSdpSet && peerConnectionClient != null) {
            if (sdp.type == SessionDescription.Type.OFFER) {
                lastRemoteOffer = sdp.description;
            }
            // An initiator with a live connection has already sent its offer, so this SDP is the
            // answer; otherwise the connection is built first through gatherICEInfo.
            if (isInitiator && pcInitialized) {
                onRemoteDescription(sdp);
            } else {
                gatherICEInfo(sdp, isInitiator);
            }
            remoteSdpSet = true;
        } else {
            if (sdp.type == SessionDescription.Type.OFFER && !sdp.description.equals(lastRemoteOffer)) {
                restartNegotiationFromOffer(sdp);
            }
        }
    }

    /**
     * The peer connection is created once per client. On a later call the role comes from the
     * stored signalingParameters, while offerSdp and iceCandidates come from params.
     */
    private void onConnectedToRoomInternal(final SignalingParameters params) {
        Log.i(TAG, "onConnectedToRoomInternal createPeerConnection...");
        if (!peerConnectionClient.isPeerConnectionCreated()) {
            signalingParameters = params;
            peerConnectionClient.createPeerConnection(remoteSinks, signalingParameters);
            pcInitialized = true;
        }

        if (signalingParameters.initiator) {
            Log.i(TAG, "Creating OFFER...");
            // Create offer. Offer SDP will be sent to answering client in
            // PeerConnectionEvents.onLocalDescription event.
            peerConnectionClient.createOffer();
        } else {
            // The remote offer has to be set before createAnswer, or there is nothing to answer.
            if (params.offerSdp != null) {
                Log.i(TAG, "Creating ANSWER...");
                peerConnectionClient.setRemoteDescription(params.offerSdp);
                peerConnectionClient.createAnswer();
            }
            if (params.iceCandidates != null) {
                // Add remote ICE candidates from room.
                for (IceCandidate iceCandidate : params.iceCandidates) {
                    peerConnectionClient.addRemoteIceCandidate(iceCandidate);
                }
            }
        }
    }

    /**
     * Applies a remote SDP to an existing connection. An answer is created only when the stored
     * parameters mark this side as non-initiator.
     */
    private void onRemoteDescription(final SessionDescription sdp) {
        if (pcInitialized) {
            if (peerConnectionClient == null) {
                Log.e(TAG, "Received remote SDP for non-initilized peer connection.");
                return;
            }
            Log.i(TAG, "onRemoteDescription setRemoteDescription");
            peerConnectionClient.setRemoteDescription(sdp);
            if (!signalingParameters.initiator) {
                Log.i(TAG, "Creating ANSWER...");
                // Create answer. Answer SDP will be sent to offering client in
                // PeerConnectionEvents.onLocalDescription event.
                peerConnectionClient.createAnswer();
            }
        }
    }

    /**
     * Candidates that arrive before the connection exists, or during a rebuild, are lost; the
     * remote side has to resend them.
     */
    public void onRemoteIceCandidate(final IceCandidate candidate) {
        if (pcInitialized) {
            if (peerConnectionClient == null) {
                Log.e(TAG, "Received ICE candidate for a non-initialized peer connection.");
                return;
            }
            peerConnectionClient.addRemoteIceCandidate(candidate);
            Log.d(TAG, "remote candidate added : " + candidate);
        }
    }

    /**
     * Same gating as onRemoteIceCandidate: removals are ignored while no connection is
     * initialized.
     */
    public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates) {
        if (pcInitialized) {
            if (peerConnectionClient == null) {
                Log.e(TAG, "Received ICE candidate removals for a non-initialized peer connection.");
                return;
            }
            peerConnectionClient.removeRemoteIceCandidates(candidates);
            Log.d(TAG, "remote remove candidates removed.");
        }
    }

    /**
     * Cancels the pending restart and the drop timer before notifying, so a call that recovers
     * within 50 s is neither rebuilt nor dropped.
     */
    @Override
    public void onIceConnected() {
        Log.w(TAG, "ICE Call connected");
        removeCallbacks();
        removeTimeOut();
        iceConnected = true;
        if (iceCallback != null) {
            iceCallback.onIceConnected(toNumber, callID, groupId);
        }
    }

    /**
     * Fires for both offers and answers. A positive videoMaxBitrate from the manager's parameters
     * is reapplied first, and then the SDP goes to the listener to be signalled.
     */
    @Override
    public void onLocalDescription(SessionDescription sdp) {
        if (peerConnectionManager.peerConnectionParameters.videoMaxBitrate > 0) {
            Log.i(TAG, "Set video maximum bitrate: " + peerConnectionManager.peerConnectionParameters.videoMaxBitrate);

            peerConnectionManager.setVideoMaxBitrate(peerConnectionManager.peerConnectionParameters.videoMaxBitrate);
        }
        Log.v(TAG, "SDP Type " + sdp.type + " len: " + sdp.description.length() + " description: \n" + sdp.description);

        if (iceCallback != null) {
            iceCallback.onLocalDescription(toNumber, callID, groupId, sdp);
        }
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        Log.v(TAG, "ICECandidate " + candidate.toString());

        if (iceCallback != null) {
            iceCallback.onIceCandidate(toNumber, callID, groupId, candidate);
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        Log.v(TAG, "onIceCandidatesRemoved removed candidates: " + Arrays.toString(candidates));
        if (iceCallback != null) {
            iceCallback.onIceCandidatesRemoved(toNumber, callID, groupId, candidates);
        }
    }

    /**
     * Only arms the 50 s drop timer. No restart is scheduled here, because restarts are scheduled
     * from onPeerConnectionError.
     */
    @Override
    public void onIceDisconnected() {
        Log.w(TAG, "ICE disconnected");
        iceConnected = false;
        Log.e(TAG, "message : " + "Poor internet connection");

        if (iceCallback != null) {
            iceCallback.onIceDisconnected(toNumber, callID, groupId);
        }

        setTimeOut();
    }

    @Override
    public void onConnected() {
        Log.w(TAG, "DTLS Connection connected");
    }

    @Override
    public void onDisconnected() {
        Log.w(TAG, "DTLS Connection disconnected");
    }

    /**
     * Notifies the listener but leaves any pending restart or drop timer in place.
     */
    @Override
    public void onPeerConnectionClosed() {
        Log.w(TAG, "Peer Connection closed");
        iceConnected = false;
        if (iceCallback != null) {
            iceCallback.onPeerConnectionClosed(toNumber, callID, groupId);
        }
    }

    /**
     * Forwarded whether or not ICE is connected; iceConnected only decides whether the log line is
     * written.
     */
    @Override
    public void onPeerConnectionStatsReady(StatsReport[] reports) {
        if (iceConnected) {
            Log.w(TAG, "onPeerConnectionStatsReady");
        }
        if (iceCallback != null) {
            iceCallback.onPeerConnectionStatsReady(toNumber, callID, groupId, reports);
        }
    }

    /**
     * Schedules a restart in 5 s and re-arms the 50 s drop timer. Both helpers remove their
     * runnable before posting, so repeated errors keep only one of each pending.
     */
    @Override
    public void onPeerConnectionError(final String description) {
        iceConnected = false;
        reportError(description);
        if (iceCallback != null) {
            iceCallback.onPeerConnectionError(toNumber, callID, groupId, description);
        }
        reconnectRetry();
        setTimeOut();
    }

    /**
     * Tears down the client, waits one second on the calling thread, and stops if close() ran in
     * that time. Otherwise it builds a new client and replays the stored sdp and role. Clearing
     * remoteSdpSet lets the next remote SDP be treated as the first again.
     */
    @Override
    public void reCreatePeerConnection() {
        Log.e(TAG, "already called create offer or answer on this peerconnection. recreating it to call again.");
        if (isClosed) {
            return;
        }
        removeCallbacks();

        Log.w(TAG, "reCreatePeerConnection");
        if (peerConnectionClient != null) {
            pcInitialized = false;
            peerConnectionClient.closeInternal();
            peerConnectionClient = null;
        }
        iceConnected = false;
        remoteSdpSet = false;
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (isClosed) {
            return;
        }
        peerConnectionClient = new PeerConnectionClient(peerConnectionManager, this, "LibRTCPCC_" + toNumber);
        gatherICEInfo(sdp, initiator);
    }

    private void reportError(final String errorMessage) {
        Log.e(TAG, errorMessage);

    }

    /**
     * isClosed is set first so that a rebuild waiting out its one-second pause, or a posted
     * runnable, stops when it runs. Nothing in this class clears the flag afterwards, so a closed
     * manager cannot be restarted.
     */
    public void close() {
        Log.w(TAG, "Closing Call Manager");
        isClosed = true;
        removeCallbacks();
        removeTimeOut();
        if (peerConnectionClient != null) {
            pcInitialized = false;
            peerConnectionClient.closeInternal();
            peerConnectionClient = null;
        }

        // Clearing each proxy's target stops remote frames from reaching the views that were
        // attached to it.
        for (VideoSink videoSink : remoteSinks) {
            if (videoSink != null) {
                ((ProxyVideoSink) videoSink).setTarget(null);
            }
        }
    }

    /**
     * Tears down the connection now and rebuilds it as a fresh offerer one second later on the
     * handler, without blocking. The delayed step is skipped if close() ran or another path has
     * already created a client.
     */
    private void restartNegotiation() {
        if (isClosed) {
            return;
        }

        Log.w(TAG, "restartNegotiation");
        if (peerConnectionClient != null) {
            pcInitialized = false;
            peerConnectionClient.closeInternal();
            peerConnectionClient = null;
        }
        iceConnected = false;
        remoteSdpSet = false;
        handler.postDelayed(() -> {
            if (isClosed || peerConnectionClient != null) {
                return;
            }
            peerConnectionClient = new PeerConnectionClient(peerConnectionManager, this, "LibRTCPCC_" + toNumber);
            gatherICEInfo(null, true);
        }, 1000);
    }

    /**
     * Rebuilds as the answerer for a changed remote offer. Like reCreatePeerConnection, it blocks
     * the calling thread for one second and re-checks isClosed before creating the new client.
     */
    private void restartNegotiationFromOffer(SessionDescription sdp) {
        if (isClosed) {
            return;
        }

        Log.w(TAG, "restartNegotiationFromOffer");
        if (peerConnectionClient != null) {
            pcInitialized = false;
            peerConnectionClient.closeInternal();
            peerConnectionClient = null;
        }
        iceConnected = false;
        remoteSdpSet = false;
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (isClosed) {
            return;
        }
        peerConnectionClient = new PeerConnectionClient(peerConnectionManager, this, "LibRTCPCC_" + toNumber);
        gatherICEInfo(sdp, false);
        // Set after the rebuild, so later SDPs for this client go through the repeat and new-offer
        // check instead of being applied as a first description.
        remoteSdpSet = true;
    }

    /**
     * Removing before posting keeps at most one restart pending.
     */
    private void reconnectRetry() {
        Log.w(TAG, "reconnectRetry" + CONNECT_RETRY_IN_SEC * 1000);
        removeCallbacks();
        handler.postDelayed(restartNegotiationRunnable, CONNECT_RETRY_IN_SEC * 1000);
    }

    private void removeCallbacks() {
        handler.removeCallbacks(restartNegotiationRunnable);
    }

    private void setTimeOut() {
        removeTimeOut();
        handler.postDelayed(callTimeOutRunnable, CALL_TIMEOUT_IN_SEC * 1000);

    }

    private void removeTimeOut() {
        handler.removeCallbacks(callTimeOutRunnable);
    }

    /**
     * Only the initiator restarts; an answerer waits for the new offer to arrive through
     * setRemoteSDP. Each run schedules the next, so restarts repeat every 5 s until ICE connects
     * or close() is called. About ten run before the 50 s drop timer fires, and they do not stop
     * when it fires.
     */
    private Runnable restartNegotiationRunnable = () -> {
        Log.w(TAG, "restartNegotiationRunnable iceConnected: " + iceConnected + " initiator: " + initiator + " isClosed: " + isClosed);
        if (!iceConnected && initiator && !isClosed) {
                restartNegotiation();
                reconnectRetry();
        }
    };


    /**
     * Only notifies the listener; the drop timer does not close the manager, so teardown is up to
     * the listener calling close().
     */
    private Runnable callTimeOutRunnable = () -> {
        Log.w(TAG, "restartNegotiationRunnable onCallDropped: " + iceConnected + " initiator: " + initiator + " isClosed: " + isClosed);
        if (iceCallback != null) {
            iceCallback.onCallDropped(toNumber, callID, groupId);
        }
    };

}
