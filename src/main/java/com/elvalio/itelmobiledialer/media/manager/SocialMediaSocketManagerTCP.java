/*
 * Sends media packets over a rotating pool of TCP connections and binds each connection to a
 * receiver thread for the return stream. Provider threads connect to the addresses in
 * SIPProvider.socialBypassMediaAddress and put the sockets into a bounded blocking queue. send
 * frames each packet and writes it on the queue's head socket. In bypass mode it retires that
 * socket after a set number of packets and wakes the providers to replace it. Every send also
 * passes the head socket and a running index to assignNewReceiver, which binds it to a receiver
 * slot. The manager starts paused: resumeSocketManager must run before providers create sockets,
 * pauseSocketManager closes queued sockets, and closeReceivers also ends the provider threads.
 */
package com.elvalio.itelmobiledialer.media.manager;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.receiver.ReceiverThreadTCP;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;

import java.net.DatagramPacket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import timber.log.Timber;

public class SocialMediaSocketManagerTCP {

    /**
     * Bounds for the configured socket count; after clamping, counts up to 10 are doubled, so the
     * slot count ends up in 8–20 or 11–25.
     */
    private static final int MAX_SOCKET_COUNT = 25;
    private static final int MIN_SOCKET_COUNT = 4;
    private static final String TAG = "MediaSocketManagerTCP";
    private SIPProvider iSIPProvider = null;
    private MediaInfo mediaInfo = null;
    private ArrayBlockingQueue<Socket> iMediaSocketQueue = null;
    private long[] iMediaSocketCreationTime = null;
    private ReceiverThreadTCP[] iReceiver = null;
    /**
     * Absolute index of the socket currently used for sending, raised by one at each rotation;
     * receiver slots take it modulo iMediaSocketCount.
     */
    private volatile int iMediaSocketIndex;
    private int iMediaSocketCount;
    private MediaDataPlayer iPlayer;
    private boolean sendingStarted = false;
    /**
     * Shared frame buffer, rebuilt by every writeData call before it is written out.
     */
    byte[] sData = new byte[4000];
    private int iMediaSendCount;
    /**
     * Packets written on the current head socket; only counted in bypass mode with a positive send
     * limit.
     */
    private volatile int iSendPacketCount;
    private SocketProvider[] providers;
    private volatile boolean paused;
    private List<Integer> portList = new ArrayList<>();

    public SocialMediaSocketManagerTCP(SIPProvider iProvider, MediaInfo mediaInfo) {
        this.iSIPProvider = iProvider;
        this.mediaInfo = mediaInfo;
        // Example: a configured 3 becomes 4 and then 8, 10 becomes 20, 11 stays 11, and 30 becomes
        // 25.
        iMediaSocketCount = SIPProvider.getStunInfo().socialMediaSocketCount;
        if (iMediaSocketCount < MIN_SOCKET_COUNT)
            iMediaSocketCount = MIN_SOCKET_COUNT;
        if (iMediaSocketCount > MAX_SOCKET_COUNT)
            iMediaSocketCount = MAX_SOCKET_COUNT;
        if (iMediaSocketCount <= 10)
            iMediaSocketCount = iMediaSocketCount * 2;

        iMediaSendCount = SIPProvider.getStunInfo().socialPacketSendingLimit;

        // The queue capacity decides when the first send may start and when provider threads stop
        // creating sockets and wait.
        iMediaSocketQueue = new ArrayBlockingQueue<>(SIPProvider.getStunInfo().maxNumberOfTCPConnection);

        iMediaSocketCreationTime = new long[iMediaSocketCount];
        iReceiver = new ReceiverThreadTCP[iMediaSocketCount];
        iPlayer = MediaDataPlayer.getMediaPlayer(iSIPProvider);
        // Each receiver slot gets its thread now, with no socket; assignNewReceiver binds sockets
        // to it later.
        for (int i = 0; i < iMediaSocketCount; i++) {
            iReceiver[i] = new ReceiverThreadTCP(iSIPProvider, iPlayer, mediaInfo.iMediaDataRecv, null);
            iReceiver[i].start();
        }

        iMediaSocketIndex = 0;
        iSendPacketCount = 0;

        // Bypass mode runs two provider threads against the same queue, which fills it faster;
        // each thread starts from its own constructor.
        if (SIPProvider.getStunInfo().enableSocialBypass == 1) {
            providers = new SocketProvider[2];
        } else {
            providers = new SocketProvider[1];
        }

        for (int i = 0; i < providers.length; i++) {
            providers[i] = new SocketProvider();
        }

        paused = true;
    }

