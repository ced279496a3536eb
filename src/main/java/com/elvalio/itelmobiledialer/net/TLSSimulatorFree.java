package com.elvalio.itelmobiledialer.net;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes data as TLS application-data records (type 0x17, version 3.3, two-byte length). Nothing
 * is encrypted: the record shape is all the peer expects.
 */
public class TLSSimulatorFree {

    public static void encrypt_and_send(byte[] data, int offset, int length, OutputStream out) throws IOException {
        byte[] record = new byte[length + 5];
        record[0] = 0x17;
        record[1] = 3;
        record[2] = 3;
        Functions.putInt(record, 3, length);
        System.arraycopy(data, offset, record, 5, length);
        out.write(record);
        out.flush();
    }

    public static void encrypt_and_send(String data, OutputStream out) throws IOException {
        byte[] b = data.getBytes(StandardCharsets.UTF_8);
        encrypt_and_send(b, 0, b.length, out);
    }

    /**
     * Media record: header, media id, a sequence byte, the two-byte length of the random tail,
     * the data, then randomDataLength random bytes (the reader drops the tail).
     */
    public static void encrypt_and_send_random_media_data(byte[] data, int offset, int length, OutputStream out, int mediaID, int randomDataLength) throws IOException {
        int total = 4 + length + randomDataLength;
        byte[] record = new byte[5 + total];
        record[0] = 0x17;
        record[1] = 3;
        record[2] = 3;
        Functions.putInt(record, 3, total);
        record[5] = (byte) mediaID;
        record[6] = (byte) Functions.random.nextInt(256);
        Functions.putInt(record, 7, randomDataLength);
        System.arraycopy(data, offset, record, 9, length);
        Functions.getRandomData(record, 9 + length, randomDataLength);
        out.write(record);
        out.flush();
    }
}
