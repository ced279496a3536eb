// Stand-in for the operator's provisioning ("STUN") server, SIP switch, sign-up server and WebSocket IM
// server, which can't be had. Written from the app's client code (STUNProvider/StunInfo, SIPProvider,
// IMMessageProcessor, SignUpManager, WebSocketSignallingManager). It listens on loopback only and keeps its
// users, registrations, presence and groups in memory:
//  - provisioning: UDP and TCP (two-byte length framing) on one port; it answers "STUN2=OK" with this
//    machine's loopback address and the ports of the other services, and the billing URL it was given;
//  - SipSwitch: SIP over UDP (REGISTER with digest, PUBLISH, SUBSCRIBE/NOTIFY presence, relay by user);
//  - SignUpService: the binary sign-up protocol over UDP (nonce, code for a number, verify, logout);
//  - ImWebSocket: the JSON WebSocket IM channel (login, publish, subscribe).
// The signalling traffic is plain: provisioning gives no disguise header, so the revecoder stand-in
// (identity) is never needed on either end. Start it in-process with SignallingServer.start(billingUrl),
// or from the command line: java stubs.server.SignallingServer [billingUrl] [provisioningPort].
package stubs.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

public final class SignallingServer {
    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    static final SecureRandom RANDOM = new SecureRandom();

    /** The operator's support account, which the app's help item chats with. */
    public static final String SUPPORT_EXTENSION = "8801700000100";
    /** Users that may register: user name (the number) to password. */
    final Map<String, String> users = new ConcurrentHashMap<>();
    final String billingUrl;
    final SipSwitch sip;
    final SignUpService signUp;
    final ImWebSocket im;
    private final DatagramSocket provisioningUdp;
    private final ServerSocket provisioningTcp;
    private volatile boolean running = true;
    private volatile BiConsumer<String, String> signUpListener;
    private volatile Function<String, String> balanceSource = user -> "";
    private volatile Predicate<String[]> smsListener = sms -> true;
    private volatile java.util.function.BiFunction<String, String, String> paidCallCheck = (user, number) -> null;
    private volatile java.util.function.BiFunction<String, String, String> paidCallCharge = (user, number) -> null;
    volatile String currency = "";
    /** The operator's access numbers for call-through calls, handed out by provisioning (ACCESS). */
    static final String ACCESS_NUMBERS = "09610001001,09610001002";
    private volatile boolean callThrough;
    private volatile boolean e2e;
    private volatile Function<String, Integer> statusSource = user -> 0;

    private SignallingServer(String billingUrl, int provisioningPort) throws IOException {
        this.billingUrl = billingUrl == null ? "" : billingUrl;
        DatagramSocket udp = new DatagramSocket(new InetSocketAddress(LOOPBACK, provisioningPort));
        ServerSocket tcp;
        while (true) {
            try {
                tcp = new ServerSocket(udp.getLocalPort(), 16, LOOPBACK);
                break;
            } catch (java.net.BindException e) {
                // a free UDP port may be held on TCP by a client connection; any free port will do then
                udp.close();
                if (provisioningPort != 0) throw e;
                udp = new DatagramSocket(new InetSocketAddress(LOOPBACK, 0));
            }
        }
        provisioningUdp = udp;
        provisioningTcp = tcp;
        sip = new SipSwitch(this);
        signUp = new SignUpService(this);
        im = new ImWebSocket(this);
        daemon("provisioning-udp", this::serveProvisioningUdp);
        daemon("provisioning-tcp", this::serveProvisioningTcp);
        log("provisioning on " + provisioningAddress() + ", SIP switch on udp " + sip.port() + ", sign-up on udp "
                + signUp.port() + ", IM on " + im.url() + ", billing " + this.billingUrl);
    }

    /** Starts every service on free loopback ports; billingUrl is handed out by provisioning. */
    public static SignallingServer start(String billingUrl) throws IOException {
        return new SignallingServer(billingUrl, 0);
    }

    /** As start(billingUrl), with the provisioning server on the given port (0 for any free one). */
    public static SignallingServer start(String billingUrl, int provisioningPort) throws IOException {
        return new SignallingServer(billingUrl, provisioningPort);
    }

