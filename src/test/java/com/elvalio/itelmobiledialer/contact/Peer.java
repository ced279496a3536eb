package com.elvalio.itelmobiledialer.contact;

import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

/** Another user of the switch stand-in, speaking raw SIP over UDP. */
final class Peer {
    final DatagramSocket socket = new DatagramSocket();
    final String user;
    private final String sw;
    private final int port;

    Peer(int switchPort, String user, String password) throws Exception {
        this.user = user;
        port = switchPort;
        sw = "127.0.0.1:" + switchPort;
        socket.setSoTimeout(200);
        String uri = "sip:" + sw;
        String base = "REGISTER " + uri + " SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + socket.getLocalPort() + ";rport;branch=z9hG4bKr\r\nFrom: <sip:"
                + user + "@" + sw + ">;tag=pt\r\nTo: <sip:" + user + "@" + sw + ">\r\nCall-ID: preg" + System.nanoTime() + "\r\n";
        send(base + "CSeq: 1 REGISTER\r\nExpires: 60\r\nContent-Length: 0\r\n\r\n");
        String challenge = receive("SIP/2.0 401", 5000);
        String realm = param(challenge, "realm"), nonce = param(challenge, "nonce");
        String response = md5(md5(user + ":" + realm + ":" + password) + ":" + nonce + ":" + md5("REGISTER:" + uri));
        send(base + "CSeq: 2 REGISTER\r\nAuthorization: Digest username=\"" + user + "\",realm=\"" + realm + "\",nonce=\"" + nonce
                + "\",uri=\"" + uri + "\",response=\"" + response + "\",algorithm=MD5\r\nExpires: 60\r\nContent-Length: 0\r\n\r\n");
        receive("SIP/2.0 200", 5000);
    }

    /** Sends a chat message to user and returns the first final answer, or null. */
    String message(String to, String text) throws Exception {
        String callId = "m" + System.nanoTime();
        send("MESSAGE sip:" + to + "@" + sw + " SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + socket.getLocalPort() + ";rport;branch=z9hG4bK"
                + callId + "\r\nFrom: <sip:" + user + "@" + sw + ">;tag=pf\r\nTo: <sip:" + to + "@" + sw + ">\r\nCall-ID: " + callId
                + "\r\nCSeq: 104 MESSAGE\r\nTimestamp: " + System.currentTimeMillis() + "\r\nX-iTelInfo: e2e=0;OCID=" + callId
                + ";\r\nContent-Type: text/plain\r\nContent-Length: " + text.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + text);
        return receive("SIP/2.0 [2-6].*Call-ID: " + callId, 10000);
    }

    void send(String m) throws Exception {
        byte[] b = m.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(b, b.length, new InetSocketAddress("127.0.0.1", port)));
    }

    /** The next message whose start matches the pattern (up to any text), skipping others. */
    String receive(String start, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        byte[] b = new byte[65536];
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            DatagramPacket p = new DatagramPacket(b, b.length);
            try {
                socket.receive(p);
            } catch (SocketTimeoutException e) {
                continue;
            }
            String m = new String(b, 0, p.getLength(), StandardCharsets.UTF_8);
            if (m.matches("(?s)" + start + ".*")) return m;
        }
        return null;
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
}
