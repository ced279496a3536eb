package com.elvalio.itelmobiledialer.net;

import com.elvalio.itelmobiledialer.net.ssl.ClientHello;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.IOException;
import java.io.OutputStream;

/** The client side of the TLS-looking handshake: ClientHello, then key exchange and Finished. */
public class TLSClientMimicker {

    /** Sends a ClientHello for a server name and returns that name. */
    public static String sendhello_new(OutputStream out) throws IOException {
        String sni = SIPProvider.getStunInfo().signallingDomain.isEmpty()
                ? Functions.getRandomWord() + ".com"
                : SIPProvider.getStunInfo().signallingDomain.get(Functions.random.nextInt(SIPProvider.getStunInfo().signallingDomain.size()));
        if (sni.startsWith(".")) sni = sni.substring(1);
        byte[] buffer = new byte[2048];
        int length = ClientHello.getHelloPacket(buffer, 0, sni);
        out.write(buffer, 0, length);
        out.flush();
        return sni;
    }

    /** ClientKeyExchange, ChangeCipherSpec and a 40-byte Finished record, as one write. */
    public static byte[] getClientKeyExchangeAndOthers(String sni) {
        byte[] b = new byte[5 + 4 + 1 + 65 + 6 + 5 + 40];
        int i = 0;
        b[i++] = 0x16;
        b[i++] = 3;
        b[i++] = 3;
        Functions.putInt(b, i, 4 + 1 + 65);
        i += 2;
        b[i++] = 0x10;
        b[i++] = 0;
        Functions.putInt(b, i, 1 + 65);
        i += 2;
        b[i++] = 65;
        b[i++] = 4;
        Functions.getRandomData(b, i, 64);
        i += 64;
        b[i++] = 0x14;
        b[i++] = 3;
        b[i++] = 3;
        b[i++] = 0;
        b[i++] = 1;
        b[i++] = 1;
        b[i++] = 0x16;
        b[i++] = 3;
        b[i++] = 3;
        Functions.putInt(b, i, 40);
        i += 2;
        Functions.getRandomData(b, i, 40);
        return b;
    }
}
