package com.elvalio.itelmobiledialer.servermanager;

import com.elvalio.itelmobiledialer.signalling.STUNProvider;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import timber.log.Timber;

/**
 * Sends a provisioning request over UDP or TCP, chosen by extension. When async, run() waits for
 * the reply on this thread; otherwise the sending call blocks for it.
 */
public class ProvisioningResponseReceiver extends Thread {
    private static final int RESPONSE_TIMEOUT_MS = 3000;
    private boolean isAsync;
    private int mode;
    private STUNProvider stunProvider;
    private String extension;
    private String serverIP;
    private int serverPort;

    private DatagramPacket sendPacket;
    private DatagramSocket datagramSocket;
    private byte[] receivedData;
    private DatagramPacket receivedPacket;
    private Socket socket;

    public ProvisioningResponseReceiver(STUNProvider stunProvider, int mode, String extension, String serverIP,
                                        int serverPort, boolean isAsync) {
        this.stunProvider = stunProvider;
        this.mode = mode;
        this.extension = extension;
        this.serverIP = serverIP;
        this.serverPort = serverPort;
        this.isAsync = isAsync;

        receivedData = new byte[2048];
        receivedPacket = new DatagramPacket(receivedData, 0, receivedData.length);
    }

    @Override
    public void run() {
        // In synchronous mode sendProvisioningRequestion reads the reply itself, so the thread has
        // nothing to do.
        if (!isAsync)
            return;
        try {
            // Extensions starting with "1" go over UDP, except "116", which takes the TCP path;
            // sendProvisioningRequestion uses the same rule.
            if (extension.startsWith("1") &&
                    !extension.equalsIgnoreCase("116")) {
                receiveUDPResponse();
            } else {
                receiveTCPReponse();
            }

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void sendProvisioningRequestion(byte[] buffer, int offset, int len) {
        try {
            if (extension.startsWith("1") &&
                    !extension.equalsIgnoreCase("116")) {
                sendUDPRequest(buffer, offset, len);
                if (!isAsync) {
                    receiveUDPResponse();
                }
            } else {
                sendTCPRequest(buffer, offset, len);
                if (!isAsync) {
                    receiveTCPReponse();
                }
            }

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private synchronized void receiveUDPResponse() throws IOException {
        // Returns without reading if nothing was sent yet, because only sendUDPRequest creates the
        // socket.
        if (datagramSocket == null) {
            return;
        }
        // setData restores the full array length, so a shorter earlier reply does not cap this
        // receive.
        receivedPacket.setData(receivedData);
        try {
            datagramSocket.receive(receivedPacket);
        } finally {
            datagramSocket.close();
        }
        int len = receivedPacket.getLength();
        processResponse(receivedData, 0, len);
    }

    private synchronized void sendUDPRequest(byte[] buffer, int offset, int len) throws IOException {
        datagramSocket = new DatagramSocket();
        try {
            datagramSocket.setSoTimeout(RESPONSE_TIMEOUT_MS);
            if (sendPacket == null) {
                sendPacket = new DatagramPacket(buffer, offset, len);
            } else {
                sendPacket.setData(buffer, offset, len);
            }

            sendPacket.setAddress(InetAddress.getByName(serverIP));
            sendPacket.setPort(serverPort);

            datagramSocket.send(sendPacket);
        } catch (IOException e) {
            datagramSocket.close();
            throw e;
        }
    }

    /** Reads one reply framed by a two-byte big-endian length, then closes the connection. */
    private synchronized void receiveTCPReponse() throws IOException {
        if (socket == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int len = in.readUnsignedShort();
            byte[] data = len > receivedData.length ? new byte[len] : receivedData;
            in.readFully(data, 0, len);
            processResponse(data, 0, len);
        } finally {
            socket.close();
        }
    }

    private synchronized void sendTCPRequest(byte[] buffer, int offset, int len) throws IOException {
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(serverIP, serverPort), RESPONSE_TIMEOUT_MS);
            socket.setSoTimeout(RESPONSE_TIMEOUT_MS);
            OutputStream out = socket.getOutputStream();
            out.write(new byte[]{(byte) ((len >> 8) & 0xff), (byte) (len & 0xff)});
            out.write(buffer, offset, len);
            out.flush();
        } catch (IOException e) {
            socket.close();
            throw e;
        }
    }

    public void processResponse(byte[] buffer, int offset, int len) {
        byte[] data = offset == 0 ? buffer : java.util.Arrays.copyOfRange(buffer, offset, offset + len);
        stunProvider.processStunResponse(data, len, mode, extension + " " + serverIP + ":" + serverPort);
    }
}