    public void send(DatagramPacket packet) throws Exception {
        Socket socket;

        // In bypass mode nothing is sent without target addresses, or before the first send until
        // the queue is full. Example: capacity 5 with 3 sockets queued drops the packet. Once
        // sendingStarted is set, only the address check remains.
        if ((SIPProvider.getStunInfo().enableSocialBypass == 1) &&
                (SIPProvider.socialBypassMediaAddress.size() == 0 || (!sendingStarted && iMediaSocketQueue.remainingCapacity() > 0))) {
            if (SIPProvider.DEBUG)
                Timber.e("Socket is not ready... skipping sending data..");
            return;
        }

        sendingStarted = true;
        long sendTime = System.currentTimeMillis();
        // peek leaves the socket queued, so consecutive packets share it until the batch limit
        // below removes it.
        socket = iMediaSocketQueue.peek();
        assignNewReceiver(socket, iMediaSocketIndex);
        if (SIPProvider.DEBUG)
            Timber.d("Going to send data using socket at " + iMediaSocketIndex + " and sentCount: " + iSendPacketCount + " iMediaSocketQueue.size(): " + iMediaSocketQueue.size());

        if (socket != null) {
            // A closed head socket is discarded and the packet is dropped; providers are woken to
            // supply a replacement.
            if (socket.isClosed()) {
                boolean isRemoved = iMediaSocketQueue.remove(socket);
                if (SIPProvider.DEBUG)
                    Timber.e("Socket is closed! removed:" + isRemoved + ". creating new Socket. Old Soc: " + socket);

                for (SocketProvider provider : providers) {
                    provider.createNewSocket();
                }
                return;
            }
            writeData(socket, packet);
        } else {
            if (SIPProvider.DEBUG)
                Timber.e("Socket at " + iMediaSocketIndex + " is null. Creating new Socket. SEQ no: " + packet.getData()[packet.getLength() - 1]);
            for (SocketProvider provider : providers) {
                provider.createNewSocket();
            }
        }

        // Rotation after every iMediaSendCount writes. With a limit of 0, writeData never counts,
        // so the counter stays 0 and the left test stops the modulo from running.
        if (iSendPacketCount > 0 &&
                ((iSendPacketCount) % iMediaSendCount) == 0) {
            if (SIPProvider.DEBUG)
                Timber.i("iSendPacketCount>0 && (iSendPacketCount '%' iMediaSendCount) == 0 : Going to create new socket");
            iSendPacketCount = 0;
            for (SocketProvider provider : providers) {
                provider.createNewSocket();
            }
            // Moving the index forward makes the next send bind the new head socket to the next
            // receiver slot.
            iMediaSocketIndex++;
            if (socket != null)
                iMediaSocketQueue.remove(socket);
        }
        if (SIPProvider.DEBUG)
            Timber.d("Time needed to send over tcp : " + (System.currentTimeMillis() - sendTime));
    }

    private DatagramPacket getDataCopy(DatagramPacket packet) {
        return new DatagramPacket(packet.getData(), packet.getLength());
    }

