// Stand-in for the native side of a WebRTC peer connection (libjingle_peerconnection_so), which ships for
// Android ABIs only and can't load under Robolectric. PeerConnectionManager uses it when that library
// doesn't load. It keeps a call's signalling running: offers and answers are session descriptions with one
// audio and, when asked, one video section; the ICE candidate is a host candidate on a loopback UDP
// socket; connectivity checks are "PING <their ufrag>:<our ufrag>" datagrams answered with "PONG", and the
// connection counts as connected once either arrives from the other side. No media is sent, and the
// TURN servers of the configuration are kept but not contacted.
package org.webrtc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class StandInPeerConnection extends PeerConnection {
    public final List<IceServer> iceServers;
    private final Observer observer;
    private final String ufrag = UUID.randomUUID().toString().substring(0, 8);
    private DatagramSocket socket;
    private SessionDescription local, remote;
    private volatile boolean connected;

    public StandInPeerConnection(RTCConfiguration configuration, Observer observer) {
        super(() -> 0L);
        this.iceServers = configuration.iceServers;
        this.observer = observer;
    }

    @Override
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        boolean video = false;
        for (MediaConstraints.KeyValuePair p : constraints.mandatory) {
            if (p.getKey().equals("OfferToReceiveVideo")) video = p.getValue().equals("true");
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, description(video)));
    }

    @Override
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remote == null) {
            sdpObserver.onCreateFailure("no remote offer");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, description(remote.description.contains("m=video "))));
    }

    private String description(boolean video) {
        StringBuilder b = new StringBuilder("v=0\r\no=- ").append(System.nanoTime()).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        b.append(video ? "a=group:BUNDLE 0 1\r\n" : "a=group:BUNDLE 0\r\n");
        section(b, "audio", 0, "111 opus/48000/2");
        if (video) section(b, "video", 1, "96 VP8/90000");
        return b.toString();
    }

    private void section(StringBuilder b, String kind, int mid, String rtpmap) {
        b.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(rtpmap, 0, rtpmap.indexOf(' ')).append("\r\nc=IN IP4 0.0.0.0\r\n");
        b.append("a=ice-ufrag:").append(ufrag).append("\r\na=ice-pwd:").append(ufrag).append(ufrag).append("\r\n");
        b.append("a=mid:").append(mid).append("\r\na=sendrecv\r\na=rtpmap:").append(rtpmap).append("\r\n");
    }

    @Override
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        local = sdp;
        sdpObserver.onSetSuccess();
        signalingChanged();
        if (socket != null) return;
        try {
            socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            observer.onIceConnectionChange(IceConnectionState.FAILED);
            return;
        }
        Thread receiver = new Thread(this::receive, "stand-in ICE " + ufrag);
        receiver.setDaemon(true);
        receiver.start();
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 " + socket.getLocalPort() + " typ host"));
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    @Override
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        remote = sdp;
        sdpObserver.onSetSuccess();
        signalingChanged();
    }

    private void signalingChanged() {
        observer.onSignalingChange(local != null && remote != null ? SignalingState.STABLE
                : local != null ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER);
    }

    @Override
    public SessionDescription getLocalDescription() {
        return local;
    }

    @Override
    public SessionDescription getRemoteDescription() {
        return remote;
    }

    /** Sends a connectivity check to a remote host candidate. */
    @Override
    public boolean addIceCandidate(IceCandidate candidate) {
        String[] f = candidate.sdp.split(" ");
        if (socket == null || remote == null || f.length < 6) return false;
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        send("PING " + remoteUfrag() + ":" + ufrag, new InetSocketAddress(f[4], Integer.parseInt(f[5])));
        return true;
    }

    private String remoteUfrag() {
        int i = remote.description.indexOf("a=ice-ufrag:");
        return i < 0 ? "" : remote.description.substring(i + 12, remote.description.indexOf("\r\n", i));
    }

    private void send(String message, InetSocketAddress to) {
        byte[] b = message.getBytes(StandardCharsets.US_ASCII);
        try {
            socket.send(new DatagramPacket(b, b.length, to));
        } catch (IOException ignored) {
            // a lost check is not retried, as a lost datagram isn't
        }
    }

    private void receive() {
        byte[] buf = new byte[512];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
            } catch (IOException e) {
                return;
            }
            String m = new String(buf, 0, p.getLength(), StandardCharsets.US_ASCII);
            if (m.startsWith("PING " + ufrag + ":")) send("PONG", (InetSocketAddress) p.getSocketAddress());
            if ((m.startsWith("PING " + ufrag + ":") || m.equals("PONG")) && !connected) {
                connected = true;
                observer.onIceConnectionChange(IceConnectionState.CONNECTED);
                observer.onConnectionChange(PeerConnectionState.CONNECTED);
            }
        }
    }

    @Override
    public boolean removeIceCandidates(IceCandidate[] candidates) {
        return true;
    }

    @Override
    public List<RtpSender> getSenders() {
        return Collections.emptyList();
    }

    @Override
    public void close() {
        if (socket != null) socket.close();
    }

    @Override
    public void dispose() {
        close();
    }
}
