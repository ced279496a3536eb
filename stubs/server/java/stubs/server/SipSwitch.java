// Stand-in for the operator's SIP switch, part of the SignallingServer stand-in (see there). Plain SIP over
// UDP on loopback, in the dialect of the app's SIPProvider and IMMessageProcessor: REGISTER with an MD5
// digest challenge against the users that signed up (each nonce it hands out stays good for five
// minutes, so that REGISTERs in flight side by side each get through; its 200 OK reports
// the balance and, as X-PIN-Status, the sign-up status), PUBLISH and SUBSCRIBE/NOTIFY for presence, group
// chats (SUBSCRIBE/UPDATE/INFO with "Event: Group Chat") fanned out to their members (a creating SUBSCRIBE
// with X-GroupID and all members, the creator too, in X-Members), and every other
// request (MESSAGE, ACK, INVITE, BYE, CANCEL, UPDATE, INFO, ...) relayed unchanged (but for an SDP's
// media address, which names a MediaRelay port) to the registered address of the user in its request URI;
// REFER (merge and transfer) and a paid call's rate are SwitchCallControl's; a paid call to a number that
// no user holds goes to the phone network (PhoneNetwork).
// Responses go back to the sender of the request;
// a 200 OK to a MESSAGE gets "X-iTelInfo: delivered=<time>;user=<recipient>", the delivery receipt, and a
// read UPDATE (X-Status: read) gets "X-iTelInfo: seen=<its Timestamp>;user=<reader>", the seen receipt.
// MESSAGEs for a known user who is offline are kept and sent when that user registers. Every MESSAGE goes
// into the IM history (ImHistory) of its sender and recipients. The calls it connects between users are
// told to SwitchCalls.
package stubs.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class SipSwitch {
    private static final String REALM = "switch";
    private static final long TRANSACTION_MS = 120_000;
    private static final long NONCE_MS = 300_000;

    /** One SIP message: first line, headers in order, body. */
    static final class Msg {
        final String first;
        final List<String[]> headers = new ArrayList<>();
        final byte[] body;
        final byte[] raw;

        Msg(byte[] data, int len) {
            raw = Arrays.copyOf(data, len);
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            int end = text.indexOf("\r\n\r\n");
            String head = end < 0 ? text : text.substring(0, end);
            String[] lines = head.split("\r\n");
            first = lines[0];
            for (int i = 1; i < lines.length; i++) {
                int c = lines[i].indexOf(':');
                if (c > 0) headers.add(new String[]{lines[i].substring(0, c).trim(), lines[i].substring(c + 1).trim()});
            }
            int start = end < 0 ? len : end + 4;
            int n = len - start;
            try {
                n = Math.min(n, Integer.parseInt(header("Content-Length")));
            } catch (NumberFormatException ignored) {
            }
            body = Arrays.copyOfRange(raw, start, start + Math.max(n, 0));
        }

        String header(String name) {
            for (String[] h : headers) if (h[0].equalsIgnoreCase(name)) return h[1];
            return "";
        }

        boolean isResponse() {
            return first.startsWith("SIP/2.0");
        }

        String method() {
            return isResponse() ? cseqMethod() : first.substring(0, Math.max(first.indexOf(' '), 0));
        }

        String cseqMethod() {
            String[] c = header("CSeq").split(" ");
            return c.length > 1 ? c[1].trim() : "";
        }

        int code() {
            return Integer.parseInt(first.substring(8, 11));
        }

        /** The user of the request URI, or "" when it names the switch itself. */
        String targetUser() {
            int s = first.indexOf("sip:");
            int at = first.indexOf('@', s);
            int sp = first.indexOf(' ', s);
            return s < 0 || at < 0 || (sp >= 0 && at > sp) ? "" : first.substring(s + 4, at);
        }

        String transactionKey() {
            return header("Call-ID") + " " + header("CSeq");
        }
    }

    private static final class Binding {
        volatile InetSocketAddress address;
        volatile long expiresAt;
    }

    private static final class Transaction {
        final String originUser;
        final InetSocketAddress origin;
        final boolean relayResponses;
        final long created = System.currentTimeMillis();

        Transaction(String originUser, InetSocketAddress origin, boolean relayResponses) {
            this.originUser = originUser;
            this.origin = origin;
            this.relayResponses = relayResponses;
        }
    }

    private static final class Group {
        final String id;
        volatile String name = "";
        volatile String type = "";
        volatile String creator = "";
        final Set<String> members = new LinkedHashSet<>();
        final Set<String> admins = new LinkedHashSet<>();

        Group(String id) {
            this.id = id;
        }

        synchronized List<String> members() {
            return new ArrayList<>(members);
        }
    }

    private final SignallingServer server;
    final CallForwarding forwarding = new CallForwarding();
    private final DatagramSocket socket;
    private final String tag = SignallingServer.randomToken(8, "0123456789abcdef");
    private final Map<String, Binding> bindings = new ConcurrentHashMap<>();
    /** Per user, the nonces handed out, to the time each expires. */
    private final Map<String, Map<String, Long>> nonces = new ConcurrentHashMap<>();
    private final Map<String, String> presence = new ConcurrentHashMap<>();
    private final Map<String, Long> lastOnline = new ConcurrentHashMap<>();
    /** Watched user to (watching user to the Call-ID of its SUBSCRIBE). */
    private final Map<String, Map<String, String>> watchers = new ConcurrentHashMap<>();
    private final Map<String, Transaction> transactions = new ConcurrentHashMap<>();
    private final Map<String, List<byte[]>> offline = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    final SwitchCalls calls = new SwitchCalls();
    private final MediaRelay relay = new MediaRelay();
    private final SwitchCallControl control = new SwitchCallControl(this, relay);
    private final PhoneNetwork network = new PhoneNetwork(this, control, relay);
    /** User to the push token and its type that its last REGISTER carried. */
    private final Map<String, String[]> pushTokens = new ConcurrentHashMap<>();
    final ImHistory history = new ImHistory();
    private volatile boolean running = true;
    private int notifySeq = 1;

    SipSwitch(SignallingServer server) throws IOException {
        this.server = server;
        socket = new DatagramSocket(new InetSocketAddress(SignallingServer.LOOPBACK, 0));
        SignallingServer.daemon("sip-switch", this::serve);
        SignallingServer.daemon("sip-expiry", this::expire);
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        running = false;
        socket.close();
        relay.close();
    }

    boolean isRegistered(String user) {
        return bindings.containsKey(user);
    }

    String[] pushToken(String user) {
        return pushTokens.get(user);
    }

    private void serve() {
        byte[] buf = new byte[65536];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                Msg m = new Msg(p.getData(), p.getLength());
                InetSocketAddress from = (InetSocketAddress) p.getSocketAddress();
                if (m.isResponse()) onResponse(m, from);
                else onRequest(m, from);
            } catch (Exception e) {
                if (running) SignallingServer.log("sip: " + e);
            }
        }
    }

    /** Drops registrations that were not renewed, which turns their presence to closed. */
    private void expire() {
        while (running) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis();
            for (Map.Entry<String, Binding> e : bindings.entrySet()) {
                if (e.getValue().expiresAt < now && bindings.remove(e.getKey(), e.getValue())) {
                    SignallingServer.log("registration of " + e.getKey() + " expired");
                    wentOffline(e.getKey());
                }
            }
            transactions.values().removeIf(t -> now - t.created > TRANSACTION_MS);
        }
    }

    void send(byte[] data, InetSocketAddress to) {
        try {
            socket.send(new DatagramPacket(data, data.length, to));
        } catch (IOException e) {
            SignallingServer.log("sip send to " + to + ": " + e);
        }
    }

    InetSocketAddress addressOf(String user) {
        Binding b = bindings.get(user);
        return b == null ? null : b.address;
    }

    private String userAt(InetSocketAddress address) {
        for (Map.Entry<String, Binding> e : bindings.entrySet()) if (address.equals(e.getValue().address)) return e.getKey();
        return "";
    }

    static String userOf(String nameAddr) {
        int s = nameAddr.indexOf("sip:");
        int at = nameAddr.indexOf('@', s);
        return s < 0 || at < 0 ? "" : nameAddr.substring(s + 4, at);
    }

    private static String param(String h, String name) {
        int i = h.indexOf(name + "=\"");
        if (i < 0) return "";
        int e = h.indexOf('"', i + name.length() + 2);
        return e < 0 ? "" : h.substring(i + name.length() + 2, e);
    }

    /** Sends a response to req, echoing its dialog headers. */
    void respond(Msg req, InetSocketAddress to, int code, String reason, String extraHeaders, String contentType, byte[] body) {
        StringBuilder b = new StringBuilder("SIP/2.0 ").append(code).append(' ').append(reason).append("\r\n");
        for (String[] h : req.headers) if (h[0].equalsIgnoreCase("Via")) b.append("Via: ").append(h[1]).append("\r\n");
        b.append("From: ").append(req.header("From")).append("\r\n");
        String toHeader = req.header("To");
        b.append("To: ").append(toHeader);
        if (code > 100 && !toHeader.contains("tag=")) b.append(";tag=").append(tag);
        b.append("\r\nCall-ID: ").append(req.header("Call-ID")).append("\r\n");
        b.append("CSeq: ").append(req.header("CSeq")).append("\r\n");
        if (extraHeaders != null) b.append(extraHeaders);
        if (body != null && body.length > 0) b.append("Content-Type: ").append(contentType).append("\r\n");
        b.append("Content-Length: ").append(body == null ? 0 : body.length).append("\r\n\r\n");
        byte[] head = b.toString().getBytes(StandardCharsets.UTF_8);
        byte[] out = body == null ? head : Arrays.copyOf(head, head.length + body.length);
        if (body != null) System.arraycopy(body, 0, out, head.length, body.length);
        send(out, to);
    }

    private void onRequest(Msg m, InetSocketAddress from) {
        String method = m.method();
        String fromUser = userOf(m.header("From"));
        Binding own = bindings.get(fromUser);
        if (own != null) own.address = from;
        switch (method) {
            case "REGISTER":
                register(m, from, fromUser);
                return;
            case "PUBLISH":
                publish(m, from, fromUser);
                return;
            case "SUBSCRIBE":
                if (m.header("Event").startsWith("presence")) {
                    subscribe(m, from, fromUser);
                    return;
                }
                break;
            default:
                break;
        }
        String target = m.targetUser();
        if (target.isEmpty()) {
            // addressed to the switch itself: OPTIONS keep-alives, balance and call-forward queries
            if (method.equals("ACK")) return;
            StringBuilder h = new StringBuilder();
            for (String name : new String[]{"Event", "X-Action"}) {
                if (!m.header(name).isEmpty()) h.append(name).append(": ").append(m.header(name)).append("\r\n");
            }
            if (m.header("Event").equals("balance")) h.append(balanceHeader(fromUser));
            String forward = m.header("Event").equals("call-forward") ? forwarding.apply(fromUser, m.header("X-Action"), m.header("X-Target")) : "";
            if (forward == null) respond(m, from, 400, "Bad Request", h.toString(), null, null);
            else respond(m, from, 200, "OK", h.toString(), "text/plain", forward.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (method.equals("INVITE") && m.header("X-iTelPayment").equals("PAID_CALL") && !m.header("To").contains("tag=")) {
            String refusal = server.paidCallRefusal(fromUser, target);
            if (refusal != null) {
                respond(m, from, 403, "Forbidden", "Reason: SIP ;cause=403 ;text=\"" + refusal + "\"\r\n", null, null);
                return;
            }
            control.paid(m.header("Call-ID"), server.paidCallCharge(fromUser, target));
        }
        Group g = groups.get(target);
        if (g == null && method.equals("SUBSCRIBE") && m.header("Event").equalsIgnoreCase("Group Chat")
                && !m.header("Expires").equals("0")) {
            g = new Group(target);
            g.creator = fromUser;
            g.admins.add(fromUser);
            groups.put(target, g);
            SignallingServer.log("group " + target + " created by " + fromUser);
        }
        if (g != null) {
            toGroup(m, from, fromUser, g);
            return;
        }
        if (!server.users.containsKey(target)) {
            if (network.onRequest(m, from, fromUser)) return;
            if (!method.equals("ACK")) respond(m, from, 404, "Not Found", null, null, null);
            return;
        }
        if (method.equals("MESSAGE")) history.record(m, fromUser, target, "", List.of(fromUser, target));
        if (control.onRequest(m, from, fromUser)) return;
        InetSocketAddress to = addressOf(target);
        if (to == null) {
            if (method.equals("MESSAGE")) {
                transactions.put(m.transactionKey(), new Transaction(fromUser, from, true));
                offline.computeIfAbsent(target, k -> new ArrayList<>()).add(m.raw);
                respond(m, from, 100, "Trying", null, null, null);
            } else if (!method.equals("ACK")) {
                respond(m, from, 480, "Temporarily Unavailable", null, null, null);
            }
            return;
        }
        if (!method.equals("ACK")) transactions.put(m.transactionKey(), new Transaction(fromUser, from, true));
        calls.request(method, m.header("Call-ID"), fromUser, target);
        byte[] out = withSeenReceipt(m, fromUser);
        send(out == m.raw ? relay.passOn(m, fromUser) : out, to);
    }

    /** A read UPDATE (X-Status: read) with "X-iTelInfo: seen=<its Timestamp>;user=<reader>", the seen receipt. */
    private static byte[] withSeenReceipt(Msg m, String reader) {
        if (!m.method().equals("UPDATE") || !m.header("X-Status").equals("read") || m.header("X-iTelInfo").contains("seen=")) return m.raw;
        String time = m.header("Timestamp").isEmpty() ? String.valueOf(System.currentTimeMillis()) : m.header("Timestamp");
        return withHeader(m, "X-iTelInfo: seen=" + time + ";user=" + reader + ";");
    }

    private void onResponse(Msg m, InetSocketAddress from) {
        if (control.consumes(m)) return;
        Transaction t = transactions.get(m.transactionKey());
        if (t != null && !t.relayResponses || t == null && m.cseqMethod().equals("NOTIFY")) return;
        String originUser = t != null ? t.originUser : userOf(m.header("From"));
        InetSocketAddress to = addressOf(originUser);
        if (to == null && t != null) to = t.origin;
        if (to == null || to.equals(from)) return;
        byte[] out = relay.passOn(m, userOf(m.header("To")));
        if (m.code() >= 200 && m.cseqMethod().equals("INVITE")) calls.answered(m.header("Call-ID"), m.code());
        out = control.onResponse(m, out);
        if (m.code() == 200 && m.cseqMethod().equals("MESSAGE") && m.header("X-iTelInfo").isEmpty()) {
            String recipient = userAt(from);
            if (recipient.isEmpty()) recipient = userOf(m.header("To"));
            out = withHeader(m, "X-iTelInfo: delivered=" + System.currentTimeMillis() + ";user=" + recipient + ";");
        }
        send(out, to);
    }

    /** The message with one header line added after its first line. */
    private static byte[] withHeader(Msg m, String line) {
        int eol = m.first.length() + 2;
        byte[] add = (line + "\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[m.raw.length + add.length];
        System.arraycopy(m.raw, 0, out, 0, eol);
        System.arraycopy(add, 0, out, eol, add.length);
        System.arraycopy(m.raw, eol, out, eol + add.length, m.raw.length - eol);
        return out;
    }

    // ---------------------------------------------------------------- registration and presence

    private String balanceHeader(String user) {
        String balance = server.balanceOf(user);
        return balance.isEmpty() ? "" : "Balance: " + balance + "\r\n" + (server.currency.isEmpty() ? "" : "Currency: " + server.currency + "\r\n");
    }

    private void register(Msg m, InetSocketAddress from, String user) {
        String password = server.users.get(user);
        if (password == null) {
            respond(m, from, 403, "Forbidden", null, null, null);
            return;
        }
        String auth = m.header("Authorization");
        Map<String, Long> issued = nonces.computeIfAbsent(user, k -> new ConcurrentHashMap<>());
        long now = System.currentTimeMillis();
        issued.values().removeIf(expiry -> expiry < now);
        String nonce = param(auth, "nonce");
        if (auth.isEmpty() || !issued.containsKey(nonce)) {
            nonce = SignallingServer.randomToken(24, "0123456789abcdef");
            issued.put(nonce, now + NONCE_MS);
            respond(m, from, 401, "Unauthorized", "WWW-Authenticate: Digest realm=\"" + REALM + "\",nonce=\"" + nonce
                    + "\",algorithm=MD5\r\n", null, null);
            return;
        }
        String ha1 = SignallingServer.md5(user + ":" + param(auth, "realm") + ":" + password);
        String ha2 = SignallingServer.md5("REGISTER:" + param(auth, "uri"));
        if (!SignallingServer.md5(ha1 + ":" + nonce + ":" + ha2).equals(param(auth, "response"))) {
            respond(m, from, 403, "Forbidden", null, null, null);
            return;
        }
        int expires = 60;
        try {
            expires = Integer.parseInt(m.header("Expires"));
        } catch (NumberFormatException ignored) {
        }
        String contact = m.header("Contact");
        if (expires <= 0) {
            if (bindings.remove(user) != null) wentOffline(user);
            respond(m, from, 200, "OK", "Contact: " + contact + "\r\nExpires: 0\r\n", null, null);
            return;
        }
        String token = m.header("X-iTelGcmRegistrationId");
        if (!token.isEmpty()) pushTokens.put(user, new String[]{token, m.header("X-iTelGcmRegistrationType")});
        Binding b = new Binding();
        b.address = from;
        b.expiresAt = System.currentTimeMillis() + expires * 1000L + 30_000;
        boolean fresh = bindings.put(user, b) == null;
        respond(m, from, 200, "OK", "Contact: " + contact + "\r\nExpires: " + expires + "\r\n" + balanceHeader(user)
                + (server.signUpStatusOf(user) > 0 ? "X-PIN-Status: " + server.signUpStatusOf(user) + "\r\n" : ""), null, null);
        if (fresh) {
            SignallingServer.log(user + " registered from " + from);
            notifyWatchers(user);
            List<byte[]> waiting = offline.remove(user);
            if (waiting != null) for (byte[] msg : waiting) send(msg, from);
        }
    }

    private void wentOffline(String user) {
        lastOnline.put(user, System.currentTimeMillis());
        notifyWatchers(user);
    }

    private void publish(Msg m, InetSocketAddress from, String user) {
        if (m.header("Expires").equals("0")) presence.remove(user);
        else if (m.body.length > 0) presence.put(user, new String(m.body, StandardCharsets.UTF_8));
        respond(m, from, 200, "OK", "SIP-ETag: " + SignallingServer.randomToken(10, "0123456789abcdef")
                + "\r\nExpires: " + (m.header("Expires").isEmpty() ? "3600" : m.header("Expires")) + "\r\n", null, null);
        notifyWatchers(user);
    }

    private void subscribe(Msg m, InetSocketAddress from, String watcher) {
        String target = m.targetUser();
        if (!server.users.containsKey(target)) {
            respond(m, from, 404, "Not Found", null, null, null);
            return;
        }
        boolean end = m.header("Expires").equals("0");
        Map<String, String> w = watchers.computeIfAbsent(target, k -> new ConcurrentHashMap<>());
        if (end) w.remove(watcher);
        else w.put(watcher, m.header("Call-ID"));
        respond(m, from, 200, "OK", "Expires: " + (end ? 0 : 3600) + "\r\n", null, null);
        if (!end) sendNotify(watcher, m.header("Call-ID"), target);
    }

    /** Makes watcher watch user's presence, as a SUBSCRIBE does, or stops it: the IM server's (un)subscribe. */
    void watch(String watcher, String user, boolean on) {
        Map<String, String> w = watchers.computeIfAbsent(user, k -> new ConcurrentHashMap<>());
        if (!on) {
            w.remove(watcher);
            return;
        }
        String callId = "im" + SignallingServer.randomToken(12, "0123456789abcdef");
        w.put(watcher, callId);
        sendNotify(watcher, callId, user);
    }

    /** The pidf document of user: what the user published while registered, else closed. */
    /** The presence document the user last published, or null. */
    String published(String user) {
        return presence.get(user);
    }

    private String presenceOf(String user) {
        String p = presence.get(user);
        if (p != null && isRegistered(user)) return p;
        String basic = isRegistered(user) ? "open" : "closed";
        String im = isRegistered(user) ? "available" : "closed";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<presence xmlns=\"urn:ietf:params:xml:ns:pidf\" entity=\"sip:" + user
                + "@" + SignallingServer.host() + "\">\r\n<tuple id=\"t1\"><status><basic>" + basic
                + "</basic></status><note></note><im:im>" + im + "</im:im></tuple>\r\n</presence>\r\n";
    }

    private void notifyWatchers(String user) {
        Map<String, String> w = watchers.get(user);
        if (w != null) for (Map.Entry<String, String> e : w.entrySet()) sendNotify(e.getKey(), e.getValue(), user);
    }

    private void sendNotify(String watcher, String callId, String user) {
        InetSocketAddress to = addressOf(watcher);
        if (to == null) return;
        byte[] body = presenceOf(user).getBytes(StandardCharsets.UTF_8);
        String hostPort = SignallingServer.host() + ":" + port();
        int seq;
        synchronized (this) {
            seq = notifySeq++;
        }
        String head = "NOTIFY sip:" + watcher + "@" + hostPort + " SIP/2.0\r\n"
                + "Via: SIP/2.0/UDP " + hostPort + ";branch=z9hG4bK" + SignallingServer.randomToken(10, "0123456789") + "\r\n"
                + "From: <sip:" + user + "@" + hostPort + ">;tag=" + tag + "\r\n"
                + "To: <sip:" + watcher + "@" + hostPort + ">\r\n"
                + "Call-ID: " + callId + "\r\n"
                + "CSeq: " + seq + " NOTIFY\r\n"
                + "Event: presence\r\n"
                + "Subscription-State: active;expires=3600\r\n"
                + "X-LastOnline: " + lastOnline.getOrDefault(user, System.currentTimeMillis()) + "\r\n"
                + "Content-Type: application/pidf+xml\r\n"
                + "Content-Length: " + body.length + "\r\n\r\n";
        byte[] h = head.getBytes(StandardCharsets.UTF_8);
        byte[] out = Arrays.copyOf(h, h.length + body.length);
        System.arraycopy(body, 0, out, h.length, body.length);
        send(out, to);
    }

    // ---------------------------------------------------------------- groups

    /** The group as the IM server's group info (type 10) body gives it, or null for an unknown group. */
    Map<String, Object> groupInfo(String id) {
        Group g = groups.get(id);
        if (g == null) return null;
        synchronized (g) {
            return Json.obj("gn", g.name, "gt", g.type.matches("\\d+") ? Integer.parseInt(g.type) : 1, "mem", g.members(),
                    "ad", new ArrayList<>(g.admins), "s", "", "pubK", "", "privK", "", "gi", "", "ctor", g.creator, "e2e", 0);
        }
    }

    /** Adds or removes admins of a group at an admin's request; its members then, or null when refused. */
    List<String> changeAdmins(String id, String by, List<String> numbers, boolean add) {
        Group g = groups.get(id);
        if (g == null) return null;
        synchronized (g) {
            if (!g.admins.contains(by)) return null;
            for (String n : numbers) if (!add) g.admins.remove(n); else if (g.members.contains(n)) g.admins.add(n);
            return g.members();
        }
    }

    List<String> admins(String id) {
        Group g = groups.get(id);
        synchronized (g) {
            return new ArrayList<>(g.admins);
        }
    }

    /**
     * A request to a group goes to every member but the sender. MESSAGE gets 100 Trying from the
     * switch and each member's 200 OK (with its delivery receipt); group control requests are
     * answered by the switch; INFO is a query that the switch answers with the group.
     */
    private void toGroup(Msg m, InetSocketAddress from, String sender, Group g) {
        String method = m.method();
        boolean control = m.header("Event").equalsIgnoreCase("Group Chat") && !method.equals("MESSAGE") && !method.equals("ACK");
        if (method.equals("INFO")) {
            String h = "Event: Group Chat\r\nX-GroupID: " + g.id + "\r\nX-GroupCreator: " + g.creator + "\r\nSubject: " + g.name
                    + "\r\nX-Members: " + String.join(";", g.members()) + "\r\n"
                    + (g.type.isEmpty() ? "" : "X-iTelGroupType: " + g.type + "\r\n");
            respond(m, from, 200, "OK", h, null, null);
            return;
        }
        List<String> removed = new ArrayList<>();
        boolean creation = control && method.equals("SUBSCRIBE") && !m.header("Expires").equals("0");
        if (control) {
            List<String> named = new ArrayList<>();
            for (String s : m.header("X-Members").split(";")) if (!s.trim().isEmpty()) named.add(s.trim());
            String subject = m.header("Subject");
            if (subject.length() > 1 && subject.startsWith("\"") && subject.endsWith("\"")) subject = subject.substring(1, subject.length() - 1);
            synchronized (g) {
                if (!subject.isEmpty()) g.name = subject;
                if (!m.header("X-iTelGroupType").isEmpty()) g.type = m.header("X-iTelGroupType");
                if (method.equals("SUBSCRIBE")) {
                    if (m.header("Expires").equals("0")) removed.add(sender);
                    else {
                        g.members.add(sender);
                        g.members.addAll(named);
                    }
                } else if (m.header("X-Member-Status").equals("1")) {
                    g.members.addAll(named);
                } else if (m.header("X-Member-Status").equals("0")) {
                    removed.addAll(named);
                }
            }
        }
        List<String> recipients = g.members();
        for (String r : removed) if (!recipients.contains(r)) recipients.add(r);
        synchronized (g) {
            g.members.removeAll(removed);
            g.admins.removeAll(removed);
        }
        recipients.remove(sender);
        if (method.equals("MESSAGE")) {
            history.record(m, sender, g.id, g.id, g.members());
            respond(m, from, 100, "Trying", null, null, null);
        }
        else if (!method.equals("ACK")) respond(m, from, 200, "OK", null, null, null);
        if (!method.equals("ACK")) transactions.put(m.transactionKey(), new Transaction(sender, from, method.equals("MESSAGE")));
        byte[] out = creation ? asCreation(m, g) : withSeenReceipt(m, sender);
        for (String r : recipients) {
            InetSocketAddress to = addressOf(r);
            if (to != null) send(out, to);
            else if (!method.equals("ACK")) offline.computeIfAbsent(r, k -> new ArrayList<>()).add(creation ? out : m.raw);
        }
    }

    /**
     * A group's SUBSCRIBE as its members' apps read a creation: the creator's app names the group only
     * in the request URI and leaves itself out of X-Members, while a receiving app takes the group from
     * X-GroupID and stores X-Members as the whole member list.
     */
    private static byte[] asCreation(Msg m, Group g) {
        StringBuilder head = new StringBuilder(m.first).append("\r\nX-GroupID: ").append(g.id)
                .append("\r\nX-Members: ").append(String.join(";", g.members())).append("\r\n");
        for (String[] h : m.headers) {
            if (!h[0].equalsIgnoreCase("X-GroupID") && !h[0].equalsIgnoreCase("X-Members")) head.append(h[0]).append(": ").append(h[1]).append("\r\n");
        }
        byte[] top = head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1);
        byte[] out = Arrays.copyOf(top, top.length + m.body.length);
        System.arraycopy(m.body, 0, out, top.length, m.body.length);
        return out;
    }
}
