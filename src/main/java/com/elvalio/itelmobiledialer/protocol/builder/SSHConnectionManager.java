package com.elvalio.itelmobiledialer.protocol.builder;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * Signalling dressed as SSH (extension 505): version lines and a KEXINIT exchange, then every
 * message is an SSH binary packet (four-byte length, padding length, payload, padding).
 */
public class SSHConnectionManager {
    private static final String CLIENT_VERSION = "SSH-2.0-OpenSSH_8.2p1\r\n";

    /** Exchanges version lines and KEXINIT packets. */
    public boolean startClientHandShake(Socket socket) {
        try {
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            out.write(CLIENT_VERSION.getBytes(StandardCharsets.US_ASCII));
            out.flush();
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0 && c != '\n') line.append((char) c);
            if (!line.toString().startsWith("SSH-")) return false;
            ByteArray kex = new ByteArray(256);
            kex.appendByte(20);
            kex.append(Functions.getRandomData(16));
            kex.append(new byte[]{0, 0, 0, 0});
            createSSHPacket(kex);
            out.write(kex.arr, kex.offset, kex.length);
            out.flush();
            byte[] buffer = new byte[35000];
            getDataFromSSHStream(in, buffer, 0);
            return true;
        } catch (Exception e) {
            Timber.e(e, "SSH handshake failed");
            return false;
        }
    }

    /** Reads one binary packet and puts its payload at offset; returns the payload length. */
    public int getDataFromSSHStream(InputStream in, byte[] buffer, int offset) throws Exception {
        Functions.readByte(in, buffer, offset, 5);
        int packetLength = (int) Functions.getLong4(buffer, offset);
        int padding = buffer[offset + 4] & 0xff;
        int payload = packetLength - padding - 1;
        if (payload < 0 || packetLength - 1 > buffer.length - offset) throw new Exception("invalid SSH packet length " + packetLength);
        Functions.readByte(in, buffer, offset, packetLength - 1);
        return payload;
    }

    /** Wraps the buffer's content in a binary packet, in place. */
    public void createSSHPacket(ByteArray data) {
        int padding = 4 + Functions.random.nextInt(8);
        int packetLength = 1 + data.length + padding;
        byte[] head = new byte[5];
        Functions.putLong4(head, 0, packetLength);
        head[4] = (byte) padding;
        data.prepend(head, 0, 5);
        data.append(Functions.getRandomData(padding));
    }
}
