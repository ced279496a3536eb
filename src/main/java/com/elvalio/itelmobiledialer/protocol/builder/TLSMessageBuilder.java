package com.elvalio.itelmobiledialer.protocol.builder;

import com.elvalio.itelmobiledialer.net.TLSClientMimicker;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import timber.log.Timber;

/** Signalling framed as TLS records after a TLS-looking handshake (extension 501). */
public class TLSMessageBuilder {

    /**
     * ClientHello; on ServerHelloDone the key exchange, ChangeCipherSpec and Finished go out; the
     * handshake is done at the server's Finished after its ChangeCipherSpec.
     */
    public static boolean performHandShake(Socket socket, byte[] buffer) {
        try {
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            String sni = TLSClientMimicker.sendhello_new(out);
            boolean changeCipherSpec = false;
            while (true) {
                Functions.readByte(in, buffer, 0, 5);
                int type = buffer[0];
                int length = Functions.byteArrayToint(buffer, 3);
                if (length > buffer.length) return false;
                Functions.readByte(in, buffer, 0, length);
                if (type == 0x14) {
                    changeCipherSpec = true;
                } else if (type == 0x16) {
                    if (changeCipherSpec) return true;
                    if (buffer[0] == 0x0e) {
                        out.write(TLSClientMimicker.getClientKeyExchangeAndOthers(sni));
                        out.flush();
                    }
                } else if (type == 0x17) {
                    return true;
                }
            }
        } catch (Exception e) {
            Timber.e(e, "TLS handshake failed");
            return false;
        }
    }

    /** Puts a TLS application-data header in front of buffer[offset..offset+length); returns the new length. */
    public static int createPacket(byte[] buffer, int offset, int length) {
        System.arraycopy(buffer, offset, buffer, offset + 5, length);
        buffer[offset] = 0x17;
        buffer[offset + 1] = 3;
        buffer[offset + 2] = 3;
        Functions.putInt(buffer, offset + 3, length);
        return length + 5;
    }
}