    private void assignNewReceiver(Socket socket, int index) {
        // When incoming media addresses exist and a media ID is set, receivers are never rebound
        // to sending sockets.
        if (SIPProvider.incomingMediaAddress.size() > 0 && mediaInfo.mediaID != -1) {
            return;
        }
        // Example: index 23 with 20 slots uses slot 3.
        int idx = index % iMediaSocketCount;

        if (iReceiver[idx] == null || socket == null) {
            return;
        }

        // Java binds && tighter than ||, so a receiver is rebound either when it is paused and
        // (bypass is off or a new batch starts), or when it serves another absolute index and the
        // socket is still open.
        if (((SIPProvider.getStunInfo().enableSocialBypass == 0) || (SIPProvider.getStunInfo().enableSocialBypass == 1 && iSendPacketCount == 0)) && iReceiver[idx].paused || (iReceiver[idx].index != index && socket != null && !socket.isClosed())) {
            if (SIPProvider.DEBUG)
                Timber.i("closing old socket at " + idx);
            try {
                // Pausing before resuming with the new socket lets the receiver let go of its
                // previous socket before taking the new one.
                iReceiver[idx].pauseReceiving();
                if (SIPProvider.DEBUG)
                    Timber.i("Going to change socket of receiver " + iReceiver[idx].getName() + " with new socket :" + socket.getRemoteSocketAddress() + " status :" + socket.isConnected() + " receiver status: " + iReceiver[idx].paused);
                iReceiver[idx].resumeReceiving(socket, index);
            } catch (Exception e) {
                if (SIPProvider.DEBUG)
                    Timber.e("Could not close old socket : " + e);
                Timber.e(e);
            }
        }
    }

