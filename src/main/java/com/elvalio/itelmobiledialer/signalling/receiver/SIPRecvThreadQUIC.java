package com.elvalio.itelmobiledialer.signalling.receiver;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.protocol.builder.QUICMessageBuilder;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import timber.log.Timber;

/**
 * Receiver for QUIC signalling. Each datagram is decoded by the QUIC message builder and passed to
 * SIPProvider.processReceivedData with its sender address.
 */
public class SIPRecvThreadQUIC extends Thread {

    private static final String TAG = SIPRecvThreadQUIC.class.getSimpleName();
    public volatile boolean pause;
    public int index = -1;
    volatile boolean threadRunning;
    volatile boolean packetReceived;
    /**
     * Notified on every socket change, each sent packet and close, for anything waiting on it.
     */
    final Object duDummyLock = new Object();
    private volatile String currentSubdomain;
    public volatile DatagramSocket socket = null;
    private SIPProvider sipProvider;
    private QUICMessageBuilder quicMessageBuilder;

    /**
     * A null socket starts the thread paused; it waits until changeSocket supplies one.
     */
    public SIPRecvThreadQUIC(SIPProvider networkProvider, String name, DatagramSocket soc, String subDomain) {
        super(name);
        sipProvider = networkProvider;

        socket = soc;
        currentSubdomain = subDomain;
        quicMessageBuilder = new QUICMessageBuilder();
        quicMessageBuilder.init();
        if (SIPProvider.DEBUG) {
            Timber.w(" new SIPRecvThread() : " + name);
        }

        if (soc != null) {
            socket = soc;

            try {
                socket.setSoTimeout(30 * 1000); //for quic we set it to 30seconds connection timeout
            } catch (Exception e) {
                Timber.e(e);
            }

            pause = false;
        } else {
            pause = true;
        }
        threadRunning = true;
    }

    /**
     * Starts with no subdomain and creates the QUIC decoder that run() uses on every packet.
     */
    public SIPRecvThreadQUIC(SIPProvider networkProvider, String name, DatagramSocket soc, boolean isDUSocial) {
        super(name);
        sipProvider = networkProvider;

        socket = soc;
        currentSubdomain = null;
        if (SIPProvider.DEBUG) {
            Timber.w(" new SIPRecvThread() : " + name);
        }

        if (soc != null) {
            socket = soc;

            try {
                socket.setSoTimeout(30 * 1000); //for quic we set it to 30seconds connection timeout
            } catch (Exception e) {
                Timber.e(e);
            }

            pause = false;
        } else {
            pause = true;
        }
        threadRunning = true;

        quicMessageBuilder = new QUICMessageBuilder();
        quicMessageBuilder.init();
    }

    public void changeSocket(DatagramSocket soc, int from) {
        if (SIPProvider.DEBUG) {
            Timber.w("changeSocket called from : " + from);
        }

        // Closing the old socket ends any receive pending on it in run(). The loop catches the
        // SocketException and goes on with whatever socket is assigned next.
        if (socket != null) {
            if (SIPProvider.DEBUG) {
                Timber.i(" Changing Signaling Socket. New socket is: " + soc + " and Old Socket is:" + socket);
            }
            try {
                socket.close();
            } catch (Exception e) {
            }

            socket = null;
        }

        // wait a bit ...
        try {
            sleep(5);
        } catch (Exception e) {
            Timber.e(e);
        }

        socket = soc;
        // Records which caller supplied the current socket.
        index = from;

        try {
            // With a 30-second timeout, an idle socket makes receive throw SocketTimeoutException;
            // it is logged and the loop retries.
            socket.setSoTimeout(30 * 1000); //for quic we set it to 30seconds connection timeout
        } catch (Exception e) {
            Timber.e(e);
        }

        // Cleared before notify, so the woken loop goes straight to receive instead of waiting
        // again.
        pause = false;

        // notify thread ...
        synchronized (this) {
            notify();
        }

        if (SIPProvider.DEBUG) {
            Timber.w("notified to resume receiving");
        }

        // notify thread ...
        synchronized (duDummyLock) {
            duDummyLock.notify();
        }
    }

    public void resumeReceiver() {
        synchronized (this) {
            notify();
        }
    }

