package com.elvalio.itelmobiledialer.secretKey;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cipher settings for the encrypted shared preferences, and the key and IV strings derived from
 * the device id, so the stored entries can only be read back on the same device.
 */
public class SecretKeyProvider {
    /**
     * The 64 characters of the encoding, followed by the pad character at index 64.
     */
    private static final String SHARED_PREF_CODEC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

    private SecretKeyProvider() {
    }

    public static String getSharedPrefCodec() {
        return SHARED_PREF_CODEC;
    }

    public static String getSharedPrefAlgorithm() {
        return "AES";
    }

    public static String getSharedPrefCipherAlgorithmMode() {
        return "AES/CBC/PKCS5Padding";
    }

    /**
     * Hex SHA-256 of the device id, 64 characters.
     */
    public static String generateSharedKey(String deviceId) {
        return sha256Hex("key:" + deviceId);
    }

    /**
     * Hex SHA-256 of the device id under another label, 64 characters; callers take 16 of them as
     * the IV.
     */
    public static String generateInitVector(String deviceId) {
        return sha256Hex("iv:" + deviceId);
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
