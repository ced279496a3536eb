/*
 * Appends a socket address to a buffer: host address and port for an InetSocketAddress, and its
 * toString for any other kind.
 */
package com.elvalio.http.util;

import org.apache.http.util.Args;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public final class NetUtils {

    public static void formatAddress(final StringBuilder buf, final SocketAddress socketAddress) {
        Args.notNull(buf, "Buffer");
        Args.notNull(socketAddress, "Socket address");
        if (socketAddress instanceof InetSocketAddress) {
            final InetSocketAddress addr = (InetSocketAddress) socketAddress;
            final InetAddress inetaddr = addr.getAddress();
            // An unresolved address has no InetAddress, so the text null is appended, giving for
            // example null:8080.
            buf.append(inetaddr != null ? inetaddr.getHostAddress() : inetaddr);
            buf.append(':').append(addr.getPort());
        } else {
            buf.append(socketAddress);
        }
    }
}
