// Part of the sign-up server stand-in (SignUpService), written from the app's e2eencryption package: each
// user's end-to-end key (RSA; public X.509, private PKCS#8, both base64) and seed, made here on first use
// and handed out in the sign-up packet form (two-byte type, two-byte length counting the header, then
// attributes of two-byte type, length and value):
//   110 with USERNAME and BUDDY_USER_NAME   -> 111 with a PASSWORD_NONCE and the BUDDY_USER_NAME
//   110 with PASSWORD_NONCE, PASSWORD       -> PASSWORD must be md5hex(nonce + user + password); then 111 with
//       and BUDDY_USER_NAME                    the BUDDY_USER_NAME, its BUDDY_PUBLIC_KEY and BUDDY_SEED;
//                                              nothing for a wrong password or an unknown nonce
//   a user asking for its own key also gets its private key as GROUP_PRIVATE_KEY, rotated left by the
//   seed's length (the app's E2EPrivateKeyProcessor turns it back)
// Group keys (GROUP_ID) are not served. keysOf also hands a user's keys to whoever plays that user.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class E2EKeys {
    static final int GET_PUBLIC_KEY = 110;
    private static final int GET_PUBLIC_KEY_STATUS = 111, USERNAME = 1, PASSWORD = 2, PASSWORD_NONCE = 5, BUDDY = 160,
            BUDDY_PUBLIC_KEY = 161, BUDDY_SEED = 162, GROUP_PRIVATE_KEY = 164;

    /** "user/buddy" -> the nonce handed out for that request */
    private final Map<String, String> nonces = new ConcurrentHashMap<>();
    /** user -> {public key, private key, seed} */
    private final Map<String, String[]> keys = new ConcurrentHashMap<>();

    String[] keysOf(String user) {
        return keys.computeIfAbsent(user, u -> {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                KeyPair pair = generator.generateKeyPair();
                Base64.Encoder b64 = Base64.getEncoder();
                return new String[]{b64.encodeToString(pair.getPublic().getEncoded()), b64.encodeToString(pair.getPrivate().getEncoded()),
                        SignallingServer.randomToken(16, "0123456789abcdef")};
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    byte[] handle(Map<Integer, byte[]> a, Map<String, String> users) {
        String user = text(a, USERNAME), buddy = text(a, BUDDY), nonce = text(a, PASSWORD_NONCE);
        if (buddy.isEmpty() || !users.containsKey(buddy)) return null;
        if (!a.containsKey(PASSWORD)) {
            String fresh = SignallingServer.randomToken(16, "0123456789abcdef");
            nonces.put(user + "/" + buddy, fresh);
            return reply(PASSWORD_NONCE, fresh, BUDDY, buddy);
        }
        String password = users.get(user);
        if (password == null || !nonce.equals(nonces.remove(user + "/" + buddy)) || !SignallingServer.md5(nonce + user + password).equals(text(a, PASSWORD))) {
            return null;
        }
        String[] k = keysOf(buddy);
        if (!buddy.equals(user)) return reply(BUDDY, buddy, BUDDY_PUBLIC_KEY, k[0], BUDDY_SEED, k[2]);
        int r = k[2].length();
        return reply(BUDDY, buddy, BUDDY_PUBLIC_KEY, k[0], BUDDY_SEED, k[2], GROUP_PRIVATE_KEY, k[1].substring(r) + k[1].substring(0, r));
    }

    private static String text(Map<Integer, byte[]> a, int type) {
        byte[] v = a.get(type);
        return v == null ? "" : new String(v, StandardCharsets.UTF_8).trim();
    }

    /** A 111 packet of the attributes given as type, value pairs. */
    private static byte[] reply(Object... attributes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(GET_PUBLIC_KEY_STATUS);
        out.write(0);
        out.write(0);
        for (int i = 0; i < attributes.length; i += 2) {
            int type = (Integer) attributes[i];
            byte[] v = ((String) attributes[i + 1]).getBytes(StandardCharsets.UTF_8);
            out.write(type >> 8);
            out.write(type);
            out.write(v.length >> 8);
            out.write(v.length);
            out.write(v, 0, v.length);
        }
        byte[] b = out.toByteArray();
        b[2] = (byte) (b.length >> 8);
        b[3] = (byte) b.length;
        return b;
    }
}
