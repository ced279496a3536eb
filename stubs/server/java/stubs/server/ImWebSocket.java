// Stand-in for the operator's WebSocket IM server, part of the SignallingServer stand-in (see there). A
// plain RFC 6455 server on loopback (text frames, sub-protocol "my-protocol") speaking the JSON of the
// app's WebSocketSignallingManager and DialerService: login (type 0, challenged with a nonce, pass =
// md5hex(nonce + uid + password)), publish (1), subscribe (2: which of the numbers sent are users, whose
// presence the sender then watches at the switch) and unsubscribe (3), messages to the user's other
// terminals (49), buddy info (50), account delete (48), group info (10) and admin changes (9) of the
// switch's groups, running group calls (202, none here) and history (103, from the user's ImHistory).
// Replies carry "rType".
package stubs.server;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class ImWebSocket {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final class Connection {
        final Socket socket;
        final OutputStream out;
        volatile String uid;
        volatile String nonce = "";

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            out = socket.getOutputStream();
        }

        synchronized void send(Map<String, Object> json) {
            byte[] p = Json.write(json).getBytes(StandardCharsets.UTF_8);
            try {
                out.write(0x81);
                if (p.length < 126) {
                    out.write(p.length);
                } else if (p.length < 65536) {
                    out.write(126);
                    out.write(p.length >> 8);
                    out.write(p.length);
                } else {
                    out.write(127);
                    for (int s = 56; s >= 0; s -= 8) out.write((int) ((long) p.length >> s));
                }
                out.write(p);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        synchronized void control(int opcode, byte[] payload) throws IOException {
            out.write(0x80 | opcode);
            out.write(payload.length);
            out.write(payload);
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            Set<Connection> set = uid == null ? null : terminals.get(uid);
            if (set != null) set.remove(this);
        }
    }

    private final SignallingServer server;
    private final ServerSocket listener;
    private final Map<String, Set<Connection>> terminals = new ConcurrentHashMap<>();
    private volatile boolean running = true;

    ImWebSocket(SignallingServer server) throws IOException {
        this.server = server;
        listener = new ServerSocket(0, 50, SignallingServer.LOOPBACK);
        SignallingServer.daemon("im-websocket", this::accept);
    }

    String url() {
        return "ws://" + SignallingServer.host() + ":" + listener.getLocalPort() + "/";
    }

    void close() {
        running = false;
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        for (Set<Connection> set : terminals.values()) for (Connection c : new ArrayList<>(set)) c.close();
    }

    private void accept() {
        while (running) {
            try {
                Socket s = listener.accept();
                SignallingServer.daemon("im-websocket-client", () -> serve(s));
            } catch (IOException e) {
                if (running) SignallingServer.log("im: " + e);
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') b.append((char) c);
        return b.toString();
    }

    private void serve(Socket s) {
        Connection c = null;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            String key = "", protocol = "";
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon).trim();
                if (name.equalsIgnoreCase("Sec-WebSocket-Key")) key = line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Sec-WebSocket-Protocol")) protocol = line.substring(colon + 1).split(",")[0].trim();
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1)));
            c = new Connection(s);
            c.out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + accept + "\r\n" + (protocol.isEmpty() ? "" : "Sec-WebSocket-Protocol: " + protocol + "\r\n") + "\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            c.out.flush();
            StringBuilder text = new StringBuilder();
            while (running) {
                int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte();
                long len = b1 & 0x7f;
                if (len == 126) len = in.readUnsignedShort();
                else if (len == 127) len = in.readLong();
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) in.readFully(mask);
                byte[] payload = new byte[(int) len];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i & 3];
                int opcode = b0 & 0x0f;
                if (opcode == 8) {
                    c.control(8, new byte[0]);
                    break;
                } else if (opcode == 9) {
                    c.control(10, payload);
                } else if (opcode == 0 || opcode == 1) {
                    text.append(new String(payload, StandardCharsets.UTF_8));
                    if ((b0 & 0x80) != 0) {
                        onMessage(c, text.toString());
                        text.setLength(0);
                    }
                }
            }
        } catch (Exception e) {
            if (running && !(e instanceof java.io.EOFException)) SignallingServer.log("im connection: " + e);
        } finally {
            if (c != null) c.close();
            else try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void onMessage(Connection c, String payload) {
        Map<String, Object> m;
        try {
            m = (Map<String, Object>) Json.parse(payload);
        } catch (RuntimeException e) {
            SignallingServer.log("im: not JSON: " + payload);
            return;
        }
        int type = m.get("type") instanceof Number ? ((Number) m.get("type")).intValue() : -1;
        String uid = String.valueOf(m.getOrDefault("uid", ""));
        if (type == 0) {
            login(c, m, uid);
            return;
        }
        if (c.uid == null) {
            c.send(Json.obj("rType", type, "sts", 401, "desc", "Not logged in"));
            return;
        }
        switch (type) {
            case 1:
                c.send(Json.obj("rType", 1, "sts", 200));
                break;
            case 2:
            case 3: {
                List<String> users = new ArrayList<>();
                c.send(subscribers(m, type, users));
                for (String user : users) server.sip.watch(c.uid, user, type == 2);
                break;
            }
            case 47: {
                // the billing server has moved the account to uid, on which this terminal signed in: the old number is gone
                String old = String.valueOf(m.getOrDefault("oldpin", ""));
                boolean moved = c.uid.equals(uid) && !old.isEmpty() && !old.equals(uid);
                if (moved) server.users.remove(old);
                c.send(Json.obj("rType", 47, "sts", moved ? 200 : 403));
                break;
            }
            case 48:
                server.users.remove(c.uid);
                c.send(Json.obj("rType", 48, "sts", 200));
                break;
            case 49:
                for (Connection other : terminals.getOrDefault(c.uid, Set.of())) if (other != c) other.send(m);
                break;
            case 50: {
                String buddy = String.valueOf(m.getOrDefault("buddy", ""));
                boolean known = server.users.containsKey(buddy);
                c.send(Json.obj("rType", 50, "sts", known ? 200 : 404, "buddy", buddy, "clrid", known ? List.of(buddy) : List.of()));
                break;
            }
            case 9:
            case 10:
                group(c, m, type);
                break;
            case 103: {
                long before = m.get("tots") instanceof Number ? ((Number) m.get("tots")).longValue() : System.currentTimeMillis();
                long gid = m.get("gid") instanceof Number ? ((Number) m.get("gid")).longValue() : -1;
                List<Map<String, Object>> found = server.sip.history.before(c.uid, before, String.valueOf(m.getOrDefault("to", "-1")), gid);
                c.send(Json.obj("rType", 103, "sts", 200, "ts", m.getOrDefault("ts", 0L), "msg", found, "futureMsg", List.of(),
                        "Total", found.size(), "futureTotal", 0));
                break;
            }
            case 202:
                c.send(Json.obj("rType", 202, "sts", 200, "body", List.of()));
                break;
            default:
                SignallingServer.log("im: message type " + type + " from " + c.uid + " not handled");
        }
    }

    /** Group info (10) from the switch's groups, and admin changes (9) that go to every member's terminals. */
    @SuppressWarnings("unchecked")
    private void group(Connection c, Map<String, Object> m, int type) {
        String gid = String.valueOf(m.getOrDefault("gid", ""));
        if (type == 10) {
            Map<String, Object> info = server.sip.groupInfo(gid);
            c.send(Json.obj("rType", 10, "sts", info == null ? 404 : 200, "gid", m.get("gid"), "body", info == null ? Json.obj() : info));
            return;
        }
        Object body = m.get("body");
        List<String> numbers = new ArrayList<>();
        Object ad = body instanceof Map ? ((Map<String, Object>) body).get("ad") : null;
        if (ad instanceof List) for (Object o : (List<Object>) ad) numbers.add(String.valueOf(o));
        List<String> members = server.sip.changeAdmins(gid, c.uid, numbers, "groupAddAdmin".equals(m.get("sub")));
        c.send(Json.obj("rType", 9, "sts", members == null ? 403 : 200, "gid", m.get("gid")));
        if (members == null) return;
        List<Object> admins = new ArrayList<>();
        for (String a : server.sip.admins(gid)) admins.add(Json.obj("no", a));
        Map<String, Object> change = Json.obj("type", 9, "uid", c.uid, "gid", m.get("gid"), "body", Json.obj("ad", admins));
        for (String member : members) for (Connection t : terminals.getOrDefault(member, Set.of())) t.send(change);
    }

    private void login(Connection c, Map<String, Object> m, String uid) {
        String password = server.users.get(uid);
        String nonce = String.valueOf(m.getOrDefault("nonce", ""));
        if (password == null) {
            c.send(Json.obj("rType", 0, "sts", 404, "desc", "Unknown user"));
            return;
        }
        if (c.nonce.isEmpty() || !c.nonce.equals(nonce)) {
            c.nonce = SignallingServer.randomToken(16, "0123456789abcdef");
            c.send(Json.obj("rType", 0, "sts", 401, "nonce", c.nonce));
            return;
        }
        if (!SignallingServer.md5(nonce + uid + password).equals(m.get("pass"))) {
            c.send(Json.obj("rType", 0, "sts", 403, "desc", "Invalid password"));
            return;
        }
        c.uid = uid;
        terminals.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(c);
        SignallingServer.log(uid + " logged in to IM");
        c.send(Json.obj("rType", 0, "sts", 200));
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    /** The same number, allowing for a country prefix on one side only. */
    private static boolean sameNumber(String a, String b) {
        String x = digits(a), y = digits(b);
        if (x.isEmpty() || y.isEmpty()) return false;
        return x.equals(y) || (Math.min(x.length(), y.length()) >= 7 && (x.endsWith(y) || y.endsWith(x)));
    }

    /**
     * Reply to a subscribe (2) or unsubscribe (3): the numbers sent that belong to users, with their user names.
     * Those users go into users; the sender watches (or stops watching) their presence at the switch.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> subscribers(Map<String, Object> m, int type, List<String> users) {
        Object cid = m.getOrDefault("cid", "");
        List<Object> found = new ArrayList<>();
        Object body = m.get("body");
        Object sent = body instanceof Map ? ((Map<String, Object>) body).get("user") : null;
        if (sent instanceof List) {
            for (Object o : (List<Object>) sent) {
                if (!(o instanceof Map)) continue;
                String no = String.valueOf(((Map<String, Object>) o).getOrDefault("no", ""));
                for (String user : server.users.keySet()) {
                    if (!sameNumber(no, user)) continue;
                    users.add(user);
                    if (type == 2) found.add(Json.obj("no", no, "from", user));
                }
            }
        }
        return Json.obj("rType", type, "sts", 200, "cid", cid, "body", Json.obj("user", found));
    }
}
