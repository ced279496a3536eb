package com.elvalio.itelmobiledialer.media.manager;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.receiver.ReceiverThreadTLSES;
import com.elvalio.itelmobiledialer.net.PseudoTLSSocketSocial;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.itelmobiledialer.signalling.sipUtil.NetworkLogSharingManager;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import timber.log.Timber;

public class SocialMediaSocketManagerTLSES {

    private static final String TAG = "MediaSocketManagerTLSS";
    private static final int MIN_SOCKET_COUNT = 4;
    private static final int MAX_SOCKET_COUNT = 25;
    private SIPProvider iSIPProvider = null;
    private ArrayBlockingQueue<PseudoTLSSocketSocial> iMediaSocketQueue = null;
    private long[] iMediaSocketCreationTime = null;
    private ReceiverThreadTLSES[] iReceiver = null;
    private MediaDataPlayer iPlayer;
    private volatile int iMediaSocketIndex;
    private volatile int iSendPacketCount;
    private int iMediaSendCount;
    private int iMediaSocketCount ;
    private SocketProvider provider ;
    private volatile boolean paused ;

    /**
     * Packets waiting for a usable socket, resent at the start of the next send that has one.
     * DatagramPacket uses identity equality, so nothing is merged, and resend order is not kept.
     */
    private HashSet<DatagramPacket> failedToSent = new HashSet<>(100);

    byte[] sData = new byte[2000];

    private List<Integer> portList = new ArrayList<>();

    private MediaInfo mediaInfo = null;

    public SocialMediaSocketManagerTLSES(SIPProvider iSIPProvider, MediaInfo mediaInfo) {

        this.iSIPProvider = iSIPProvider;
        this.mediaInfo = mediaInfo;

        iMediaSocketCount = SIPProvider.getStunInfo().socialMediaSocketCount;

        // Clamped to 4..25; this sizes the receiver and creation-time arrays.
        if(iMediaSocketCount<MIN_SOCKET_COUNT) iMediaSocketCount = MIN_SOCKET_COUNT;
        if(iMediaSocketCount>MAX_SOCKET_COUNT) iMediaSocketCount = MAX_SOCKET_COUNT;

        iMediaSendCount = SIPProvider.getStunInfo().socialPacketSendingLimit;

        int queueCapacity = SIPProvider.getStunInfo().maxNumberOfTLSConnection;
        // ArrayBlockingQueue needs a capacity of at least 1; without bypass one socket is held at
        // a time.
        if (SIPProvider.getStunInfo().enableSocialBypass == 0)
            queueCapacity = 1;

        iMediaSocketQueue = new ArrayBlockingQueue<PseudoTLSSocketSocial>(queueCapacity);
        iMediaSocketCreationTime = new long[iMediaSocketCount];

        iReceiver = new ReceiverThreadTLSES[iMediaSocketCount];
        iPlayer = MediaDataPlayer.getMediaPlayer(this.iSIPProvider);

        // Receivers start before any socket exists; assignNewReceiver binds them later.
        for (int i = 0; i < iMediaSocketCount; i++) {

            iReceiver[i] = new ReceiverThreadTLSES(this.iSIPProvider, iPlayer, mediaInfo.iMediaDataRecv, null);
            iReceiver[i].start();
        }

        iMediaSocketIndex = 0;
        iSendPacketCount = 0;
        provider = new SocketProvider();
        // The manager starts paused; resumeSocketManager must run before the provider creates
        // sockets.
        paused = true;
    }

