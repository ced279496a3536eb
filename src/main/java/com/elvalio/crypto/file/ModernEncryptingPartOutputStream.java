/*
 * Opens a file for AES-CTR encryption under a key derived per call. Each createFor draws a fresh
 * random 32-byte part key and takes HMAC-SHA256 of it under the shared key as the AES key. It
 * optionally writes the raw part key to the file before the ciphertext. It returns both the part
 * key and the CipherOutputStream; the caller writes plaintext to the stream and closes it. CTR
 * with no padding keeps ciphertext the same length as plaintext, which getPlaintextLength relies
 * on.
 */
package com.elvalio.crypto.file;

import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class ModernEncryptingPartOutputStream {
    /**
     * Must match the 256 / 8 prefix length that ModernDecryptingPartInputStream reads back.
     */
    private static final int AES_PART_SIZE = 256 / 8;
    private static final String E2E_FILE_ENCRYPTION_ALGORITHM = "AES";
    private static final String E2E_HMAC_ALGORITHM_TYPE = "HmacSHA256";
    private static final String E2E_CIPHER_TYPE = "AES/CTR/NoPadding";

    public static Pair<byte[], OutputStream> createFor(FileEncryptionParameters fileEncryptionParameters,
                                           File file, boolean writeAesPartKey) throws IOException {
        byte[] aesPartKey = new byte[AES_PART_SIZE];
        new SecureRandom().nextBytes(aesPartKey);
        try {
            // The per-file AES key is the HMAC of a random part key under the shared key
            Mac hmacSha256 = Mac.getInstance(E2E_HMAC_ALGORITHM_TYPE);
            hmacSha256.init(new SecretKeySpec(fileEncryptionParameters.getKey(), E2E_HMAC_ALGORITHM_TYPE));
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] ctrIv = fileEncryptionParameters.getIv();
            byte[] aesFileKey = hmacSha256.doFinal(aesPartKey);
            Cipher cipher = Cipher.getInstance(E2E_CIPHER_TYPE);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesFileKey, E2E_FILE_ENCRYPTION_ALGORITHM),
                    new IvParameterSpec(ctrIv));
            // When false, the file holds only ciphertext, and the part key returned in the Pair's
            // first is needed to decrypt it later.
            if (writeAesPartKey)
                fileOutputStream.write(aesPartKey);
            return new Pair<>(aesPartKey, new CipherOutputStream(fileOutputStream, cipher));
        } catch (NoSuchAlgorithmException | InvalidKeyException |
                InvalidAlgorithmParameterException | NoSuchPaddingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Assumes the part-key prefix was written; for example, a 322-byte encrypted file gives 322 -
     * 32 = 290 plaintext bytes.
     */
    public static long getPlaintextLength(long ciphertextLength) {
        return ciphertextLength - AES_PART_SIZE;
    }

}