    /**
     * Same as changeSocket(soc, from), but also replaces the subdomain.
     */
    public void changeSocket(DatagramSocket soc, int from, String subDomain) {
        if (SIPProvider.DEBUG) {
            Timber.w("changeSocket called from : " + from);
        }

        if (socket != null) {
            if (SIPProvider.DEBUG) {
                Timber.i(" Changing Signaling Socket. New socket is: " + soc + " and Old Socket is:" + socket);
            }
            try {
                socket.close();
            } catch (Exception e) {
            }

            socket = null;
        }

        // wait a bit ...
        try {
            sleep(5);
        } catch (Exception e) {
            Timber.e(e);
        }

        socket = soc;
        currentSubdomain = subDomain;
        index = from;

        try {
            socket.setSoTimeout(30 * 1000); //for quic we set it to 30seconds connection timeout
        } catch (Exception e) {
            Timber.e(e);
        }

        pause = false;

        // notify thread ...
        synchronized (this) {
            notify();
        }

        if (SIPProvider.DEBUG) {
            Timber.w("notified to resume receiving");
        }

        // notify thread ...
        synchronized (duDummyLock) {
            duDummyLock.notify();
        }
    }

    public void notifyDataSent() {
        // Reset when data is sent; run() sets it true on each received datagram.
        packetReceived = false;
        synchronized (duDummyLock) {
            duDummyLock.notify();
        }
    }

    public void pauseReceiving() {
        if (SIPProvider.DEBUG) {
            Timber.w("pauseReceiving()");
        }
        pause = true;
    }

    /**
     * Order: stop flag, close the socket to end a blocked receive, wake both monitors and
     * interrupt a wait. It then sleeps 100 ms to give the thread time to leave its loop.
     */
    public void closeReceiver() {
        if (SIPProvider.DEBUG) {
            Timber.w("closeReceiver()");
        }
        threadRunning = false;

        try {
            socket.close();
        } catch (Exception e) {
            Timber.e(e);
        }
        // notify thread ...
        synchronized (this) {
            notify();
        }
        // notify dummy thread ...
        synchronized (duDummyLock) {
            duDummyLock.notify();
        }
        this.interrupt();
        try {
            sleep(100);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void run() {
        ByteArray bmsg = new ByteArray(2000);
        DatagramPacket dp_rcv = new DatagramPacket(bmsg.arr, 2000);

        // Stops when either the global SIPProvider.running or this thread's own flag is cleared.
        while (SIPProvider.running && threadRunning) {
            bmsg.reset();
            try {
                // check if we need to wait ...
                if (pause || socket == null || socket.isClosed()) {
                    synchronized (this) {
                        if (SIPProvider.DEBUG) {
                            Timber.i(" Socket closed.. going to wait");
                        }
                        if (pause || socket == null || socket.isClosed()) {
                            this.wait();
                        }
                    }
                }

                if (SIPProvider.DEBUG) {
                    Timber.w("resumed for receiving");
                }

                // now wait for a packet ...
                dp_rcv.setLength(2000);

                if (SIPProvider.DEBUG) {
                    Timber.i(" Waiting to receive data");
                }

                socket.receive(dp_rcv);
                bmsg.length = dp_rcv.getLength();

                packetReceived = true;

                if (SIPProvider.DEBUG) {
                    Timber.w(" SipRecvThread.run socket.receive: " + dp_rcv.getLength() + " from : " + dp_rcv.getSocketAddress());
                }

                byte[] tempByte = (dp_rcv.getData());

                Timber.i("Before decoding QUIC: %s", Functions.byteArrayToHexString(dp_rcv.getData(), dp_rcv.getLength()));

                // The builder returns the decoded length. The following lines read the decoded
                // bytes back from the same buffer.
                dp_rcv.setLength(quicMessageBuilder.receiveQuicPacket(tempByte, 0, dp_rcv.getLength()));

                Timber.i("After decoding QUIC: %s", Functions.byteArrayToHexString(dp_rcv.getData(), dp_rcv.getLength()));

                bmsg.copy(dp_rcv.getData());
                bmsg.length = dp_rcv.getLength();

                sipProvider.processReceivedData(bmsg, (InetSocketAddress) dp_rcv.getSocketAddress());
            } catch (SocketTimeoutException ste) {
                if (SIPProvider.DEBUG) {
                    Timber.w(" SIPRecvThread->SocketTimeoutException: for Socket: " + socket + " Exception: " + ste);
                }
            } catch (InterruptedException ie) {
                if (SIPProvider.DEBUG) {
                    Timber.w(" SIPRecvThread->InterruptedException: for Socket: " + socket + " Exception: " + ie);
                }
            } catch (SocketException se) {
                if (SIPProvider.DEBUG) {
                    Timber.e(" SIPRecvThread->SocketException: for Socket: " + socket + " Exception: " + se);
                }
            } catch (Exception e) {
                if (SIPProvider.DEBUG) {
                    Timber.e(e, " SIPRecvThread->Exception: for Socket: %s", socket);
                }
            }
        }

        if (SIPProvider.DEBUG) {
            Timber.e("Out of while");
        }
    }
}
