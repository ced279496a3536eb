package com.elvalio.itelmobiledialer.signalling.receiver;

/**
 * Which way signalling runs on an "EF" network: requests go over TCP or UDP, replies come back
 * over TCP or UDP. The provisioning reply sets it (key EFTYPE: 0 TCP/TCP, 1 TCP out and UDP in,
 * 2 UDP/UDP).
 */
public enum EFSignallingType {
    TCP_SEND_TCP_RECEIVE,
    TCP_SEND_UDP_RECEIVE,
    UDP_SEND_UDP_RECEIVE;

    private static volatile EFSignallingType current = TCP_SEND_TCP_RECEIVE;

    public static void setType(int type) {
        EFSignallingType[] all = values();
        current = all[Math.max(0, Math.min(type, all.length - 1))];
    }

    public static EFSignallingType getType() {
        return current;
    }

    public static boolean sendDataUsingTCP() {
        return current != UDP_SEND_UDP_RECEIVE;
    }

    public static boolean receiveDataUsingTCP() {
        return current == TCP_SEND_TCP_RECEIVE;
    }

    public static boolean receiveDataUsingUDP() {
        return current != TCP_SEND_TCP_RECEIVE;
    }
}
