package com.elvalio.itelmobiledialer.protocol;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A transport the provisioning server offers: its name (the signalling "extension", such as "0",
 * "116" or "501") and the "host:port" addresses that serve it.
 */
public class ProtocolInfo implements java.io.Serializable {
    private final String protocolName;
    private final List<String> addressList = new ArrayList<>();

    public ProtocolInfo(String protocolName, List<String> addresses) {
        this.protocolName = protocolName;
        if (addresses != null) addressList.addAll(addresses);
    }

    public String getProtocolName() {
        return protocolName;
    }

    public List<String> getAddressList() {
        return addressList;
    }

    public static InetSocketAddress getSocketAddress(String hostAndPort) {
        return getSocketAddress(hostAndPort, 0);
    }

    /** Parses "host:port" and adds addedPort to the port. */
    public static InetSocketAddress getSocketAddress(String hostAndPort, int addedPort) {
        int idx = hostAndPort.lastIndexOf(':');
        String host = idx < 0 ? hostAndPort : hostAndPort.substring(0, idx);
        int port = idx < 0 ? 0 : Integer.parseInt(hostAndPort.substring(idx + 1).trim());
        return new InetSocketAddress(host.trim(), port + addedPort);
    }

    @Override
    public String toString() {
        return protocolName + addressList;
    }
}
