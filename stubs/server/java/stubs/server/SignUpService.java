// Stand-in for the operator's sign-up server, part of the SignallingServer stand-in (see there): a sign-in
// service over UDP in the binary form of the app's SignUpManager. A packet is a two-byte type, a two-byte
// length (of what follows the four header bytes) and attributes of two-byte type, two-byte length and value.
//   212 nonce request            -> 213 with STATUS 1 and a PASSWORD_NONCE
//   1   sign-up for a number     -> a code is handed out for that number (logged, and codeFor(number)),
//       (PASSWORD_SENT_BY "1" asks for the code in a call; it is handed out the same way)
//                                -> 5 (ACK) with STATUS 1 and the PASSWORD_NONCE
//   3   verification             -> RESPONSE must be md5hex(nonce + number + code); then 4 with STATUS 1,
//                                   the number, the SIP user name, the caller ID and ENCRYPTED_PASSWORD,
//                                   the new password XORed with the nonce and with the number, the form
//                                   that SignUpManager.decryptSignUpPassword inverts, and the account's
//                                   CLIENT_SIGNUP_STATUS when it has one; else 4 with STATUS 0
//   37, 39, 43 block, block list, unblock: see BlockLists
//   112 privacy settings         -> see PrivacyService
//   110 end-to-end keys          -> see E2EKeys
//   49  logout                   -> 50: STATUS 0 with a fresh PASSWORD_NONCE until RESPONSE =
//                                   md5hex(nonce + number + password) arrives, then STATUS 1
//   0x0101 SMS (SMSProvider)     -> handed to the SMS listener once per request id (the app sends it three
//                                   times); with no length field, 0x0401 with the REQUEST_ID, DESTINATION and a MESSAGE_ID when
//                                   it was sent, else 0x0402 with the REQUEST_ID and a FAILURE_REASON
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SignUpService {
    static final int NONCE_REQUEST = 212, NONCE_RESPONSE = 213, SIGN_UP = 1, VERIFY = 3, SIGN_UP_ACK = 5, SIGN_UP_STATUS = 4,
            LOG_OUT = 49, LOG_OUT_RESPONSE = 50, SMS_REQUEST = 0x0101, SMS_SENT = 0x0401, SMS_FAILED = 0x0402;
    static final int SMS_DESTINATION = 0x0102, SMS_TEXT = 0x0103, SMS_USER = 0x0105, SMS_PASSWORD = 0x010A, SMS_REQUEST_ID = 0x0107,
            SMS_MESSAGE_ID = 0x041A, SMS_FAILURE_REASON = 0x0457;
    static final int PHONE_NUMBER = 1, STATUS = 3, PASSWORD_NONCE = 5, RESPONSE = 6, ENCRYPTED_PASSWORD = 8,
            PASSWORD_SENT_BY = 10, SIP_USER_NAME = 15, ERROR_DESCRIPTION = 0x19, CALLER_ID_VALUE = 31, IM_ENABLE = 0x97,
            CLIENT_SIGNUP_STATUS = 0xE0;
    private static final String HEX = "0123456789abcdef";

    private final SignallingServer server;
    private final DatagramSocket socket;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** SMS request id to the reply it got, so that the copies the app sends again get the same one. */
    private final Map<String, byte[]> smsReplies = new ConcurrentHashMap<>();
    final BlockLists blocks;
    final PrivacyService privacy = new PrivacyService();
    final E2EKeys keys = new E2EKeys();
    private volatile boolean running = true;

    SignUpService(SignallingServer server) throws IOException {
        this.server = server;
        socket = new DatagramSocket(new InetSocketAddress(SignallingServer.LOOPBACK, 0));
        blocks = new BlockLists(server);
        SignallingServer.daemon("sign-up", this::serve);
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        running = false;
        socket.close();
    }

    String codeFor(String number) {
        return codes.get(number);
    }

    private void serve() {
        byte[] buf = new byte[4096];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                if (p.getLength() < 4) continue;
                byte[] reply = handle(p.getData(), p.getLength());
                if (reply != null) socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            } catch (Exception e) {
                if (running) SignallingServer.log("sign-up: " + e);
            }
        }
    }

    /** Reads the attributes up to the end of the datagram (the logout packet counts its header in its length). */
    private static Map<Integer, byte[]> attributes(byte[] d, int len) {
        Map<Integer, byte[]> a = new HashMap<>();
        int i = 4;
        while (i + 4 <= len) {
            int type = (d[i] & 0xff) << 8 | (d[i + 1] & 0xff);
            int n = (d[i + 2] & 0xff) << 8 | (d[i + 3] & 0xff);
            i += 4;
            if (i + n > len) break;
            byte[] v = new byte[n];
            System.arraycopy(d, i, v, 0, n);
            a.put(type, v);
            i += n;
        }
        return a;
    }

    private static String text(Map<Integer, byte[]> a, int type) {
        byte[] v = a.get(type);
        return v == null ? "" : new String(v, StandardCharsets.UTF_8).trim();
    }

    private byte[] handle(byte[] d, int len) {
        int type = (d[0] & 0xff) << 8 | (d[1] & 0xff);
        Map<Integer, byte[]> a = attributes(d, len);
        String number = text(a, PHONE_NUMBER);
        switch (type) {
            case NONCE_REQUEST: {
                return packet(NONCE_RESPONSE).status(1).attr(PASSWORD_NONCE, SignallingServer.randomToken(16, HEX)).build();
            }
            case SIGN_UP: {
                if (number.isEmpty()) {
                    return packet(SIGN_UP_ACK).status(0).attr(ERROR_DESCRIPTION, "No phone number").build();
                }
                String nonce = text(a, PASSWORD_NONCE);
                if (nonce.isEmpty()) nonce = SignallingServer.randomToken(16, HEX);
                String code = SignallingServer.randomToken(6, "0123456789");
                codes.put(number, code);
                SignallingServer.log("sign-up code for " + number + " (by " + (text(a, PASSWORD_SENT_BY).equals("1") ? "call" : "SMS")
                        + "): " + code);
                return packet(SIGN_UP_ACK).status(1).attr(PASSWORD_NONCE, nonce).build();
            }
            case VERIFY: {
                String nonce = text(a, PASSWORD_NONCE);
                String code = codes.get(number);
                if (code == null || nonce.isEmpty() || !SignallingServer.md5(nonce + number + code).equals(text(a, RESPONSE))) {
                    return packet(SIGN_UP_STATUS).status(0).attr(ERROR_DESCRIPTION, "Invalid verification code").build();
                }
                codes.remove(number);
                // no longer than the number, so that the number covers every byte it is XORed with
                String password = SignallingServer.randomToken(Math.min(8, number.length()), "abcdefghijkmnpqrstuvwxyz23456789");
                server.signedUp(number, password);
                SignallingServer.log(number + " signed up");
                Packet reply = packet(SIGN_UP_STATUS).status(1).attr(PHONE_NUMBER, number).attr(SIP_USER_NAME, number)
                        .attr(CALLER_ID_VALUE, number).attr(ENCRYPTED_PASSWORD, encrypt(password, nonce, number))
                        .attr(IM_ENABLE, new byte[]{0, 1});
                int status = server.signUpStatusOf(number);
                return (status > 0 ? reply.attr(CLIENT_SIGNUP_STATUS, new byte[]{(byte) (status >> 8), (byte) status}) : reply).build();
            }
            case LOG_OUT: {
                String password = server.users.get(number);
                String nonce = text(a, PASSWORD_NONCE);
                if (a.containsKey(RESPONSE)) {
                    boolean ok = password != null && SignallingServer.md5(nonce + number + password).equals(text(a, RESPONSE));
                    if (ok) SignallingServer.log(number + " logged out");
                    return ok ? packet(LOG_OUT_RESPONSE).status(1).build()
                            : packet(LOG_OUT_RESPONSE).status(0).attr(ERROR_DESCRIPTION, "Invalid credentials").build();
                }
                return packet(LOG_OUT_RESPONSE).status(0).attr(PASSWORD_NONCE, SignallingServer.randomToken(16, HEX)).build();
            }
            case SMS_REQUEST:
                return smsReplies.computeIfAbsent(text(a, SMS_REQUEST_ID), id -> {
                    // SMSProvider reads the attributes of a reply right after its type, with no length
                    byte[] b = sms(a, id);
                    byte[] r = new byte[b.length - 2];
                    System.arraycopy(b, 0, r, 0, 2);
                    System.arraycopy(b, 4, r, 2, b.length - 4);
                    return r;
                });
            case BlockLists.BLOCK:
            case BlockLists.LIST:
            case BlockLists.UNBLOCK:
                return blocks.handle(type, a, number);
            case PrivacyService.SET_PRIVACY:
                return privacy.handle(d, len, server.users);
            case E2EKeys.GET_PUBLIC_KEY:
                return keys.handle(a, server.users);
            default:
                SignallingServer.log("sign-up: packet type " + type + " not handled");
                return null;
        }
    }

    private byte[] sms(Map<Integer, byte[]> a, String requestId) {
        String user = text(a, SMS_USER), password = server.users.get(user);
        boolean known = password != null && (!a.containsKey(SMS_PASSWORD) || password.equals(text(a, SMS_PASSWORD)));
        String to = text(a, SMS_DESTINATION);
        if (!known || to.isEmpty() || !server.smsSent(user, to, text(a, SMS_TEXT))) {
            return packet(SMS_FAILED).attr(SMS_REQUEST_ID, requestId).attr(SMS_FAILURE_REASON, known ? "Not sent" : "Invalid user").build();
        }
        SignallingServer.log("SMS from " + user + " to " + to);
        return packet(SMS_SENT).attr(SMS_REQUEST_ID, requestId).attr(SMS_DESTINATION, to)
                .attr(SMS_MESSAGE_ID, "sms" + SignallingServer.randomToken(10, "0123456789")).build();
    }

    /** password XOR nonce (cycled) XOR number (cycled). */
    static byte[] encrypt(String password, String nonce, String number) {
        byte[] p = password.getBytes(StandardCharsets.UTF_8);
        byte[] k = nonce.getBytes(StandardCharsets.UTF_8);
        byte[] n = number.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < p.length; i++) p[i] = (byte) (p[i] ^ k[i % k.length] ^ n[i % n.length]);
        return p;
    }

    private static Packet packet(int type) {
        return new Packet(type);
    }

    private static final class Packet {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Packet(int type) {
            out.write(type >> 8);
            out.write(type);
            out.write(0);
            out.write(0);
        }

        Packet status(int s) {
            return attr(STATUS, new byte[]{(byte) (s >> 8), (byte) s});
        }

        Packet attr(int type, String v) {
            return attr(type, v.getBytes(StandardCharsets.UTF_8));
        }

        Packet attr(int type, byte[] v) {
            out.write(type >> 8);
            out.write(type);
            out.write(v.length >> 8);
            out.write(v.length);
            out.write(v, 0, v.length);
            return this;
        }

        byte[] build() {
            byte[] b = out.toByteArray();
            int n = b.length - 4;
            b[2] = (byte) (n >> 8);
            b[3] = (byte) n;
            return b;
        }
    }
}
