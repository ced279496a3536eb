package com.elvalio.itelmobiledialer.net.ssl;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import timber.log.Timber;

public class SSLHandshakeManager {
    private final static int MAX_TCP_PACKET_SIZE = 4096;

    public static boolean startServerHandshake(Socket socket) {
        try {
            socket.setTcpNoDelay(false);
            OutputStream outputStream = socket.getOutputStream();
            InputStream inputStream = socket.getInputStream();
            byte[] buffer = new byte[MAX_TCP_PACKET_SIZE];
            int index = 5, length;
            Functions.readByte(inputStream, buffer, 5);
            length = Functions.byteArrayToint(buffer, 3);
            if (length < 0 || length > buffer.length - index) {
                return false;
            }
            Functions.readByte(inputStream, buffer, index, length);

            ClientHello clientHello = ClientHello.parseClientHello(buffer, 0, length);
            length = ServerHello.getHelloPacket(buffer, 0, clientHello);
            outputStream.write(buffer, 0, length);

            length = ServerKeyExchange.getServerKeyExchange(buffer, 0);
            outputStream.write(buffer, 0, length);

            length = ServerHelloDone.getServerHelloDone(buffer, 0);
            outputStream.write(buffer, 0, length);
        } catch (Exception e) {
            Timber.e(e);
            return false;
        }
        return true;
    }

    public static int startClientHandshake(Socket socket, byte[] buffer, int offset, String sni) {
        try {
            socket.setTcpNoDelay(true);
            OutputStream outputStream = socket.getOutputStream();
            InputStream inputStream = socket.getInputStream();

            int length = ClientHello.getHelloPacket(buffer, offset, sni);
            outputStream.write(buffer, offset, length);

            do {
                Functions.readByte(inputStream, buffer, 5);
                length = Functions.byteArrayToint(buffer, 3);
                if (buffer[0] == 0x17) {
                    if (length < 0 || length > buffer.length) {
                        return -1;
                    }
                    Functions.readByte(inputStream, buffer, 0, length);
                    return length;
                } else {
                    if (length < 0 || length > buffer.length - offset) {
                        return -1;
                    }
                    Functions.readByte(inputStream, buffer, offset, length);
                }
            } while (true);
        } catch (Exception e) {
            Timber.e(e);
            return -1;
        }
    }
}
