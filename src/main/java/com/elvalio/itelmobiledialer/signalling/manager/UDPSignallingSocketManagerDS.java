/*
 * Keeps one rotating UDP socket for sending signalling packets and ties a single SIPRecvThread
 * receiver to whichever socket is current. A background UDPSocketProvider thread fills a one-slot
 * ArrayBlockingQueue when woken. send peeks the head socket, rebinds the receiver when
 * signallingSocketIndex has moved, and writes the packet. After every signallingpacketSendingLimit
 * counted packets, or after a failed send, the head socket is dropped, the index advances and the
 * provider is woken to put a replacement. The provider starts paused and resumeSocketManager wakes
 * it; pauseSocketManager closes and clears queued sockets, and closeReceivers also ends the
 * provider thread.
 */
package com.elvalio.itelmobiledialer.signalling.manager;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.receiver.SIPRecvThread;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.NetworkLogSharingManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;

import timber.log.Timber;

public class UDPSignallingSocketManagerDS implements PingSocketRemover {

    private static final String TAG = "SigSocketManagerUDP";
    /**
     * Holds at most signallingSocketCount (1) sockets, so the head that send peeks is the current
     * socket, and the provider's put blocks until that socket is removed.
     */
    private ArrayBlockingQueue<DatagramSocket> signallingSocketQueue = null;
    private SIPRecvThread signallingReceiver = null;
    private SIPProvider iSIPProvider;
    private int signallingSocketCount;
    /**
     * There is only one receiver; this count only feeds the modulus used for assignNewReceiver's
     * log text.
     */
    private int signallingReceiverCount;
    /**
     * Generation number of the current socket: it grows on each rotation or failed send and is
     * reset to 0 on resume. assignNewReceiver rebinds the receiver whenever it differs from the
     * receiver's index.
     */
    private volatile int signallingSocketIndex;
    /**
     * Counts packets sent on the current socket. It only grows when enableSocialBypass is 1 and
     * the limit is above 0, so the modulus in send is never taken by zero.
     */
    private volatile int sendPacketCount;
    private int signallingpacketSendingLimit;
    private UDPSocketProvider provider;
    private volatile boolean paused;

    public UDPSignallingSocketManagerDS(SIPProvider item) {

        iSIPProvider = item;

        this.signallingSocketCount = 1;
        this.signallingReceiverCount = 2;

        // Read once here, so later changes to the STUN info do not change the rotation interval.
        this.signallingpacketSendingLimit = SIPProvider.getStunInfo().signallingPacketSendingLimit;

        this.signallingSocketQueue = new ArrayBlockingQueue<DatagramSocket>(signallingSocketCount);
        this.signallingReceiver = new SIPRecvThread(iSIPProvider, "SIPRecvThreadDU", null, true);
        this.signallingReceiver.start();

        this.signallingSocketIndex = 0;
        this.sendPacketCount = 0;

        // The provider thread starts in its own constructor, but it waits until it is resumed or
        // asked for a socket.
        provider = new UDPSocketProvider();
        // Only reported by isPaused; send does not check it.
        paused = true;
    }

    /**
     * Sends one packet on the current socket. If there is no socket yet, or the head socket is
     * closed, the packet is not sent and no exception is raised; the provider is asked for a
     * socket that a later send will use.
     */
    public void send(ByteArray sMessageBuffer, InetSocketAddress socketAddress) throws Exception {

        // Returns without sending anything while shouldStopLogSharing reports true.
        if (NetworkLogSharingManager.shouldStopLogSharing()) {
            return;
        }

        long start = System.currentTimeMillis();
        DatagramSocket peek = signallingSocketQueue.peek();
        // A null head leaves the receiver unchanged. Otherwise the receiver is moved onto the head
        // socket before writing, so replies on a new socket are read.
        this.assignNewReceiver(peek, signallingSocketIndex);

        if (SIPProvider.DEBUG)
            Timber.d("Going to send data using socket at " + signallingSocketIndex + " and sentCount: " +
                    sendPacketCount + " signallingSocketQueue.size(): " + signallingSocketQueue.size());
        if (peek == null) {
            if (SIPProvider.DEBUG)
                Timber.e("Socket at " + signallingSocketIndex + " is null. ");

            provider.createNewSocket();
        } else {
            if (peek.isClosed()) {
                boolean remove = signallingSocketQueue.remove(peek);

                if (SIPProvider.DEBUG)
                    Timber.e("Socket is closed! removed:" + remove + ". creating new Socket. Old Soc: " + peek);

                provider.createNewSocket();
                return;
            }

            writeData(peek, sMessageBuffer, socketAddress);
        }

        // Example with a limit of 50: the 50th counted packet gives 50 % 50 == 0. The count
        // resets, the index moves to the next generation, and the head is removed, which frees the
        // slot the provider's put is waiting for.
        if (sendPacketCount > 0 && (sendPacketCount % signallingpacketSendingLimit) == 0) {

            if (SIPProvider.DEBUG)
                Timber.i("sendPacketCount>0 && (sendPacketCount '%' signallingpacketSendingLimit) == 0 : Going to create new socket");

            sendPacketCount = 0;

            provider.createNewSocket();
            signallingSocketIndex++;

            if (peek != null) {
                signallingSocketQueue.remove(peek);
            }
        }

        if (SIPProvider.DEBUG)
            Timber.d("Time needed to send over tcp : " + (System.currentTimeMillis() - start));
    }

