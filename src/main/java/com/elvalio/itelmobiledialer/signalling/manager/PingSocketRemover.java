package com.elvalio.itelmobiledialer.signalling.manager;

import java.net.Socket;

/** Told by a receiver thread that its socket is dead, so the socket manager can replace it. */
public interface PingSocketRemover {
    void removePingSocket(Socket socket, String reason);
}