    private void writeData(Socket socket, DatagramPacket packet) throws Exception {
        try {
            // The packet's first getRtpHeaderLength() bytes are never sent. They are replaced by
            // the media header extension, cut to that length, and random bytes fill any part the
            // extension does not cover.
            byte[] extension = SIPProvider.getShortHeadersForMedia();

            if (SIPProvider.getStunInfo().getRtpHeaderLength() > 0) {
                System.arraycopy(extension, 0, sData, 0, extension.length > SIPProvider.getStunInfo().getRtpHeaderLength() ? SIPProvider.getStunInfo().getRtpHeaderLength() : extension.length);
                for (int x = extension.length; x < SIPProvider.getStunInfo().getRtpHeaderLength(); x++) {
                    sData[x] = (byte) (Functions.random() & 0xFF);
                }
            }

            int length;

            // Without a media ID the frame is a two-byte big-endian payload length plus the
            // payload. Example: header 12 and packet length 172 give payload 160, length bytes
            // 0x00 0xA0, and 174 bytes written.
            if (mediaInfo.mediaID == -1) {
                int mediaLen = packet.getLength() - SIPProvider.getStunInfo().getRtpHeaderLength();
                sData[SIPProvider.getStunInfo().getRtpHeaderLength()] = (byte) ((mediaLen >> 8) & 0xFF);
                sData[SIPProvider.getStunInfo().getRtpHeaderLength() + 1] = (byte) (mediaLen & 0xFF);
                System.arraycopy(packet.getData(), SIPProvider.getStunInfo().getRtpHeaderLength(), sData, SIPProvider.getStunInfo().getRtpHeaderLength() + 2, mediaLen);
                length = packet.getLength() + 2;
            } else {
                int randomLen;
                // The random padding length lies in [min, max) when max exceeds min, and is
                // otherwise exactly min.
                if (SIPProvider.getStunInfo().dialerMaxRandomLength > SIPProvider.getStunInfo().dialerMinRandomLength) {
                    randomLen = SIPProvider.getStunInfo().dialerMinRandomLength + (Functions.random() % (SIPProvider.getStunInfo().dialerMaxRandomLength - SIPProvider.getStunInfo().dialerMinRandomLength));
                } else {
                    randomLen = SIPProvider.getStunInfo().dialerMinRandomLength;
                }

                // With a media ID, six bytes follow the header: the length of payload plus 4 plus
                // padding, the media ID, and the padding length, all big-endian. Example: header
                // 12, packet 172 and padding 10 give length field 174 and 188 bytes written.
                int mediaLen = packet.getLength() - SIPProvider.getStunInfo().getRtpHeaderLength();
                sData[SIPProvider.getStunInfo().getRtpHeaderLength()] = (byte) (((mediaLen + 4 + randomLen) >> 8) & 0xFF);
                sData[SIPProvider.getStunInfo().getRtpHeaderLength() + 1] = (byte) ((mediaLen + 4 + randomLen) & 0xFF);
                sData[SIPProvider.getStunInfo().getRtpHeaderLength() + 2] = (byte) ((mediaInfo.mediaID >> 8) & 0xFF);
                sData[SIPProvider.getStunInfo().getRtpHeaderLength() + 3] = (byte) (mediaInfo.mediaID & 0xFF);
                sData[SIPProvider.getStunInfo().getRtpHeaderLength() + 4] = (byte) ((randomLen >> 8) & 0xFF);
                sData[SIPProvider.getStunInfo().getRtpHeaderLength() + 5] = (byte) (randomLen & 0xFF);
                System.arraycopy(packet.getData(), SIPProvider.getStunInfo().getRtpHeaderLength(), sData, SIPProvider.getStunInfo().getRtpHeaderLength() + 6, mediaLen);
                for (int x = 0; x < randomLen; x++) {
                    sData[SIPProvider.getStunInfo().getRtpHeaderLength() + 6 + mediaLen + x] = (byte) (Functions.random() & 0xFF);
                }
                length = packet.getLength() + 6 + randomLen;
            }

            // The last packet byte is logged as the sequence number.
            final byte seqNo = packet.getData()[packet.getLength() - 1];

            SIPProvider.getStunInfo().mediaEncodeExtension.isEmpty();

            // Only an open socket is written. Flushing each frame pushes it out at once; the
            // sockets also have Nagle disabled.
            if (socket != null && !socket.isClosed()) {
                socket.getOutputStream().write(sData, 0, length);
                socket.getOutputStream().flush();
                if (SIPProvider.DEBUG)
                    Timber.d("SocketProviderTCP: data sent over ip addr: " + socket.getRemoteSocketAddress() + " SEQ no: " + (seqNo) + " index: " + iMediaSocketIndex);
                if (SIPProvider.getStunInfo().enableSocialBypass == 1 && iMediaSendCount > 0)
                    iSendPacketCount++;
            } else {
                // A null or closed socket is removed from the queue and replacements are
                // requested; the packet is lost.
                try {
                    iMediaSocketQueue.remove(socket);
                } catch (Exception e) {

                }
                for (SocketProvider provider : providers) {
                    provider.createNewSocket();
                }
            }
        } catch (Exception e) {
            if (SIPProvider.DEBUG)
                Timber.e("SocketProviderTCP: data sent failed SEQ no: " + (sData[packet.getLength() + 5]) + " Exception: " + e);
            // On a write failure the queue head is removed, whichever socket it is, and an empty
            // queue's exception is ignored. Providers are signalled and the error goes back to
            // send's caller.
            try {
                iMediaSocketQueue.remove();
            } catch (Exception ex) {

            }

            for (SocketProvider provider : providers) {
                provider.createNewSocket();
            }
            throw e;
        }
    }

    /**
     * Asks every provider for a socket; a provider makes one creation attempt per wake-up even
     * when paused.
     */
    public void createNewSocket() {
        for (SocketProvider provider : providers) {
            provider.createNewSocket();
        }
    }

    /**
     * Stops socket creation and reception and empties the pool; the next send waits again until
     * the queue refills.
     */
    public void pauseSocketManager() {
        paused = true;
        sendingStarted = false;
        iSendPacketCount = 0;
        if (SIPProvider.DEBUG)
            Timber.d("pauseSocketManager called. closing all sockets");

        for (SocketProvider provider : providers) {
            provider.pauseProvider();
        }

        // Setting each receiver's index to -1 makes the index test in assignNewReceiver rebind it
        // on the next send.
        for (int i = 0; i < iMediaSocketCount; i++) {
            if (iReceiver[i] != null) {
                iReceiver[i].pauseReceiving();
                iReceiver[i].index = -1;
            }
        }

        // Queued sockets are closed before the queue is cleared, so no connection is left open.
        for (Socket socket : iMediaSocketQueue) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
        iMediaSocketQueue.clear();
    }

