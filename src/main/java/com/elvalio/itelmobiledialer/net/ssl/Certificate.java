package com.elvalio.itelmobiledialer.net.ssl;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;

/**
 * The certificate list of a Certificate handshake: one random certificate body. offset points
 * after the list-length field that HandShakeProtocol.getCertificate left open; this fills it and
 * the handshake length in front of it.
 */
public class Certificate {
    public static int addCertificate(byte[] buffer, int offset) {
        int certLength = 600 + Functions.random.nextInt(300);
        int i = offset;
        buffer[i++] = 0;
        Functions.putInt(buffer, i, certLength);
        i += 2;
        buffer[i] = 0x30;
        Functions.getRandomData(buffer, i + 1, certLength - 1);
        i += certLength;
        Functions.putInt(buffer, offset - 2, i - offset);
        Functions.putInt(buffer, offset - 5, i - offset + 3);
        return i;
    }
}
