package com.elvalio.api.fileApi.imageProcessors;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Hash sent with a profile picture upload ("hash" form field). It is the same Fletcher-32 checksum
 * over big-endian 16-bit words that ProfilePicUploadDownloadHelper.computeHash gives, so both
 * upload paths report equal hashes for equal files.
 */
public class ImageHashGenerator {

    public static byte[] getByteArrayFromImage(String fileName) throws IOException {
        try (InputStream in = new FileInputStream(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    public static long computeHash(byte[] data) {
        int words = (data.length + 1) / 2;
        long sum1 = 0xFFFF, sum2 = 0xFFFF;
        int index = 0;
        while (words > 0) {
            int blocks = Math.min(words, 359);
            words -= blocks;
            do {
                int high = data[index] & 0xFF;
                int low = index + 1 < data.length ? data[index + 1] & 0xFF : 0;
                sum1 += low | high << 8;
                sum2 += sum1;
                index += 2;
            } while (--blocks > 0);
            sum1 = (sum1 >> 16) + (sum1 & 0xFFFF);
            sum2 = (sum2 >> 16) + (sum2 & 0xFFFF);
        }
        return ((sum1 & 0xFFFF) + (sum1 >> 16)) | (((sum2 & 0xFFFF) + (sum2 >> 16)) << 16);
    }
}