    /**
     * Reloads the batch limit from the STUN settings and restarts the index at 0; providers then
     * start filling the queue again.
     */
    public void resumeSocketManager() {
        paused = false;
        sendingStarted = false;
        iMediaSocketIndex = 0;
        iMediaSendCount = SIPProvider.getStunInfo().socialPacketSendingLimit;

        for (SocketProvider provider : providers) {
            provider.resumeProvider();
        }

        for (int i = 0; i < iMediaSocketCount; i++) {
            if (iReceiver[i] != null)
                iReceiver[i].index = -1;
        }
        Timber.i("SocketManager resume time: " + System.currentTimeMillis());
    }

    /**
     * Same teardown as pauseSocketManager, but the provider threads are ended instead of paused,
     * so they cannot be resumed afterwards.
     */
    public void closeReceivers() {
        paused = true;
        sendingStarted = false;
        for (int i = 0; i < iMediaSocketCount; i++) {
            if (iReceiver[i] != null) {
                iReceiver[i].pauseReceiving();
                iReceiver[i].index = -1;
            }
        }
        for (Socket socket : iMediaSocketQueue) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
        iMediaSocketQueue.clear();
        for (SocketProvider provider : providers) {
            provider.closeProvider();
        }
    }

    /**
     * Thread that opens TCP connections to the bypass addresses and queues them; it blocks on its
     * own monitor while paused, idle or the queue is full.
     */
    private class SocketProvider extends Thread {
        private boolean running = false;
        private boolean paused = true;
        /**
         * Cleared by createNewSocket and resumeProvider. In non-bypass mode it is set again after
         * each connected socket, so each request yields one socket.
         */
        private boolean pauseSocketCreation = true;
        int initialSocketCount = SIPProvider.getStunInfo().socialMediaSocketCount;
        /**
         * Counts connected sockets to pick the creation-time slot; it only grows in bypass mode.
         */
        int socketIndex = 0;
        /**
         * Counts attempts, failures included, so each new attempt goes to the next address in
         * round-robin order.
         */
        private int count = 0;

        public SocketProvider() {
            super("SocketProviderTCPMedia");
            this.running = true;
            this.paused = true;
            start();
            if (SIPProvider.DEBUG)
                Timber.d("TCPPingSocketProvider started");
        }

        public void pauseProvider() {
            this.paused = true;
            this.pauseSocketCreation = true;
            if (SIPProvider.DEBUG)
                Timber.d("pausing socket provider");
        }

        public void resumeProvider() {
            // Only a provider paused by pauseProvider is resumed; the counters are reset so
            // address rotation starts again from the first address.
            if (this.paused && this.pauseSocketCreation) {
                if (SIPProvider.DEBUG)
                    Timber.d("resuming socket provider");
                this.paused = false;
                this.pauseSocketCreation = false;
                count = 0;
                socketIndex = 0;
                synchronized (this) {
                    this.notify();
                }
            }
        }

        /**
         * Clears only the creation pause, so a provider still paused by pauseProvider makes one
         * attempt after this wake-up and then waits again.
         */
        public void createNewSocket() {
            if (SIPProvider.DEBUG)
                Timber.d("createNewSocket called");
            this.pauseSocketCreation = false;
            synchronized (this) {
                this.notify();
            }
        }