    public void stop() {
        running = false;
        provisioningUdp.close();
        try {
            provisioningTcp.close();
        } catch (IOException ignored) {
        }
        sip.close();
        signUp.close();
        im.close();
    }

    /** "host:port" of the provisioning server, the value of the app's provisioning_server setting. */
    public String provisioningAddress() {
        return host() + ":" + provisioningUdp.getLocalPort();
    }

    public int provisioningPort() {
        return provisioningUdp.getLocalPort();
    }

    public int sipPort() {
        return sip.port();
    }

    public int signUpPort() {
        return signUp.port();
    }

    public String webSocketUrl() {
        return im.url();
    }

    /** Adds (or replaces) a user that may register with this password. */
    public void addUser(String user, String password) {
        users.put(user, password);
    }

    public String passwordOf(String user) {
        return users.get(user);
    }

    /** A privacy item of the user (0xa5 online, 0xa6 picture, 0xa7 seen): "value buddies", or null while unset. */
    public String privacyOf(String user, int item) {
        return signUp.privacy.settings.get(user + "/" + Integer.toHexString(item));
    }

    /** The presence document the user last published at the switch, or null. */
    public String publishedPresence(String user) {
        return sip.published(user);
    }

    /** The sign-up code last handed out for number and not yet used, or null. */
    public String codeFor(String number) {
        return signUp.codeFor(number);
    }

    public boolean isRegistered(String user) {
        return sip.isRegistered(user);
    }

    /** Told (number, password) whenever a sign-up completes, e.g. to open the account on the billing stand-in. */
    public void setSignUpListener(BiConsumer<String, String> listener) {
        signUpListener = listener;
    }

    /** The number the user's calls are forwarded to at the switch, or null. */
    public String callForwardingOf(String user) {
        return sip.forwarding.targets.get(user);
    }

    /** Whether provisioning tells the app that end-to-end encryption is supported (E2E); off until turned on. */
    public void setE2ESupport(boolean on) {
        e2e = on;
    }

    /** The user's end-to-end {public key, private key, seed}, as the sign-up server hands out the public part. */
    public String[] e2eKeysOf(String user) {
        return signUp.keys.keysOf(user);
    }

    /** Whether provisioning offers call-through calls through the access numbers; off until turned on. */
    public void setCallThrough(boolean on) {
        callThrough = on;
    }

    /** Where the switch reads a user's balance for REGISTER 200 and balance queries, e.g. the billing stand-in. */
    public void setBalanceSource(Function<String, String> source) {
        balanceSource = source;
    }

    /** Told each call between two users when it ends, e.g. to record it on the billing stand-in's call history. */
    void setCallRecorder(SwitchCalls.Recorder recorder) {
        sip.calls.recorder = recorder;
    }

    /** Told {user, destination, text} of each SMS a user sends; answers whether it went out, e.g. the billing stand-in. */
    public void setSmsListener(Predicate<String[]> listener) {
        smsListener = listener;
    }

    boolean smsSent(String user, String to, String text) {
        return smsListener.test(new String[]{user, to, text});
    }

    /** Why the switch refuses a paid call (user, dialed number), or null to let it through, e.g. from the billing stand-in. */
    public void setPaidCallCheck(java.util.function.BiFunction<String, String, String> check) {
        paidCallCheck = check;
    }

    String paidCallRefusal(String user, String number) {
        return paidCallCheck.apply(user, number);
    }

    /** What a paid call (user, dialed number) costs, as the switch tells the caller (rate=..;currency=..;talktime=<s>), or null. */
    public void setPaidCallCharge(java.util.function.BiFunction<String, String, String> charge) {
        paidCallCharge = charge;
    }

    String paidCallCharge(String user, String number) {
        return paidCallCharge.apply(user, number);
    }

    /** The push token and its type (GMS, HMS) that the user's last REGISTER carried, or null. */
    public String[] pushTokenOf(String user) {
        return sip.pushToken(user);
    }

    /** The currency the switch names with a balance, e.g. the billing stand-in's. */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    String balanceOf(String user) {
        String balance = balanceSource.apply(user);
        return balance == null ? "" : balance;
    }

