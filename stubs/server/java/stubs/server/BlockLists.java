// Part of the sign-up server stand-in (SignUpService): the numbers each user has blocked, kept over the
// sign-up channel in the binary form of the app's ContactBlockHelper. Block (37), unblock (43) and the
// block list (39) with only PHONE_NUMBER get a PASSWORD_NONCE in the reply (38, 44, 40); sent again with
// that nonce, PASSWORD = md5hex(nonce + number + password) and, to block or unblock, BLOCK_CONTACT_NUMBER,
// they get STATUS 1, or the list as packet 1 of 1 (TOTAL_PACKET_COUNT in the nonce reply) of BLOCK_CONTACT_NUMBERs.
// A wrong password gets STATUS 0. These replies count the four header bytes in their length, as the
// app's block packets do.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class BlockLists {
    static final int BLOCK = 37, LIST = 39, UNBLOCK = 43;
    private static final int PASSWORD = 2, STATUS = 3, PASSWORD_NONCE = 5, TOTAL_PACKET_COUNT = 23, CURRENT_PACKET_SEQ = 24,
            BLOCK_CONTACT_NUMBER = 32;

    private final SignallingServer server;
    private final Map<String, String> nonces = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> blocked = new ConcurrentHashMap<>();

    BlockLists(SignallingServer server) {
        this.server = server;
    }

    byte[] handle(int type, Map<Integer, byte[]> a, String user) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String password = server.users.get(user);
        String nonce = nonces.get(user);
        if (!a.containsKey(PASSWORD) || nonce == null || password == null) {
            nonce = SignallingServer.randomToken(16, "0123456789abcdef");
            nonces.put(user, nonce);
            attr(out, PASSWORD_NONCE, nonce.getBytes(StandardCharsets.UTF_8));
            if (type == LIST) attr(out, TOTAL_PACKET_COUNT, new byte[]{0, 1});
            return packet(type + 1, out);
        }
        if (!SignallingServer.md5(nonce + user + password).equals(new String(a.get(PASSWORD), StandardCharsets.UTF_8))) {
            attr(out, STATUS, new byte[]{0, 0});
            return packet(type + 1, out);
        }
        Set<String> list = blocked.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
        String number = a.containsKey(BLOCK_CONTACT_NUMBER) ? new String(a.get(BLOCK_CONTACT_NUMBER), StandardCharsets.UTF_8).trim() : "";
        if (type == LIST) {
            attr(out, CURRENT_PACKET_SEQ, new byte[]{0, 1});
            for (String n : list) attr(out, BLOCK_CONTACT_NUMBER, n.getBytes(StandardCharsets.UTF_8));
            return packet(type + 1, out);
        }
        if (type == BLOCK) list.add(number);
        else list.remove(number);
        SignallingServer.log(user + (type == BLOCK ? " blocked " : " unblocked ") + number);
        attr(out, STATUS, new byte[]{0, 1});
        return packet(type + 1, out);
    }

    private static void attr(ByteArrayOutputStream out, int type, byte[] v) {
        out.write(type >> 8);
        out.write(type);
        out.write(v.length >> 8);
        out.write(v.length);
        out.write(v, 0, v.length);
    }

    private static byte[] packet(int type, ByteArrayOutputStream attributes) {
        int n = attributes.size() + 4;
        byte[] b = new byte[n];
        b[0] = (byte) (type >> 8);
        b[1] = (byte) type;
        b[2] = (byte) (n >> 8);
        b[3] = (byte) n;
        System.arraycopy(attributes.toByteArray(), 0, b, 4, n - 4);
        return b;
    }
}