    /**
     * Rebinds the single receiver to socket under generation index unless it is already receiving
     * on an open socket with that same index. After a rotation, for example, signallingSocketIndex
     * is 1 while the receiver still has 0, so the receiver is paused and handed the new socket.
     * Pause and resume set the receiver's index to -1, which forces a rebind on the next send.
     */
    private void assignNewReceiver(DatagramSocket socket, int index) {

        if (NetworkLogSharingManager.shouldStopLogSharing()) {
            return;
        }

        // Only labels the log line: with two receivers, indexes 0, 1, 2 log as 0, 1, 0.
        int i = index % signallingReceiverCount;

        if (signallingReceiver == null || socket == null)
            return;

        if (!signallingReceiver.pause &&
                signallingReceiver.socket != null && !signallingReceiver.socket.isClosed() &&
                (signallingReceiver.index == index || socket == null || socket.isClosed())) {
            //Not need to change

        } else {
            if (SIPProvider.DEBUG)
                Timber.i("closing old socket at " + i);
            try {
                signallingReceiver.pauseReceiving();

                if (SIPProvider.DEBUG)
                    Timber.i("Going to change socket of receiver " + signallingReceiver.getName() +
                            " with new socket :" + socket.getRemoteSocketAddress() + " status :" +
                            socket.isConnected() + " receiver status: " + signallingReceiver.pause);
                signallingReceiver.changeSocket(socket, index);
            } catch (Exception e) {
                if (SIPProvider.DEBUG)
                    Timber.e("Could not close old socket : " + e);
                Timber.e(e);
            }
        }
    }

    /**
     * Sends the packet through socket and counts it toward rotation. On any send failure it
     * removes the queue head, requests a replacement, advances the index so the receiver is
     * rebound later, and rethrows to the caller of send.
     */
    private void writeData(DatagramSocket socket, ByteArray sMessageBuffer, InetSocketAddress socketAddress) throws Exception {

        try {
            if (socket == null || socket.isClosed()) {
                try {
                    signallingSocketQueue.remove(socket);
                } catch (Exception ignored) {
                }

                provider.createNewSocket();
            } else {
                // The packet covers length bytes of arr starting at offset. The destination comes
                // from socketAddress, not from a connected socket.
                DatagramPacket packet = new DatagramPacket(sMessageBuffer.arr, sMessageBuffer.offset, sMessageBuffer.length);
                Timber.i("server address " + socketAddress);
                packet.setSocketAddress(socketAddress);

                if (SIPProvider.DEBUG)
                    Timber.d("SocketProviderTCP: data sent over ip addr: " + socket.getRemoteSocketAddress() + " index: " + signallingSocketIndex);
                socket.send(packet);

                signallingReceiver.notifyDataSent();

                if (SIPProvider.getStunInfo().enableSocialBypass == 1 && signallingpacketSendingLimit > 0)
                    sendPacketCount++;
            }
        } catch (Exception e) {
            if (SIPProvider.DEBUG)
                Timber.e("SocketProviderTCP: data sent failed. Exception: " + e);

            try {
                // remove() throws when the queue is already empty; that exception is ignored so
                // the replacement is still requested.
                signallingSocketQueue.remove();
            } catch (Exception ignored) {
            }

            provider.createNewSocket();
            signallingSocketIndex++;
            throw e;
        }
    }


