package com.elvalio.itelmobiledialer.protocol.builder;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import timber.log.Timber;

/** Signalling after an RTMP handshake (extension 502); messages carry a two-byte length. */
public class RTMPMessageBuilder {
    private static final int HANDSHAKE_SIZE = 1536;

    /** C0+C1, read S0+S1, C2 (the echo of S1), read S2. */
    public boolean performHandShake(Socket socket, byte[] buffer) {
        try {
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            byte[] c = new byte[1 + HANDSHAKE_SIZE];
            c[0] = 3;
            Functions.putLong4(c, 1, System.currentTimeMillis() / 1000);
            Functions.getRandomData(c, 9, HANDSHAKE_SIZE - 8);
            out.write(c);
            out.flush();
            byte[] s = new byte[1 + HANDSHAKE_SIZE];
            Functions.readByte(in, s, 0, s.length);
            out.write(s, 1, HANDSHAKE_SIZE);
            out.flush();
            Functions.readByte(in, s, 0, HANDSHAKE_SIZE);
            return true;
        } catch (Exception e) {
            Timber.e(e, "RTMP handshake failed");
            return false;
        }
    }

    /** Puts the two-byte length in front of buffer[offset..offset+length); returns the new length. */
    public int createPacket(byte[] buffer, int offset, int length) {
        System.arraycopy(buffer, offset, buffer, offset + 2, length);
        Functions.putInt(buffer, offset, length);
        return length + 2;
    }
}