    /** Where the switch and the sign-up server read a user's sign-up status (0: none), e.g. the billing stand-in. */
    public void setSignUpStatusSource(Function<String, Integer> source) {
        statusSource = source;
    }

    int signUpStatusOf(String user) {
        Integer status = statusSource.apply(user);
        return status == null ? 0 : status;
    }

    void signedUp(String number, String password) {
        users.put(number, password);
        BiConsumer<String, String> l = signUpListener;
        if (l != null) l.accept(number, password);
    }

    static String host() {
        return LOOPBACK.getHostAddress();
    }

    static void log(String s) {
        System.out.println("[signalling] " + s);
    }

    static Thread daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(Character.forDigit((x >> 4) & 15, 16)).append(Character.forDigit(x & 15, 16));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomToken(int len, String alphabet) {
        StringBuilder b = new StringBuilder(len);
        for (int i = 0; i < len; i++) b.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return b.toString();
    }

    // ---------------------------------------------------------------- provisioning

    /**
     * Answers a request "STUN2=&lt;operator code&gt;\r\nU=..\r\nV=&lt;version&gt;\r\n..." with the
     * KEY=value lines that StunInfo.parse reads; null for anything else.
     */
    byte[] provisioningReply(byte[] data, int len) {
        String request = new String(data, 0, len, StandardCharsets.UTF_8);
        if (!request.startsWith("STUN2=")) return null;
        String version = "";
        for (String line : request.split("\r?\n")) if (line.startsWith("V=")) version = line.substring(2).trim();
        String h = host();
        StringBuilder r = new StringBuilder("STUN2=OK\r\n");
        r.append("SWITCH=").append(h).append(':').append(sip.port()).append("\r\n");
        if (!billingUrl.isEmpty()) r.append("BILLING=").append(billingUrl).append("\r\n");
        r.append("VOIP=1\r\nIM=1\r\nWSIM=1\r\n");
        if (e2e) r.append("E2E=1\r\n");
        r.append("ACCESS=").append(ACCESS_NUMBERS).append("\r\nCALLTHROUGH=").append(callThrough ? 1 : 0).append("\r\n");
        r.append("IMSERVER=").append(im.url()).append("\r\n");
        r.append("SIGNUPSERVER=").append(h).append(':').append(signUp.port()).append("\r\n");
        // video calls over WebRTC; the TURN server (an outside host) is named but not run here
        r.append("APPRTC=1\r\nTURN=").append(h).append(":3478\r\nTURNUSER=turn-user\r\nTURNPASS=turn-pass\r\n");
        r.append("SUPPORT=").append(SUPPORT_EXTENSION).append("\r\n");
        // the running version is the current one, so no update is offered
        if (!version.isEmpty()) r.append("VERSION=").append(version).append("\r\n");
        log("provisioning request for operator " + request.substring(6, Math.max(6, request.indexOf('\n'))).trim());
        return r.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void serveProvisioningUdp() {
        byte[] buf = new byte[4096];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                provisioningUdp.receive(p);
                byte[] reply = provisioningReply(p.getData(), p.getLength());
                if (reply != null) provisioningUdp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            } catch (IOException e) {
                if (running) log("provisioning udp: " + e);
            }
        }
    }

    private void serveProvisioningTcp() {
        while (running) {
            try {
                Socket s = provisioningTcp.accept();
                daemon("provisioning-tcp-client", () -> {
                    try (Socket c = s) {
                        c.setSoTimeout(5000);
                        DataInputStream in = new DataInputStream(c.getInputStream());
                        byte[] data = new byte[in.readUnsignedShort()];
                        in.readFully(data);
                        byte[] reply = provisioningReply(data, data.length);
                        if (reply == null) return;
                        DataOutputStream out = new DataOutputStream(c.getOutputStream());
                        out.writeShort(reply.length);
                        out.write(reply);
                        out.flush();
                    } catch (IOException e) {
                        log("provisioning tcp: " + e);
                    }
                });
            } catch (IOException e) {
                if (running) log("provisioning tcp: " + e);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        String billing = args.length > 0 ? args[0] : "";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        SignallingServer s = start(billing, port);
        System.out.println("provisioning_server=" + s.provisioningAddress());
        Thread.currentThread().join();
    }
}
