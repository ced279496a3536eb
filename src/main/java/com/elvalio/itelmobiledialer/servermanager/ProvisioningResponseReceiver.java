package com.elvalio.itelmobiledialer.servermanager;

import com.elvalio.itelmobiledialer.signalling.STUNProvider;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

import timber.log.Timber;

/**
 * Sends a provisioning request over UDP or TCP, chosen by extension. When async, run() waits for
 * the reply on this thread; otherwise the sending call blocks for it.
 */
public class ProvisioningResponseReceiver extends Thread {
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
        datagramSocket.receive(receivedPacket);
        int len = receivedPacket.getLength();
        processResponse(receivedData, 0, len);
    }

    private synchronized void sendUDPRequest(byte[] buffer, int offset, int len) throws IOException {
        datagramSocket = new DatagramSocket();
        if (sendPacket == null) {
            sendPacket = new DatagramPacket(buffer, offset, len);
        } else {
            sendPacket.setData(buffer, offset, len);
        }

        sendPacket.setAddress(InetAddress.getByName(serverIP));
        sendPacket.setPort(serverPort);

        datagramSocket.send(sendPacket);
    }

    private void receiveTCPReponse() {

    }

    private void sendTCPRequest(byte[] buffer, int offset, int len) {

    }

    public void processResponse(byte[] buffer, int offset, int len) {
        switch (extension) {
        }
    }
}
