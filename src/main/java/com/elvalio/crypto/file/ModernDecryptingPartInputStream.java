/*
 * Builds a decrypting stream over encrypted data. The part key is either read from the first 32
 * bytes of the file or supplied by the caller. The per-file AES key is the HMAC-SHA256 of that
 * part key under the shared key. The remaining bytes are wrapped in a CipherInputStream running
 * AES-CTR with the shared IV, mirroring ModernEncryptingPartOutputStream.createFor.
 */
package com.elvalio.crypto.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class ModernDecryptingPartInputStream {
    private static final String E2E_FILE_ENCRYPTION_ALGORITHM = "AES";
    private static final String E2E_HMAC_ALGORITHM_TYPE = "HmacSHA256";
    private static final String E2E_CIPHER_TYPE = "AES/CTR/NoPadding";

    /**
     * For files written with writeAesPartKey false: the whole file is read as ciphertext, and the
     * caller supplies the part key kept from encryption.
     */
    public static InputStream createFor(FileEncryptionParameters fileEncryptionParameters, byte[] aesPartKey, File file) throws IOException {
        return createFor(fileEncryptionParameters, aesPartKey, new FileInputStream(file));
    }

    public static InputStream createFor(FileEncryptionParameters fileEncryptionParameters, File file) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(file);
        // The random part key is stored in front of the ciphertext
        byte[] aesPartKey = new byte[256 / 8];
        // On a short or failed read the file is closed before rethrowing; on success, ownership of
        // the open stream passes to the returned CipherInputStream.
        try {
            readFully(fileInputStream, aesPartKey);
        } catch (IOException e) {
            fileInputStream.close();
            throw e;
        }
        return createFor(fileEncryptionParameters, aesPartKey, fileInputStream);
    }

    private static InputStream createFor(FileEncryptionParameters fileEncryptionParameters,
                                         byte[] aesPartKey, InputStream inputStream) throws IOException {
        try {
            Mac hmacSha256 = Mac.getInstance(E2E_HMAC_ALGORITHM_TYPE);
            hmacSha256.init(new SecretKeySpec(fileEncryptionParameters.getKey(), E2E_HMAC_ALGORITHM_TYPE));
            byte[] ctrIv = fileEncryptionParameters.getIv();
            // HMAC-SHA256 yields 32 bytes, so the derived file key is a 256-bit AES key.
            byte[] aesFileKey = hmacSha256.doFinal(aesPartKey);
            Cipher cipher = Cipher.getInstance(E2E_CIPHER_TYPE);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesFileKey, E2E_FILE_ENCRYPTION_ALGORITHM),
                    new IvParameterSpec(ctrIv));
            return new CipherInputStream(inputStream, cipher);
        } catch (NoSuchAlgorithmException | InvalidKeyException |
                InvalidAlgorithmParameterException | NoSuchPaddingException e) {
            // Missing algorithms or bad key or IV parameters surface as AssertionError rather than
            // as checked exceptions.
            throw new AssertionError(e);
        }
    }

    /**
     * Loops because read may return fewer bytes than requested; for a 32-byte array, reads of 20
     * and then 12 end at position 32. Hitting end of stream first throws.
     */
    private static void readFully(InputStream inputStream, byte[] array) throws IOException {
        int position = 0;
        do {
            int read = inputStream.read(array, position, array.length - position);
            if (read == -1)
                throw new IOException("Prematurely reached end of stream!");
            position += read;
        } while (position < array.length);
    }
}
