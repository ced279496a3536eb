package com.elvalio.itelmobiledialer.chat;

import static org.junit.Assert.assertNotNull;

import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The other user of a chat, registered at the stand-in switch and speaking the app's SIP by hand. */
final class SipPeer implements AutoCloseable {
    final String user;
    private final int switchPort;
    private final DatagramSocket socket = new DatagramSocket();
    private int cseq = 1;

    SipPeer(int switchPort, String user, String password) throws Exception {
        this.switchPort = switchPort;
        this.user = user;
        socket.setSoTimeout(200);
        String uri = "sip:" + sw();
        String base = "REGISTER " + uri + " SIP/2.0\r\n" + via() + "From: <sip:" + user + "@" + sw() + ">;tag=pt\r\nTo: <sip:" + user
                + "@" + sw() + ">\r\nCall-ID: preg" + System.nanoTime() + "\r\n";
        send(base + "CSeq: 1 REGISTER\r\nExpires: 60\r\nContent-Length: 0\r\n\r\n");
        String challenge = header(receive("SIP/2.0 401", 5000), "WWW-Authenticate");
        String realm = quoted(challenge, "realm"), nonce = quoted(challenge, "nonce");
        String response = md5(md5(user + ":" + realm + ":" + password) + ":" + nonce + ":" + md5("REGISTER:" + uri));
        send(base + "CSeq: 2 REGISTER\r\nAuthorization: Digest username=\"" + user + "\",realm=\"" + realm + "\",nonce=\"" + nonce
                + "\",uri=\"" + uri + "\",response=\"" + response + "\",algorithm=MD5\r\nExpires: 60\r\nContent-Length: 0\r\n\r\n");
        assertNotNull("peer registered", receive("SIP/2.0 200", 5000));
    }

    private String sw() {
        return "127.0.0.1:" + switchPort;
    }

    private String via() {
        return "Via: SIP/2.0/UDP 127.0.0.1:" + socket.getLocalPort() + ";rport;branch=z9hG4bK" + System.nanoTime() + "\r\n";
    }

    /** A request from this peer to target, as the app writes it. */
    void request(String method, String target, String callId, String headers, String body) throws Exception {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        send(method + " sip:" + target + "@" + sw() + " SIP/2.0\r\n" + via() + "From: <sip:" + user + "@" + sw() + ">;tag=pf\r\nTo: <sip:"
                + target + "@" + sw() + ">\r\nCall-ID: " + callId + "\r\nCSeq: " + (++cseq) + " " + method + "\r\nTimestamp: "
                + System.currentTimeMillis() + "\r\n" + headers + (b.length > 0 ? "Content-Type: text/plain\r\n" : "")
                + "Content-Length: " + b.length + "\r\n\r\n" + body);
    }

    void send(String m) throws Exception {
        byte[] b = m.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(b, b.length, new InetSocketAddress("127.0.0.1", switchPort)));
    }

    /** The next message starting with start and holding contains, skipping others; null when none came in time. */
    String receive(String start, String contains, long ms) throws Exception {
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

    String receive(String start, long ms) throws Exception {
        return receive(start, "", ms);
    }

    /** Answers a request, echoing its dialog headers. */
    void answer(String request, int code, String reason) throws Exception {
        send("SIP/2.0 " + code + " " + reason + "\r\nVia: " + header(request, "Via") + "\r\nFrom: " + header(request, "From")
                + "\r\nTo: " + header(request, "To") + ";tag=peer1\r\nCall-ID: " + header(request, "Call-ID") + "\r\nCSeq: "
                + header(request, "CSeq") + "\r\nTimestamp: " + header(request, "Timestamp") + "\r\nContent-Length: 0\r\n\r\n");
    }

    @Override
    public void close() {
        socket.close();
    }

    static String header(String message, String name) {
        for (String l : message.split("\r\n")) if (l.startsWith(name + ": ")) return l.substring(name.length() + 2);
        return "";
    }

    static String body(String message) {
        return message.substring(message.indexOf("\r\n\r\n") + 4);
    }

    private static String quoted(String h, String name) {
        int i = h.indexOf(name + "=\"") + name.length() + 2;
        return h.substring(i, h.indexOf('"', i));
    }

    private static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }
}
