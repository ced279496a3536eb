/*
 * Runs an encrypt-then-decrypt round trip in the app's files directory and logs the results. It
 * generates fresh parameters, writes a 100-line input.txt, encrypts it to enc_output.txt, then
 * decrypts that to dec_output.txt. Each stage is compared byte by byte with the input and logged
 * with Timber. The three files are overwritten on every run.
 */
package com.elvalio.crypto.file;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import timber.log.Timber;

public class TestFileEncryptionDecryption {

    public static void doTest(Context context) throws NoSuchAlgorithmException {

        FileEncryptionParameters fileEncryptionParameters = FileEncryptionDecryptionHandler.generateRandomEncryptionKey();
        File inputFile = new File(context.getFilesDir(), "input.txt");
        createFile(inputFile);

        File encryptedFile = new File(context.getFilesDir(), "enc_output.txt");
        FileEncryptionDecryptionHandler.doEncryptFile(fileEncryptionParameters, inputFile, encryptedFile);
        // The encrypted file carries a 32-byte prefix, so it is longer than the input and this
        // comparison logs false; the decrypted comparison below is the one expected to log true.
        Timber.w("After encryption : input file and output file match: %s",
                filesCompareByByte(inputFile, new File(context.getFilesDir(), "enc_output.txt")));

        File decryptedFile = new File(context.getFilesDir(), "dec_output.txt");
        FileEncryptionDecryptionHandler.doDecryptFile(fileEncryptionParameters, encryptedFile, decryptedFile);
        Timber.w("After decryption : input file and decrypted file match: %s",
                filesCompareByByte(inputFile, decryptedFile));
    }

    public static void createFile(File outputFile) {
        try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {

            // Writes "0\n" through "99\n": 10 two-byte lines and 90 three-byte lines, 290 bytes in
            // all.
            for (int i = 0; i < 100; i++) {
                outputStream.write((i + "\n").getBytes());
            }

        } catch (FileNotFoundException e) {
            // Errors are only printed, so doTest carries on even if the input file was not
            // written.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both files have the same bytes and end at the same point. A byte
     * mismatch, or file2 ending first (its -1 fails to match a real byte), exits the loop and
     * returns false, as does any IOException.
     */
    public static boolean filesCompareByByte(File file1, File file2) {

        try (BufferedInputStream fis1 = new BufferedInputStream(new FileInputStream(file1));
             BufferedInputStream fis2 = new BufferedInputStream(new FileInputStream(file2))) {

            int ch;
            do {
                ch = fis1.read();
                if (ch == -1) {
                    return fis2.read() == -1;
                }
            } while (ch == fis2.read());

            return false;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
