package com.elvalio.itelmobiledialer.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** Opens the TLS connection that the WebSocket-style transports run over. */
public class ClientWebsocket {
    public static Socket createSSLSocket(InetAddress address, int port) throws IOException {
        SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(address, port);
        socket.startHandshake();
        return socket;
    }
}
