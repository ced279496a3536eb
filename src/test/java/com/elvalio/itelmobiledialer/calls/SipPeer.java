package com.elvalio.itelmobiledialer.calls;

import static org.junit.Assert.assertNotNull;

import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The other party of a call or chat: a user registered at the stand-in switch speaking plain SIP, with a media socket. */
public final class SipPeer implements AutoCloseable {
    public final String user;
    final int switchPort;
    public final DatagramSocket socket = new DatagramSocket();
    final DatagramSocket media = new DatagramSocket();
    private int cseq = 1;

    public SipPeer(String user, String password, int switchPort) throws Exception {
        this.user = user;
        this.switchPort = switchPort;
        socket.setSoTimeout(200);
        media.setSoTimeout(200);
        String uri = "sip:" + sw();
        String base = "REGISTER " + uri + " SIP/2.0\r\n" + via() + "From: <sip:" + user + "@" + sw() + ">;tag=pt\r\nTo: <sip:" + user + "@"
                + sw() + ">\r\nCall-ID: preg" + System.nanoTime() + "\r\n";
        send(base + "CSeq: 1 REGISTER\r\nExpires: 60\r\nContent-Length: 0\r\n\r\n");
        String challenge = header(receive("SIP/2.0 401", 5000), "WWW-Authenticate");
        String realm = param(challenge, "realm"), nonce = param(challenge, "nonce");
        String response = md5(md5(user + ":" + realm + ":" + password) + ":" + nonce + ":" + md5("REGISTER:" + uri));
        send(base + "CSeq: 2 REGISTER\r\nAuthorization: Digest username=\"" + user + "\",realm=\"" + realm + "\",nonce=\"" + nonce
                + "\",uri=\"" + uri + "\",response=\"" + response + "\",algorithm=MD5\r\nExpires: 60\r\nContent-Length: 0\r\n\r\n");
        assertNotNull("peer registered", receive("SIP/2.0 200", 5000));
    }

    public String sw() {
        return "127.0.0.1:" + switchPort;
    }

    public String via() {
        return "Via: SIP/2.0/UDP 127.0.0.1:" + socket.getLocalPort() + ";rport;branch=z9hG4bK" + System.nanoTime() + "\r\n";
    }

    /** An SDP offering Opus (payload 120) on this peer's media socket. */
    String sdp() {
        return "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=peer\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\nm=audio " + media.getLocalPort()
                + " RTP/AVP 120 101\r\na=rtpmap:120 opus/48000/2\r\na=rtpmap:101 telephone-event/8000\r\na=ptime:20\r\na=sendrecv\r\n";
    }

    /** Calls user to; returns the Call-ID. */
    public String invite(String to) throws Exception {
        String callId = "pc" + System.nanoTime(), body = sdp();
        send("INVITE sip:" + to + "@" + sw() + " SIP/2.0\r\n" + via() + "From: <sip:" + user + "@" + sw() + ">;tag=pf\r\nTo: <sip:" + to + "@"
                + sw() + ">\r\nCall-ID: " + callId + "\r\nCSeq: 7 INVITE\r\nContact: <sip:" + user + "@127.0.0.1:" + socket.getLocalPort()
                + ">\r\nX-iTelCallType: audio\r\nContent-Type: application/sdp\r\nContent-Length: " + body.length() + "\r\n\r\n" + body);
        return callId;
    }

    /** An in-dialog request of a call placed by invite(to). */
    public void request(String method, String to, String callId, int seq) throws Exception {
        send(method + " sip:" + to + "@" + sw() + " SIP/2.0\r\n" + via() + "From: <sip:" + user + "@" + sw() + ">;tag=pf\r\nTo: <sip:" + to + "@"
                + sw() + ">\r\nCall-ID: " + callId + "\r\nCSeq: " + seq + " " + method + "\r\nContent-Length: 0\r\n\r\n");
    }

    /** A request from this peer to target, as the app writes it. */
    public void request(String method, String target, String callId, String headers, String body) throws Exception {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        send(method + " sip:" + target + "@" + sw() + " SIP/2.0\r\n" + via() + "From: <sip:" + user + "@" + sw() + ">;tag=pf\r\nTo: <sip:"
                + target + "@" + sw() + ">\r\nCall-ID: " + callId + "\r\nCSeq: " + (++cseq) + " " + method + "\r\nTimestamp: "
                + System.currentTimeMillis() + "\r\n" + headers + (b.length > 0 ? "Content-Type: text/plain\r\n" : "")
                + "Content-Length: " + b.length + "\r\n\r\n" + body);
    }

    public void send(String m) throws Exception {
        byte[] b = m.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(b, b.length, new InetSocketAddress("127.0.0.1", switchPort)));
    }

    /** The next message starting with start, skipping others (presence NOTIFYs and the like). */
    public String receive(String start, long ms) throws Exception {
        return receive(start, "", ms);
    }

    /** The next message starting with start and holding contains, skipping others; null when none came in time. */
    public String receive(String start, String contains, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        byte[] b = new byte[65536];
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            DatagramPacket p = new DatagramPacket(b, b.length);
            try {
                socket.receive(p);
            } catch (SocketTimeoutException e) {
                continue;
            }
            String m = new String(b, 0, p.getLength(), StandardCharsets.UTF_8);
            if (m.startsWith(start) && m.contains(contains)) return m;
        }
        return null;
    }

    public void answer(String request, int code, String reason) throws Exception {
        answer(request, code, reason, null);
    }

    /** Answers a request, echoing its dialog headers (and its Timestamp, as a chat's answer does), with an optional SDP body. */
    void answer(String request, int code, String reason, String sdp) throws Exception {
        String body = sdp == null ? "" : sdp, time = header(request, "Timestamp");
        send("SIP/2.0 " + code + " " + reason + "\r\nVia: " + header(request, "Via") + "\r\nFrom: " + header(request, "From") + "\r\nTo: "
                + header(request, "To") + (header(request, "To").contains("tag=") ? "" : ";tag=peer1") + "\r\nCall-ID: " + header(request, "Call-ID")
                + "\r\nCSeq: " + header(request, "CSeq") + "\r\n" + (time.isEmpty() ? "" : "Timestamp: " + time + "\r\n")
                + (sdp == null ? "" : "Content-Type: application/sdp\r\n") + "Content-Length: " + body.length() + "\r\n\r\n" + body);
    }

    public static String header(String message, String name) {
        for (String l : message.split("\r\n")) if (l.startsWith(name + ": ")) return l.substring(name.length() + 2);
        return "";
    }

    public static String body(String message) {
        return message.substring(message.indexOf("\r\n\r\n") + 4);
    }

    private static String param(String h, String name) {
        int i = h.indexOf(name + "=\"") + name.length() + 2;
        return h.substring(i, h.indexOf('"', i));
    }

    private static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    @Override
    public void close() {
        socket.close();
        media.close();
    }
}
