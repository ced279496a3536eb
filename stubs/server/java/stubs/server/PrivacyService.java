// Part of the sign-up server stand-in (SignUpService), written from the app's privacy controllers: who may
// see a user's profile picture, status and seen marks. A packet is the sign-up form (two-byte type and
// length, here counting the header, then attributes of two-byte type, length and value).
//   112 with the PHONE_NUMBER only             -> 113 with STATUS 1 and a PASSWORD_NONCE
//   112 with PASSWORD_NONCE and PASSWORD       -> PASSWORD must be md5hex(nonce + number + password); the
//       = md5hex(..), a privacy item (0xa5      item's value (1 shown, 0 hidden) and the BUDDY numbers
//       online, 0xa6 picture, 0xa7 seen) and       it is shown to ("-1": everyone) are kept; 113 STATUS 1,
//       BUDDY numbers                              or STATUS 0 for a wrong password or unknown nonce
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PrivacyService {
    static final int SET_PRIVACY = 0x70, SET_PRIVACY_STATUS = 0x71;
    private static final int PHONE_NUMBER = 1, PASSWORD = 2, STATUS = 3, PASSWORD_NONCE = 5, BUDDY = 0xa0;

    private final Map<String, String> nonces = new ConcurrentHashMap<>();
    /** "number/item" -> "value" and the buddies it is shown to, e.g. "1 -1" or "1 8801811000002". */
    final Map<String, String> settings = new ConcurrentHashMap<>();

    byte[] handle(byte[] d, int len, Map<String, String> users) {
        String number = "", nonce = "", password = "";
        int item = -1, value = -1;
        List<String> buddies = new ArrayList<>();
        for (int i = 4; i + 4 <= len; ) {
            int type = (d[i] & 0xff) << 8 | (d[i + 1] & 0xff);
            int n = (d[i + 2] & 0xff) << 8 | (d[i + 3] & 0xff);
            i += 4;
            if (i + n > len) break;
            String text = new String(d, i, n, StandardCharsets.UTF_8).trim();
            if (type == PHONE_NUMBER) number = text;
            else if (type == PASSWORD_NONCE) nonce = text;
            else if (type == PASSWORD) password = text;
            else if (type == BUDDY) buddies.add(text);
            else if (type >= 0xa5 && type <= 0xa7 && n == 2) {
                item = type;
                value = (d[i] & 0xff) << 8 | (d[i + 1] & 0xff);
            }
            i += n;
        }
        if (password.isEmpty()) {
            String fresh = SignallingServer.randomToken(16, "0123456789abcdef");
            nonces.put(number, fresh);
            return reply(1, fresh);
        }
        String known = users.get(number);
        if (known == null || !nonce.equals(nonces.get(number)) || !SignallingServer.md5(nonce + number + known).equalsIgnoreCase(password)) {
            return reply(0, null);
        }
        if (item >= 0) settings.put(number + "/" + Integer.toHexString(item), value + " " + String.join(",", buddies));
        return reply(1, null);
    }

    private static byte[] reply(int status, String nonce) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(SET_PRIVACY_STATUS);
        out.write(0);
        out.write(0);
        attr(out, STATUS, new byte[]{0, (byte) status});
        if (nonce != null) attr(out, PASSWORD_NONCE, nonce.getBytes(StandardCharsets.UTF_8));
        byte[] b = out.toByteArray();
        b[2] = (byte) (b.length >> 8);
        b[3] = (byte) b.length;
        return b;
    }

    private static void attr(ByteArrayOutputStream out, int type, byte[] v) {
        out.write(type >> 8);
        out.write(type);
        out.write(v.length >> 8);
        out.write(v.length);
        out.write(v, 0, v.length);
    }
}