        @Override
        public void run() {
            if (SIPProvider.DEBUG)
                Timber.d("in run :" + this.running + " " + this.paused + " " + SIPProvider.socialBypassMediaAddress.size() + " " + SIPProvider.getStunInfo().enableSocialBypass);
            socketIndex = 0;
            while (this.running) {

                // When woken by notify, the thread makes one creation attempt without checking
                // these flags again. After closeProvider it leaves the loop instead.
                synchronized (this) {

                    // The thread waits for an address list, free queue capacity and both flags
                    // cleared before it creates anything.
                    if (paused || pauseSocketCreation || SIPProvider.socialBypassMediaAddress.size() == 0 || iMediaSocketQueue.remainingCapacity() == 0) {
                        try {
                            if (SIPProvider.DEBUG)
                                Timber.d("Going to wait: " + SIPProvider.socialBypassMediaAddress.size());
                            this.wait();
                        } catch (InterruptedException ie) {
                            if (SIPProvider.DEBUG)
                                Timber.e("exception in wait");
                            Timber.e(ie);
                        }
                        if (SIPProvider.DEBUG)
                            Timber.d("resumed from waiting");
                    }
                }

                // closeProvider interrupts the wait; this check ends the thread before it can open
                // another socket.
                if (!this.running)
                    break;
                Socket socket;
                try {
                    if (SIPProvider.DEBUG)
                        Timber.i("SIPProvider.socialBypassMediaAddress.size(): " + SIPProvider.socialBypassMediaAddress.size() + " SIPProvider.getStunInfo().enableSocialBypass:" + SIPProvider.getStunInfo().enableSocialBypass);

                    if (SIPProvider.socialBypassMediaAddress.size() > 0) {
                        //Socket creation block
                        if (SIPProvider.DEBUG)
                            Timber.i("Creating new socket at " + socketIndex);
                        long socketInitTime = System.currentTimeMillis();
                        socket = new Socket();
                        // Without a media ID and with bypass off, every socket goes to the first
                        // address; otherwise attempts cycle through the list, e.g. count 5 with 2
                        // addresses picks address 1.
                        if (mediaInfo.mediaID == -1 && SIPProvider.getStunInfo().enableSocialBypass != 1) {
                            socket.connect(SIPProvider.socialBypassMediaAddress.get(0), 1000);
                        } else {
                            socket.connect(SIPProvider.socialBypassMediaAddress.get(count % SIPProvider.socialBypassMediaAddress.size()), 1000);
                        }
                        // Connects time out after one second; reads on the socket time out after
                        // 60 seconds.
                        socket.setSoTimeout(60000);
                        socket.setTcpNoDelay(true);

                        if (socket.isConnected()) {
                            int socketMediaIndex = socketIndex % iMediaSocketCount;
                            // put blocks while the queue is full, so a provider can stall here
                            // until send removes a socket.
                            iMediaSocketQueue.put(socket);
                            iMediaSocketCreationTime[socketMediaIndex] = System.currentTimeMillis();
                            if (SIPProvider.DEBUG)
                                Timber.i("New socket creation time : " + (System.currentTimeMillis() - socketInitTime) + " Current index is: " + socketMediaIndex);

                            // In bypass mode creation continues until the queue is full; otherwise
                            // it stops after one socket until the next request.
                            if (SIPProvider.getStunInfo().enableSocialBypass == 1) {
                                socketIndex++;
                            } else {
                                pauseSocketCreation = true;
                            }
                            count++;
                        }
                    } else {
                        // Short sleep when the address list is empty, so the thread does not spin.
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    if (SIPProvider.DEBUG)
                        Timber.e("MediaSocketManagerTCP Could not Create socket : " + e);
                    Timber.e(e);
                    // A failed connect still moves count forward, so the next attempt tries the
                    // next address.
                    count++;
                }
            }
        }

        /**
         * Clearing running and interrupting ends the loop whether the thread is waiting or about
         * to loop.
         */
        public void closeProvider() {
            if (SIPProvider.DEBUG)
                Timber.d("Closing provider");
            this.running = false;
            this.interrupt();
        }
    }

    private int getAPort() {
        if (portList.isEmpty()) {
            generatePortList();
        }
        return portList.remove(0);
    }

    private void generatePortList() {
        for (int i = 4000; i < 64000; i++) {
            portList.add(i);
        }
        Collections.shuffle(portList);
    }

    /**
     * Reports the manager-level flag; send does not read it.
     */
    public boolean isPaused() {
        return paused;
    }
}
