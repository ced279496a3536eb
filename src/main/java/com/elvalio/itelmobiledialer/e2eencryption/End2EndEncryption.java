package com.elvalio.itelmobiledialer.e2eencryption;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

/**
 * Hybrid message encryption. The keys are base64 RSA keys (X.509 public, PKCS#8 private); the seed
 * is mixed into an HMAC that binds each message to it. Wire form, base64 of:
 * [2 bytes wrapped key length][RSA-wrapped AES key][16 byte IV][AES/CBC ciphertext][32 byte HMAC].
 * A message that can't be decrypted is returned unchanged, so it shows as it came; one that can't be
 * encrypted (no usable key yet) is never handed back as plain text: encrypt throws, and the sender
 * keeps the message queued for its next attempt, after the key exchange.
 */
public class End2EndEncryption {
    private static final int IV_LENGTH = 16;
    private static final int MAC_LENGTH = 32;

    public static byte[] encrypt(byte[] plain, String publicKey, String seed) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            SecureRandom random = new SecureRandom();
            byte[] aesKey = new byte[32];
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(aesKey);
            random.nextBytes(iv);

            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, key);
            byte[] wrapped = rsa.doFinal(aesKey);

            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            byte[] body = aes.doFinal(plain);

            ByteBuffer buffer = ByteBuffer.allocate(2 + wrapped.length + IV_LENGTH + body.length + MAC_LENGTH);
            buffer.putShort((short) wrapped.length).put(wrapped).put(iv).put(body);
            buffer.put(mac(aesKey, seed, Arrays.copyOf(buffer.array(), buffer.position())));
            return Base64.encode(buffer.array(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("message not encrypted", e);
        }
    }

    public static byte[] decrypt(byte[] encrypted, String privateKey, String seed) {
        try {
            byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
            ByteBuffer buffer = ByteBuffer.wrap(data);
            int wrappedLength = buffer.getShort() & 0xffff;
            byte[] wrapped = new byte[wrappedLength];
            byte[] iv = new byte[IV_LENGTH];
            buffer.get(wrapped).get(iv);
            byte[] body = new byte[buffer.remaining() - MAC_LENGTH];
            byte[] mac = new byte[MAC_LENGTH];
            buffer.get(body).get(mac);

            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, key);
            byte[] aesKey = rsa.doFinal(wrapped);

            byte[] expected = mac(aesKey, seed, Arrays.copyOf(data, data.length - MAC_LENGTH));
            if (!MessageDigest.isEqual(expected, mac)) throw new SecurityException("message authentication failed");

            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            return aes.doFinal(body);
        } catch (Exception e) {
            Timber.e(e);
            return encrypted;
        }
    }

    private static byte[] mac(byte[] aesKey, String seed, byte[] data) throws Exception {
        Mac hmac = Mac.getInstance("HmacSHA256");
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(aesKey);
        digest.update((seed == null ? "" : seed).getBytes(StandardCharsets.UTF_8));
        hmac.init(new SecretKeySpec(digest.digest(), "HmacSHA256"));
        return hmac.doFinal(data);
    }
}
