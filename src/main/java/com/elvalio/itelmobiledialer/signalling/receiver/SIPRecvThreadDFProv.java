package com.elvalio.itelmobiledialer.signalling.receiver;

import com.elvalio.itelmobiledialer.protocol.domain.CNAMEMessageBuilder;
import com.elvalio.itelmobiledialer.protocol.domain.HelperUtil;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import timber.log.Timber;

/**
 * Receiver thread for DNS-wrapped responses. Each datagram is stripped of its DNS header using the
 * current subdomain, and the payload goes to the STUN provider.
 */
public class SIPRecvThreadDFProv extends Thread {
    static int threadid;
    public volatile boolean paused;
    public DatagramSocket mSocket;
    private SIPProvider sipProvider;
    private volatile String currentSubdomain;
    private volatile boolean running;
    private int receivedPacket = 0;
    private byte[] tempByteArray;

    public SIPRecvThreadDFProv(SIPProvider networkProvider, DatagramSocket socket, String subDomain) {
        // Names come from a shared static counter, so each new receiver gets the next number.
        super("STUNRecvThreadDFProv_" + threadid++);
        mSocket = socket;
        currentSubdomain = subDomain;
        sipProvider = networkProvider;
        running = true;

        Timber.d("Receiver created");
    }

    public void pauseReceiving() {
        paused = true;
    }

    public void resumeReceiving(DatagramSocket soc, String subDomain) {

        if (SIPProvider.DEBUG) {
            Timber.i("resumeReceiving()");
        }

        if (mSocket != null)

        {
            // The old socket is closed only when a different socket is passed in; passing the same
            // socket keeps it open.
            if (!mSocket.equals(soc))

            {
                try {
                    mSocket.close();
                } catch (Exception e) {
                    Timber.e(e);
                }
                mSocket = null;
            }
        }
        if (SIPProvider.DEBUG) {
            Timber.i("Closed old socket");
        }

        // wait a bit ...
        try {
            sleep(5);
        } catch (Exception e) {
        }

        // Socket and subdomain are swapped together, because responses are decoded against the
        // subdomain the socket was opened for.
        mSocket = soc;
        currentSubdomain = subDomain;

        try {
            if (mSocket != null) {
                // Receive blocks at most 60 seconds; a timeout surfaces as an exception inside the
                // run loop.
                mSocket.setSoTimeout(60 * 1000);
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        if (SIPProvider.DEBUG) {
            Timber.i("Assigned new socket");
        }

        // Cleared before notify, so the woken run loop does not find paused set and wait again.
        paused = false;

        // notify thread ...
        synchronized (this) {
            notify();
        }

        receivedPacket = 0;

        if (SIPProvider.DEBUG) {
            Timber.i("resumeReceiving() Done ...");
        }
    }

    public void run() {
        running = true;

        // Datagrams longer than 1600 bytes are truncated by receive.
        byte[] arr = new byte[1600];
        DatagramPacket pkt = new DatagramPacket(arr, arr.length);

        Timber.i("Receiver started : " + this.getName());

        while (running) {
            // check if we need to wait ...
            if (paused || mSocket == null || mSocket.isClosed()) {
                synchronized (this) {
                    try {
                        Timber.i("Going to wait");
                        if (paused || mSocket == null || mSocket.isClosed()) {
                            this.wait();
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                        Timber.e(e,"Receiver crashed while resuming: ");
                    }
                    Timber.i("Receiver resumed");
                }
            }

            // Restores the full buffer and length, since the previous iteration replaced the
            // packet data with the shorter decoded payload.
            pkt.setData(arr);

            // now wait for a packet ...
            try {
                mSocket.receive(pkt);

                Timber.i("receiving data Length: " + pkt.getLength() + " from local port: " + mSocket.getLocalPort() + " from remote address: " + pkt.getSocketAddress());
                receivedPacket++;

                //transferring dns packet
                //and removing dns header

                tempByteArray = CNAMEMessageBuilder.getDataFromPacket(pkt.getData(), HelperUtil.SIG_RESPONSE_DELIMITER, currentSubdomain);
                // A null result means the packet was not a valid response for the current
                // subdomain; it is logged and dropped.
                if (tempByteArray != null) {
                    pkt.setData(tempByteArray);
                    Timber.i("receiving data Length: " + pkt.getLength() + " (after removing DNS headers) ");
                    sipProvider.stunProvider.processStunResponse(pkt.getData(), pkt.getLength(), 2, "DNS " + pkt.getSocketAddress());
                } else {
                    Timber.i("Invalid DNS Response from Provisioning");
                }
            } catch (Exception e) {
                Timber.e(e, "ReceivedPacket: " + receivedPacket + " Exception reading data: Exception: ");
            } finally {
                if (mSocket != null && !mSocket.isClosed()) {
                    mSocket.close();
                }
            }
        }
    }

    /**
     * Stops the receiver and closes its socket
     */
    public void closeReceiver() {
        Timber.d("Requested for closing..");
        // The flag is cleared before interrupt and close, so the loop exits rather than waiting
        // again; closing the socket ends a blocked receive.
        running = false;
        this.interrupt();
        if (mSocket != null) {
            mSocket.close();
        }
    }
}