    public void send(DatagramPacket packet) throws Exception {

        // In both cases the packet is dropped silently, not parked.
        if (NetworkLogSharingManager.shouldStopLogSharing()) {

            return;
        }

        if(SIPProvider.socialBypassMediaAddress.size() == 0)
            return;
        PseudoTLSSocketSocial socket = null;
        long start = System.currentTimeMillis();
        // peek leaves the socket at the head; it leaves the queue only on rotation, when closed,
        // or on a write failure.
        socket = iMediaSocketQueue.peek();
        assignNewReceiver(socket, iMediaSocketIndex);
        if (socket != null) {

            // The packet is parked for the next send and a replacement is requested; this socket
            // stays at the head.
            if (!socket.isHandShakingDone()) {
                if (SIPProvider.DEBUG) {

                    Timber.d("Handshaking not done! creating new Socket. Old Soc: " + socket);
                }
                provider.createNewSocket();
                failedToSent.add(getDataCopy(packet));
                return;
            }

            // The closed socket is removed and the packet parked; no new socket is requested here.
            if (socket.isClosed()) {
                boolean removed = iMediaSocketQueue.remove(socket);
                if (SIPProvider.DEBUG) {

                    Timber.d("Socket is closed! removed:" + removed + ". creating new Socket. Old Soc: " + socket);
                }
                failedToSent.add(getDataCopy(packet));
                return;
            }

            if (SIPProvider.DEBUG) {

                Timber.d("Going to send data using socket at " + iMediaSocketIndex + " and sentCount: " + iSendPacketCount);
            }

            if (failedToSent.size() > 0) {

                // Snapshot then clear, so packets that writeData parks during the loop go into the
                // emptied set, not the one being read.
                DatagramPacket[] list = failedToSent.toArray(new DatagramPacket[0]);

                failedToSent.clear();

                for (int k = 0; k < list.length; k++) {
                    DatagramPacket pack = list[k];

                    if (SIPProvider.DEBUG)
                        Timber.d("Failed List: Sending data from failed list");
                    try {
                        writeData(socket, pack);
                    } catch (Exception e) {
                        parkRemaining(list, k + 1);
                        throw e;
                    }
                    if (iSendPacketCount > 0 && (iSendPacketCount % iMediaSendCount) == 0) {

                        if (SIPProvider.DEBUG) {

                            Timber.i("Failed List: iSendPacketCount>0 && (iSendPacketCount '%' iMediaSendCount) == 0 : Going to create new socket");
                        }
                        iSendPacketCount = 0;

                        provider.createNewSocket();

                        iMediaSocketIndex++;

                        if (socket != null)
                            iMediaSocketQueue.remove(socket);
                        // After a mid-flush rotation the remaining parked packets go to the next
                        // socket; if it is not ready, the current packet is parked and send
                        // returns.
                        socket = iMediaSocketQueue.peek();
                        assignNewReceiver(socket, iMediaSocketIndex);
                        if (socket != null) {

                            if (!socket.isHandShakingDone()) {
                                if (SIPProvider.DEBUG) {

                                    Timber.d("Failed List: Handshaking not done! creating new Socket. Old Soc: " + socket);
                                }
                                provider.createNewSocket();
                                failedToSent.add(getDataCopy(packet));
                                parkRemaining(list, k + 1);
                                return;
                            }

                            if (socket.isClosed()) {
                                boolean removed = iMediaSocketQueue.remove(socket);
                                if (SIPProvider.DEBUG) {

                                    Timber.d("Failed List: Socket is closed! removed:" + removed + ". creating new Socket. Old Soc: " + socket);
                                }
                                failedToSent.add(getDataCopy(packet));
                                parkRemaining(list, k + 1);
                                return;
                            }
                        } else {
                            failedToSent.add(getDataCopy(packet));
                            parkRemaining(list, k + 1);
                            return;
                        }
                    }
                }
            }

            writeData(socket, packet);

        } else {

            if (SIPProvider.DEBUG) {

                Timber.d("socket at " + iMediaSocketIndex + " is null. Creating new Socket");
            }
            // With no socket queued this packet is not parked; only a new socket is requested.
            provider.createNewSocket();
        }

        // Every iMediaSendCount packets the socket rotates: the count resets, a fresh socket is
        // requested, the logical index advances and the used socket leaves the queue. With a limit
        // of 50, the 50th write triggers it. The count only grows with bypass on, a positive limit
        // and two or more bypass addresses, so otherwise this never fires and the modulo never
        // sees a zero limit.
        if (iSendPacketCount > 0 && (iSendPacketCount % iMediaSendCount) == 0) {

            if (SIPProvider.DEBUG) {

                Timber.i("iSendPacketCount>0 && (iSendPacketCount '%' iMediaSendCount) == 0 : Going to create new socket");
            }
            iSendPacketCount = 0;

            provider.createNewSocket();

            iMediaSocketIndex++;

            if (socket != null)
                iMediaSocketQueue.remove(socket);
        }

        if (SIPProvider.DEBUG) {

            Timber.d("Time needed to send over tcp : " + (System.currentTimeMillis() - start));
        }
    }

