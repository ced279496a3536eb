/*
 * Encrypts and decrypts shared-preference keys and values with a cipher whose key and IV come from
 * the device id, and turns the ciphertext into text with a base64-style encoding over the codec
 * alphabet. The three package-level entry points return their input unchanged when encrypted
 * preferences are off. Otherwise they call encrypt or decrypt, which get the key through setKey,
 * run the cipher, then encode or decode the bytes. The key is computed once and kept in static
 * fields that every call shares, and any failure shows a toast and ends the process.
 */
package com.elvalio.itelmobiledialer.data;

import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.secretKey.SecretKeyProvider;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.I;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SharedPrefEncrypt {
    /**
     * Set only by setKey and reused by every later encrypt and decrypt call.
     */
    private static SecretKeySpec secretKey;

    // 64-character alphabet used by the base64-style encoding below
    private static String codec = SecretKeyProvider.getSharedPrefCodec();

    private static final String cipherMode = SecretKeyProvider.getSharedPrefCipherAlgorithmMode();
    private static final String algorithm = SecretKeyProvider.getSharedPrefAlgorithm();
    /**
     * Once true, setKey ignores any further key string, so the first key derived stays in use.
     */
    private static boolean isKeySetUp = false;

    /**
     * Packs each 3 input bytes into four 6-bit codec indexes. A trailing single byte gives 2
     * characters plus "==", and two trailing bytes give 3 characters plus '='. For example, 4
     * bytes become 4 + 4 = 8 characters.
     */
    private static String encodeToString(byte[] source) {
        int len = source.length;//byte len
        StringBuilder dst = new StringBuilder(len * 4 / 3);

        int n = 0;
        int val = 0;
        while (n < len) {
            // Masking with 0xff turns the signed byte into 0..255 so the shifts below see no sign
            // bits.
            int b = source[n++] & 0xff;
            dst.append(codec.charAt((b & 0xfc) >> 2));
            val = (b & 0x03) << 4;
            if (n >= len) {
                dst.append(codec.charAt(val));
                dst.append("==");
                break;
            }
            b = source[n++];
            dst.append(codec.charAt(val | ((b & 0xf0) >> 4)));
            val = (b & 0x0f) << 2;
            if (n >= len) {
                dst.append(codec.charAt(val));
                dst.append('=');
                break;
            }
            b = source[n++];
            dst.append(codec.charAt(val | ((b & 0xc0) >> 6)));
            dst.append(codec.charAt(b & 0x3f));
        }
        return dst.toString();
    }

    /**
     * Reverses encodeToString. The input length must be a multiple of 4, or
     * IllegalArgumentException is thrown.
     */
    private static byte[] decodeToByteArray(String base64Str) {
        if (base64Str.length() % 4 != 0) {
            throw new IllegalArgumentException("Invalid base64 input");
        }
        // Output size is three bytes per four characters, less the characters from the first '='
        // onward. A length-8 string ending in "==" gives 8*3/4 - 2 = 4 bytes, and a string with no
        // '=' gives the full 6. A '=' at index 0 is not counted.
        int len = base64Str.length() * 3 / 4 - (base64Str.indexOf('=') > 0 ? (base64Str.length() - base64Str.indexOf('=')) : 0);
        byte[] dst = new byte[len];

        char[] cBuf = base64Str.toCharArray();
        int[] bBuf = new int[4];
        for (int ix = 0, ox = 0; ix < cBuf.length; ) {
            bBuf[0] = codec.indexOf(cBuf[ix++]);
            bBuf[1] = codec.indexOf(cBuf[ix++]);
            bBuf[2] = codec.indexOf(cBuf[ix++]);
            bBuf[3] = codec.indexOf(cBuf[ix++]);
            dst[ox++] = (byte) ((bBuf[0] << 2) | (bBuf[1] >> 4));

            // A third or fourth character whose codec index is 64 or more ends the group early, so
            // a padded group yields only 1 or 2 bytes.
            if (bBuf[2] < 64) {
                dst[ox++] = (byte) ((bBuf[1] << 4) | (bBuf[2] >> 2));
                if (bBuf[3] < 64) {
                    dst[ox++] = (byte) ((bBuf[2] << 6) | (bBuf[3]));
                }
            }
        }
        return dst;
    }

    /**
     * Hashes the UTF-8 key string with SHA-1 and keeps the first 16 of the 20 digest bytes. It is
     * synchronized so concurrent first calls build the key only once.
     */
    public static synchronized void setKey(String myKey) throws NoSuchAlgorithmException
    {
        if (isKeySetUp) {
            return;
        }

        MessageDigest sha = null;
        byte[] key = myKey.getBytes(StandardCharsets.UTF_8);

        sha = MessageDigest.getInstance("SHA-1");
        key = sha.digest(key);
        key = Arrays.copyOf(key, 16); // use only first 128 bit
        secretKey = new SecretKeySpec(key, algorithm);
        isKeySetUp = true;
    }

    private static String encrypt(String strToEncrypt) throws NoSuchPaddingException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, InvalidKeyException, InvalidAlgorithmParameterException
    {
        // The key and IV are rebuilt from the device id on each call, but setKey uses the key
        // string only on its first call.
        String sharedKey = SecretKeyProvider.generateSharedKey(SIPProvider.getDeviceId(AppContext.getAccess().getContext()));
        // Characters 3 to 18 give a 16-character IV string, so the generated init vector must be
        // at least 19 characters long.
        String ivStr = SecretKeyProvider.generateInitVector(SIPProvider.getDeviceId(AppContext.getAccess().getContext())).substring(3,19); // 16
        IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes(StandardCharsets.UTF_8));

        setKey(sharedKey);
        Cipher cipher = Cipher.getInstance(cipherMode);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey,iv);

        byte[] bytes = cipher.doFinal(strToEncrypt.getBytes(StandardCharsets.UTF_8));
        return encodeToString(bytes);
    }

    private static String decrypt(String strToDecrypt) throws NoSuchPaddingException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, InvalidKeyException, InvalidAlgorithmParameterException
    {
        String sharedKey = SecretKeyProvider.generateSharedKey(SIPProvider.getDeviceId(AppContext.getAccess().getContext()));
        String ivStr = SecretKeyProvider.generateInitVector(SIPProvider.getDeviceId(AppContext.getAccess().getContext())).substring(3,19);
        IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes(StandardCharsets.UTF_8));

        setKey(sharedKey);
        Cipher cipher = Cipher.getInstance(cipherMode);
        cipher.init(Cipher.DECRYPT_MODE, secretKey,iv);
        // The stored text is decoded back into raw ciphertext before doFinal.
        byte[] decoded = decodeToByteArray(strToDecrypt);
        return new String(cipher.doFinal(decoded));
    }

    /**
     * Runs preference keys through the same encryption as values.
     */
    static String getEncodedKey(String str) {
        if (!NatureTypeConfig.isUseEncryptedSharedPref()) {
            return str;
        }
        String ret = null;
        try {
            ret = encrypt(str);
        } catch (Exception e) {
            e.printStackTrace();
            I.toast("Encryption failed. Application must close");
            System.exit(0);
        }

        // ret is still null only when an exception was caught.
        if (ret != null) {
            return ret;
        }

        return str;
    }

    static String getEncodedValue(String str) {
        if (!NatureTypeConfig.isUseEncryptedSharedPref()) {
            return str;
        }
        String ret = null;
        try {
            ret = encrypt(str);
        } catch (Exception e) {
            e.printStackTrace();
            I.toast("Encryption failed. Application must close");
            System.exit(0);
        }

        if (ret != null) {
            return ret;
        }

        return str;
    }

    /**
     * Reverses getEncodedValue, and with encryption off it returns the stored string unchanged.
     */
    static String getDecodedValue(String str) {
        if (!NatureTypeConfig.isUseEncryptedSharedPref()) {
            return str;
        }
        String ret = null;
        try {
            ret = decrypt(str);
        } catch (Exception e) {
            e.printStackTrace();
            I.toast("Encryption failed. Application must close");
            System.exit(0);
        }

        if (ret != null) {
            return ret;
        }

        return str;
    }
}