    /**
     * Stops socket creation, detaches the receiver and closes every queued socket; the receiver's
     * index of -1 makes the first send after resume rebind it.
     */
    public void pauseSocketManager() {
        paused = true;
        sendPacketCount = 0;

        if (SIPProvider.DEBUG)
            Timber.d("pauseSocketManager called. closing all sockets");

        provider.pauseProvider();

        if (signallingReceiver != null) {
            signallingReceiver.pauseReceiving();
            signallingReceiver.index = -1;
        }

        for (DatagramSocket s : signallingSocketQueue) {
            if (s != null) {
                try {
                    s.close();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }

        // Clearing frees the slot. The provider does not refill it until resumeProvider or
        // createNewSocket wakes it.
        signallingSocketQueue.clear();
    }

    /**
     * Restarts at generation 0. Because the receiver's index is -1, the first send rebinds it to
     * the freshly queued socket.
     */
    public void resumeSocketManager() {
        paused = false;
        signallingSocketIndex = 0;

        provider.resumeProvider();

        if (signallingReceiver != null) {
            signallingReceiver.pauseReceiving();
            signallingReceiver.index = -1;
        }

        Timber.i("SocketManager resume time: " + System.currentTimeMillis());
    }

    /**
     * Same teardown as pauseSocketManager plus closeProvider, which ends the provider loop, so
     * later resume or send calls get no new sockets.
     */
    public void closeReceivers() {
        paused = true;

        if (signallingReceiver != null) {
            signallingReceiver.pauseReceiving();
            signallingReceiver.index = -1;
        }

        for (DatagramSocket s : signallingSocketQueue) {
            if (s != null) {
                try {
                    s.close();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }

        signallingSocketQueue.clear();
        provider.closeProvider();
    }

    @Override
    public void removePingSocket(Socket socket, String reason) {

    }

    /**
     * Thread that puts fresh DatagramSockets into signallingSocketQueue when woken and the queue
     * has room. Its paused field shadows the manager's paused field, so code in this class reads
     * only its own flag.
     */
    private class UDPSocketProvider extends Thread {

        /**
         * Cleared by createNewSocket and resumeProvider, and set only by pauseProvider.
         */
        private volatile boolean pauseSocketCreation = true;
        /**
         * socketIndex appears only in log text; count is reset on resume and otherwise only
         * incremented.
         */
        int socketIndex = 0;
        private int count = 0;
        private volatile boolean running = true;
        private volatile boolean paused = true;

        public UDPSocketProvider() {
            super("UDPSocketProvider");
            start();

            if (SIPProvider.DEBUG)
                Timber.d("UDPSocketProvider started");
        }

        public void pauseProvider() {
            paused = true;
            pauseSocketCreation = true;

            if (SIPProvider.DEBUG)
                Timber.d("pausing socket provider");
        }

        public void resumeProvider() {

            // Acts only when both flags are still set. If createNewSocket cleared
            // pauseSocketCreation after a pause, this call changes nothing and paused stays true.
            if (paused && pauseSocketCreation) {
                if (SIPProvider.DEBUG)
                    Timber.d("resuming socket provider");

                paused = false;
                pauseSocketCreation = false;
                count = 0;
                socketIndex = 0;

                // notify needs the monitor; run's wait releases the same monitor, so this wakes a
                // waiting loop.
                synchronized (this) {
                    notify();
                }
            }
        }

        public void createNewSocket() {

            if (SIPProvider.DEBUG)
                Timber.d("createNewSocket called");

            // Only the creation flag is cleared and paused is left as it is, yet the notify below
            // still makes a waiting loop create one socket.
            pauseSocketCreation = false;

            synchronized (this) {
                notify();
            }
        }

        @Override
        public void run() {

            socketIndex = 0;

            while (running) {

                // A wake-up from a notify goes straight to creating a socket without rechecking
                // these conditions. put() then blocks if the queue is still full.
                synchronized (this) {

                    // The full-queue check limits the thread to one pending socket; every other
                    // condition is a pause or stop state.
                    if (paused || pauseSocketCreation ||
                            signallingSocketQueue.remainingCapacity() == 0 || NetworkLogSharingManager.shouldStopLogSharing()) {

                        try {

                            if (SIPProvider.DEBUG)
                                Timber.d("Going to wait: " + SIPProvider.socialBypassMediaAddress.size());

                            this.wait();

                        } catch (InterruptedException e) {
                            if (SIPProvider.DEBUG)
                                Timber.e("exception in wait");
                            Timber.e(e);
                        }

                        if (SIPProvider.DEBUG)
                            Timber.d("resumed from waiting");
                    }
                }

                // closeProvider interrupts the wait, and checking running here stops the loop
                // before it creates one more socket.
                if (!running)
                    break;

                try {

                    if (SIPProvider.DEBUG)
                        Timber.i("Creating new socket at " + socketIndex);

                    long start = System.currentTimeMillis();

                    // The no-argument constructor binds an ephemeral local port, so each rotation
                    // sends from a new source port.
                    DatagramSocket mSocket = new DatagramSocket();

                    // put blocks while the queue is full. An interrupt from closeProvider lands in
                    // the catch, and the loop then exits because running is false.
                    signallingSocketQueue.put(mSocket);

                    if (SIPProvider.DEBUG)
                        Timber.i("New socket creation time : " + (System.currentTimeMillis() - start));

                    socketIndex++;
                    count++;
                } catch (Exception e) {
                    if (SIPProvider.DEBUG)
                        Timber.e("SocketManagerUDP Could not Create socket : " + e);
                    Timber.e(e);
                    count++;
                }
            }

        }

        public void closeProvider() {

            if (SIPProvider.DEBUG)
                Timber.d("Closing provider");

            running = false;
            interrupt();
        }
    }

    /**
     * Returns a new socket on an ephemeral port; it is neither queued nor handed to the receiver.
     */
    public DatagramSocket createSocket() throws Exception {
        return new DatagramSocket();
    }

    public boolean isPaused() {
        return paused;
    }
}