    private void assignNewReceiver(PseudoTLSSocketSocial socket, int logicalIndex) {

        // Logical indexes wrap onto receiver slots: with 4 slots, index 5 uses slot 1.
        int index = logicalIndex % iMediaSocketCount;

        // Once an incoming media address is known and a media ID is set, receivers are never
        // rebound here.
        if (SIPProvider.incomingMediaAddress.size() > 0 && mediaInfo.mediaID != -1)
            return;

        if (iReceiver[index] != null) {

            // Rebind when the receiver is paused and either bypass is off or the count is 0 (start
            // or just rotated), or when the receiver serves another logical index and the socket
            // is open.
            if (socket != null &&
                    (((SIPProvider.getStunInfo().enableSocialBypass == 0 || (SIPProvider.getStunInfo().enableSocialBypass == 1 && iSendPacketCount == 0)) && iReceiver[index].paused)
                            || ((iReceiver[index].index != logicalIndex) && !socket.isClosed()))) {
                if (SIPProvider.DEBUG) {

                    Timber.i("closing old socket at " + index);
                }
                try {

                    iReceiver[index].pauseReceiving();

                    if (SIPProvider.DEBUG) {

                        Timber.i("Going to change socket of receiver " + iReceiver[index].getName() + " with new socket :" + socket.getRemoteSocketAddress() + " status :" + socket.isConnected() + " receiver status: " + iReceiver[index].paused);
                    }
                    iReceiver[index].resumeReceiving(socket, logicalIndex);

                } catch (Exception e1) {

                    if (SIPProvider.DEBUG) {

                        Timber.e("Could not close old socket : " + e1);
                    }
                    Timber.e(e1);
                }

            }
        }
    }

    private void writeData(PseudoTLSSocketSocial socket, DatagramPacket packet) throws Exception {
        try {

            int randomConnectionLength = 0;
            if (SIPProvider.getStunInfo().dialerMaxRandomLength > SIPProvider.getStunInfo().dialerMinRandomLength) {

                // Padding length lies in [min, max): min 10 and max 30 give 10 plus a value mod
                // 20, so 10 to 29 for a non-negative random. Equal or inverted bounds use min.
                randomConnectionLength = SIPProvider.getStunInfo().dialerMinRandomLength + (SipUtil.random() % (SIPProvider.getStunInfo().dialerMaxRandomLength - SIPProvider.getStunInfo().dialerMinRandomLength));
            } else {

                randomConnectionLength = SIPProvider.getStunInfo().dialerMinRandomLength;
            }

            if(mediaInfo.mediaID != -1) {

                socket.writeRandomMediaData(packet.getData(), packet.getOffset(), packet.getLength(), mediaInfo.mediaID, randomConnectionLength);
            }else {

                socket.write(packet.getData(), packet.getOffset(), packet.getLength());
            }

            if (SIPProvider.getStunInfo().enableSocialBypass == 1 && iMediaSendCount > 0 && SIPProvider.socialBypassMediaAddress.size() > 1) {

                ++iSendPacketCount;
            }

        } catch (Exception e) {

            if (SIPProvider.DEBUG) {

                Timber.e("failed to sent data over ip addr: " + socket.getRemoteSocketAddress() + " SEQ no: " + sData[packet.getLength() + 5] + " Exception: " + e);
            }

            try {
                // remove takes the queue head; on an empty queue it throws NoSuchElementException,
                // which is only logged.
                iMediaSocketQueue.remove();
            } catch (Exception e1) {
                Timber.e(e1);
            }
            provider.createNewSocket();
            failedToSent.add(getDataCopy(packet));
            // Rethrown after parking, so send ends at this packet.
            throw e;
        }
    }

