// Part of the SignallingServer stand-in: the media relay of the SIP switch (written from the app's
// MediaInfo SDP and MediaDataSend/MediaDataRecv). Each party of a call whose SDP passes the switch gets a
// UDP port on loopback; the SDP is rewritten to name that port, so the other party sends its audio
// there, and every datagram arriving on it goes on unchanged to the media address the party's own SDP
// named. A call's ports close with its BYE or CANCEL, or when the switch stops. Two calls that a user
// merges (SwitchCallControl) are bridged: each party's packets go on to both others.
package stubs.server;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MediaRelay {
    private static final Pattern CONNECTION = Pattern.compile("c=IN IP4 (\\S+)");
    private static final Pattern AUDIO = Pattern.compile("m=audio (\\d+)");

    /** Call-ID to (party to the port that relays to it). */
    private final Map<String, Map<String, Port>> calls = new ConcurrentHashMap<>();

    private static final class Port {
        final DatagramSocket socket;
        volatile InetSocketAddress party;
        /** Where a merged call's packets go as well. */
        volatile List<InetSocketAddress> also = List.of();

        Port() throws java.io.IOException {
            socket = new DatagramSocket(new InetSocketAddress(SignallingServer.LOOPBACK, 0));
            SignallingServer.daemon("media-relay", this::forward);
        }

        private void forward() {
            byte[] b = new byte[2048];
            try {
                while (true) {
                    DatagramPacket p = new DatagramPacket(b, b.length);
                    socket.receive(p);
                    InetSocketAddress to = party;
                    if (to != null) socket.send(new DatagramPacket(b, p.getLength(), to));
                    for (InetSocketAddress a : also) socket.send(new DatagramPacket(b, p.getLength(), a));
                }
            } catch (java.io.IOException closed) {
                // the call ended
            }
        }
    }

    /**
     * The message as the switch passes it on: with an SDP of sender's, the SDP names sender's relay
     * port instead; a BYE or CANCEL closes the call's ports.
     */
    byte[] passOn(SipSwitch.Msg m, String sender) {
        String callId = m.header("Call-ID");
        if (!m.isResponse() && (m.method().equals("BYE") || m.method().equals("CANCEL"))) {
            Map<String, Port> ports = calls.remove(callId);
            if (ports != null) for (Port p : ports.values()) p.socket.close();
            return m.raw;
        }
        String sdp = new String(m.body, StandardCharsets.ISO_8859_1);
        Matcher c = CONNECTION.matcher(sdp), a = AUDIO.matcher(sdp);
        if (!c.find() || !a.find()) return m.raw;
        try {
            Port port = calls.computeIfAbsent(callId, k -> new ConcurrentHashMap<>()).get(sender);
            if (port == null) {
                port = new Port();
                calls.get(callId).put(sender, port);
            }
            port.party = new InetSocketAddress(c.group(1), Integer.parseInt(a.group(1)));
            String relayed = AUDIO.matcher(CONNECTION.matcher(sdp).replaceAll("c=IN IP4 127.0.0.1"))
                    .replaceFirst("m=audio " + port.socket.getLocalPort());
            String raw = new String(m.raw, StandardCharsets.ISO_8859_1);
            String head = raw.substring(0, raw.indexOf("\r\n\r\n")).replaceAll("(?im)^Content-Length:.*$", "Content-Length: " + relayed.length());
            return (head + "\r\n\r\n" + relayed).getBytes(StandardCharsets.ISO_8859_1);
        } catch (java.io.IOException e) {
            SignallingServer.log("no media relay port: " + e);
            return m.raw;
        }
    }

    /**
     * Joins the calls kept and merged of user into one: what a party sends reaches both others, and
     * what reaches user goes to its media address of the kept call. False when either call has no
     * relay ports yet.
     */
    boolean bridge(String kept, String merged, String user) {
        Map<String, Port> k = calls.get(kept), m = calls.get(merged);
        if (k == null || m == null || k.size() < 2 || m.size() < 2 || !k.containsKey(user) || !m.containsKey(user)) return false;
        Port toUser = k.get(user), fromMerged = m.get(user);
        Port toKeptParty = other(k, user), toMergedParty = other(m, user);
        fromMerged.party = toUser.party;
        fromMerged.also = List.of(toKeptParty.party);
        toKeptParty.also = List.of(toMergedParty.party);
        toUser.also = List.of(toMergedParty.party);
        return true;
    }

    /** What reaches party in the call now goes to the media address of the SDP of m instead. */
    void redirect(String callId, String party, SipSwitch.Msg m) {
        Map<String, Port> ports = calls.get(callId);
        String sdp = new String(m.body, StandardCharsets.ISO_8859_1);
        Matcher c = CONNECTION.matcher(sdp), a = AUDIO.matcher(sdp);
        if (ports != null && ports.get(party) != null && c.find() && a.find()) {
            ports.get(party).party = new InetSocketAddress(c.group(1), Integer.parseInt(a.group(1)));
        }
    }

    /** The kept call of a merge is a call of two again. */
    void unbridge(String kept) {
        Map<String, Port> k = calls.get(kept);
        if (k != null) for (Port p : k.values()) p.also = List.of();
    }

    private static Port other(Map<String, Port> ports, String user) {
        for (Map.Entry<String, Port> e : ports.entrySet()) if (!e.getKey().equals(user)) return e.getValue();
        return null;
    }

    void close() {
        for (Map<String, Port> ports : calls.values()) for (Port p : ports.values()) p.socket.close();
        calls.clear();
    }
}
