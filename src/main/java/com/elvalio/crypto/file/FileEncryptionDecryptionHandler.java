/*
 * Encrypts and decrypts whole files with the key and IV held in a FileEncryptionParameters object.
 * generateRandomEncryptionKey makes a fresh 32-byte key and 16-byte IV. doEncryptFile copies the
 * source through the stream from ModernEncryptingPartOutputStream.createFor, which writes a random
 * part key ahead of the ciphertext. doDecryptFile reads back through
 * ModernDecryptingPartInputStream.createFor, which consumes that prefix first, so decryption needs
 * the same parameters used to encrypt. Checked failures are printed and rethrown as
 * RuntimeException.
 */
package com.elvalio.crypto.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class FileEncryptionDecryptionHandler {

    public static final String E2E_FILE_ENCRYPTION_ALGORITHM = "AES";
    public static final String E2E_HMAC_ALGORITHM_TYPE = "HmacSHA256";
    public static final String E2E_CIPHER_TYPE = "AES/CTR/NoPadding";
    public static final String ENCRYPTED_EXTENSION = ".encrypted";

    /**
     * The key is 256 bits (32 bytes) and the IV is 128 bits (16 bytes), one AES block, as the CTR
     * counter block requires.
     */
    public static FileEncryptionParameters generateRandomEncryptionKey() throws NoSuchAlgorithmException {
        byte[] aesKey = new byte[256 / 8];
        SecureRandom.getInstance("SHA1PRNG").nextBytes(aesKey);
        byte[] ctrIv = new byte[128 / 8];
        SecureRandom.getInstance("SHA1PRNG").nextBytes(ctrIv);
        return new FileEncryptionParameters(aesKey, ctrIv);
    }

    public static void doEncryptFile(FileEncryptionParameters fileEncryptionParameters,
                                     File srcFile, File outputEncryptedFile) {

        // Passing true writes the part key at the front of the output, which the File overload
        // used in doDecryptFile expects; .second keeps only the stream, so the part key itself is
        // dropped here.
        try (
                FileInputStream inputStream = new FileInputStream(srcFile);
                OutputStream encOutputStream =
                        ModernEncryptingPartOutputStream.createFor(fileEncryptionParameters,
                                outputEncryptedFile, true).second) {

            byte[] buffer = new byte[1024];
            int length;
            // Closing the cipher stream at the end of the try block pushes out any final cipher
            // output, so the output file is only complete once this method returns.
            while ((length = inputStream.read(buffer)) > 0) {
                encOutputStream.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static void doDecryptFile(FileEncryptionParameters fileEncryptionParameters,
                                     File srcFile, File outputDecryptedFile) {

        // The File overload reads the first 32 bytes as the part key before any plaintext is
        // produced.
        try (InputStream encInputStream =
                     ModernDecryptingPartInputStream.createFor(fileEncryptionParameters, srcFile);
             FileOutputStream outputFileStream = new FileOutputStream(outputDecryptedFile)) {

            byte[] buffer = new byte[1024];
            int length;
            while ((length = encInputStream.read(buffer)) > 0) {
                outputFileStream.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