    private DatagramPacket getDataCopy(DatagramPacket packet) {

        // The new packet shares the caller's byte array and starts at offset 0, so the parked data
        // holds only while that array is left unchanged.
        return new DatagramPacket(packet.getData(), packet.getLength());
    }

    private void parkRemaining(DatagramPacket[] list, int from) {

        for (int i = from; i < list.length; i++) {

            failedToSent.add(list[i]);
        }
    }

    public void createNewSocket() {

        provider.createNewSocket();
    }

    public void pauseSocketManager() {

        paused = true;
        iSendPacketCount = 0;

        if (SIPProvider.DEBUG) {

            Timber.d("pauseSocketManager called. closing all sockets");
        }

        // The provider is paused first so no new creation round starts while the queue is drained.
        provider.pauseProvider();

        for (int i = 0; i < iMediaSocketCount; i++) {

            if (iReceiver[i] != null) {

                iReceiver[i].pauseReceiving();
                // -1 matches no logical index, so the next send rebinds each receiver.
                iReceiver[i].index = -1;
            }
        }

        PseudoTLSSocketSocial[] sockets = iMediaSocketQueue.toArray(new PseudoTLSSocketSocial[0]);
        for (PseudoTLSSocketSocial socket : sockets) {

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

    public void resumeSocketManager() {

        paused = false;
        // Packets parked before resume are discarded; pauseSocketManager already reset the send
        // count.
        failedToSent.clear();
        iMediaSocketIndex = 0;
        iMediaSendCount = SIPProvider.getStunInfo().socialPacketSendingLimit;
        provider.resumeProvider();

        for (int i = 0; i < iMediaSocketCount; i++) {

            if (iReceiver[i] != null) {

                iReceiver[i].index = -1;
            }
        }
        Timber.i("SocketManager resume time: " + System.currentTimeMillis());
    }

    public void closeReceivers() {

        paused = true;

        for (int i = 0; i < iMediaSocketCount; i++) {

            if (iReceiver[i] != null) {

                iReceiver[i].pauseReceiving();
                iReceiver[i].index = -1;
            }
        }

        PseudoTLSSocketSocial[] sockets = iMediaSocketQueue.toArray(new PseudoTLSSocketSocial[0]);
        for (PseudoTLSSocketSocial socket : sockets) {

            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }

        iMediaSocketQueue.clear();

        // Ends the provider thread; no further sockets are created after this.
        provider.closeProvider();
    }

    private int getAPort() {

        if (portList.isEmpty()) {

            generatePortList();
        }

        return portList.remove(0);
    }

    private void generatePortList() {
        // Ports 4000 to 63999, 60000 entries, shuffled; each is handed out once before the list is
        // rebuilt.
        for (int i = 4000; i < 64000; i++) {

            portList.add(i);
        }

        Collections.shuffle(portList);
    }

    private class SocketProvider extends Thread {

        private boolean running = false;
        private boolean paused = true;
        private boolean pauseSocketCreation = true;
        int initialSocketCount = SIPProvider.getStunInfo().socialMediaSocketCount;
        int socketIndex = 0;
        private int counter = 0;

        /**
         * The thread starts from its own constructor, paused until resumeProvider.
         */
        public SocketProvider() {
            super("SocketProviderTLS");

            running = true;
            paused = true;
            start();

            if (SIPProvider.DEBUG) {

                Timber.d("TCPPingSocketProvider started");
            }
        }

        public void pauseProvider() {

            paused = true;
            pauseSocketCreation = true;

            if (SIPProvider.DEBUG) {

                Timber.d("pausing socket provider");
            }
        }

        public void resumeProvider() {

            // Acts only when both flags are set, at start or after pauseProvider; counter resets
            // so round-robin restarts at the first address.
            if (paused && pauseSocketCreation) {

                if (SIPProvider.DEBUG) {

                    Timber.d("resuming socket provider");
                }

                paused = false;
                pauseSocketCreation = false;
                counter = 0;
                socketIndex = 0;

                synchronized (this) {
                    notify();
                }
            }
        }

        public void createNewSocket() {

            if (SIPProvider.DEBUG) {

                Timber.d("createNewSocket called");
            }

            pauseSocketCreation = false;

            synchronized (this) {
                notify();
            }
        }

        @Override
        public void run() {
            if (SIPProvider.DEBUG) {
                Timber.d("in run :"+running+" "+paused+" "+SIPProvider.socialBypassMediaAddress.size()+" "+SIPProvider.getStunInfo().enableSocialBypass);
            }
            socketIndex = 0;

            while (running) {

                // Sleeps until createNewSocket or resumeProvider notifies. After waking it tries
                // once without rechecking these flags; with no address it takes the 100 ms sleep
                // and the loop checks again. After closeProvider it leaves the loop instead.
                synchronized (this) {

                    if (paused || pauseSocketCreation || SIPProvider.socialBypassMediaAddress.size() == 0 || NetworkLogSharingManager.shouldStopLogSharing()) {
                        try {
                            if (SIPProvider.DEBUG) {

                                Timber.d("Going to wait: " + SIPProvider.socialBypassMediaAddress.size());
                            }
                            wait();

                        } catch (InterruptedException e) {

                            if (SIPProvider.DEBUG) {

                                Timber.e("exception in wait");
                            }
                            Timber.e(e);
                            if (!running)
                                break;
                        }

                        if (SIPProvider.DEBUG) {

                            Timber.d("resumed from waiting");
                        }
                    }
                }

                if (!running)
                    break;

                try {

                    if (SIPProvider.DEBUG) {

                        Timber.i("SIPProvider.socialBypassMediaAddress.size(): " + SIPProvider.socialBypassMediaAddress.size() + " SIPProvider.getStunInfo().enableSocialBypass:" + SIPProvider.getStunInfo().enableSocialBypass);
                    }
                    if (SIPProvider.socialBypassMediaAddress.size() > 0) {

                        if (SIPProvider.DEBUG) {

                            Timber.i("Creating new socket at " + socketIndex);
                        }
                        long start = System.currentTimeMillis();
                        PseudoTLSSocketSocial socket = new PseudoTLSSocketSocial();
                        // Round-robin over the addresses: with 3 addresses and counter 4, address
                        // 1 is used. Otherwise always the first one.
                        if(mediaInfo.mediaID != -1 || SIPProvider.getStunInfo().enableSocialBypass == 1)
                            socket.connect((SIPProvider.socialBypassMediaAddress.get(counter % SIPProvider.socialBypassMediaAddress.size())), 1000);
                        else
                            socket.connect((SIPProvider.socialBypassMediaAddress.get(0)), 1000);
                        // 60 s read timeout; no-delay sends small media packets right away.
                        socket.setSoTimeout(60000);
                        socket.setTcpNoDelay(true);


                        // Only sockets with a finished handshake enter the queue.
                        if (socket.isHandShakingDone()) {
                            int i = socketIndex % iMediaSocketCount;
                            // put blocks while the queue is full, so with capacity 1 this thread
                            // waits here until send removes the head socket.
                            iMediaSocketQueue.put(socket);
                            iMediaSocketCreationTime[i] = System.currentTimeMillis();

                            if (SIPProvider.DEBUG) {

                                Timber.i("New socket creation time : " + (System.currentTimeMillis() - start) + " Current index is: " + i);
                            }

                            if (SIPProvider.getStunInfo().enableSocialBypass == 1) {

                                ++socketIndex;
                            } else {

                                // Without bypass only one socket is made per createNewSocket
                                // request.
                                pauseSocketCreation = true;
                            }
                            counter++;
                        }
                    } else {

                        sleep(100);
                    }

                } catch (Exception e) {

                    if (SIPProvider.DEBUG) {

                        Timber.e("Could not Create socket : " + e);
                    }
                    Timber.e(e);
                    // A failed attempt still advances counter, so the next try goes to the next
                    // address.
                    counter++;
                }
            }
        }

        public void closeProvider() {

            if (SIPProvider.DEBUG) {

                Timber.d("Closing provider");
            }

            running = false;
            // interrupt breaks a wait, sleep or blocked put; the loop then sees running false and
            // exits.
            this.interrupt();
        }
    }

    public boolean isPaused() {
        return paused;
    }
}
