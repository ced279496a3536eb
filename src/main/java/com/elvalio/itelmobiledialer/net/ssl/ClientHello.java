package com.elvalio.itelmobiledialer.net.ssl;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;

/** A ClientHello record: built by the client, parsed by the server side. */
public class ClientHello {
    public HandShakeProtocol handShakeProtocol;

    /** Writes a ClientHello record for sni at offset; returns its length. */
    public static int getHelloPacket(byte[] buffer, int offset, String sni) {
        buffer[offset] = 22;
        buffer[offset + 1] = 3;
        buffer[offset + 2] = 1;
        int end = HandShakeProtocol.getHandShakeData(buffer, offset + 5, sni);
        Functions.putInt(buffer, offset + 3, end - offset - 5);
        return end - offset;
    }

    /** Parses the record at offset (5-byte record header, then the handshake). */
    public static ClientHello parseClientHello(byte[] buffer, int offset, int length) {
        ClientHello hello = new ClientHello();
        hello.handShakeProtocol = HandShakeProtocol.parseHandshakeProtocol(buffer, offset + 5, length);
        return hello;
    }

    public int getCipherSuite() {
        return handShakeProtocol.cipher_suites.first();
    }
}
