package com.elvalio.itelmobiledialer.media.manager;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.receiver.ReceiverThreadPTLS;
import com.elvalio.itelmobiledialer.net.PseudoTLSSocket;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;

import timber.log.Timber;

/**
 * Holds one PseudoTLSSocket and one ReceiverThreadPTLS for each entry of
 * SIPProvider.incomingMediaAddress, at the same index, and keeps those connections alive with
 * periodic dummy writes.
 */
public class IncomingMediaSocketManagerTLS {
    private static final String TAG = "IncomingMediaSocketMTLS";
    /**
     * true if incoming media receiver sockets are initialized
     */
    boolean isIncomingMediaInitialized = false;
    /**
     * Incoming media receive thread for incomingMediaSockets
     */
    ReceiverThreadPTLS[] incomingMediaReceiver;
    /**
     * Incoming media receive socket for sending dummy data and receiving real data from remote locations
     */
    PseudoTLSSocket[] incomingMediaSockets;
    /**
     * last time dummy data has been sent. sending data interval is measured
     */
    long lastDummypacketSentTime;
    /**
     * sipProvider instance
     */
    SIPProvider sipProvider;
    /**
     * Media information
     */
    MediaInfo mediaInfo;

    public IncomingMediaSocketManagerTLS(SIPProvider sProvider, MediaInfo mediaInfo) {
        this.sipProvider = sProvider;
        this.mediaInfo = mediaInfo;
    }

    /**
     * Create the receiver threads for receiving incoming media
     *
     * @param mediaID MediaID of the requesting application
     * @throws Exception related to socket
     */
    public void createReceiverAndSendDummyData(int mediaID) throws Exception {
        if (SIPProvider.incomingMediaAddress.size() == 0) {
            return;
        }

        // Creation runs only once: later calls do nothing until closeIncomingMedia clears the
        // flag.
        if (isIncomingMediaInitialized) {
            return;
        }

        Timber.d("createReceiverAndSendDummyData() called for MediaID: " + mediaID);

        incomingMediaSockets = new PseudoTLSSocket[SIPProvider.incomingMediaAddress.size()];
        incomingMediaReceiver = new ReceiverThreadPTLS[SIPProvider.incomingMediaAddress.size()];
        MediaDataPlayer mediaPlayer = MediaDataPlayer.getMediaPlayer(sipProvider);
        for (int i = 0; i < SIPProvider.incomingMediaAddress.size(); i++) {
            // Connect waits up to 2000 ms and reads then time out after 20000 ms. Failures here
            // are only logged; the handshake check below decides.
            try {
                incomingMediaSockets[i] = new PseudoTLSSocket();
                incomingMediaSockets[i].connect(SIPProvider.incomingMediaAddress.get(i), 2000);
                incomingMediaSockets[i].setSoTimeout(20000);
                incomingMediaSockets[i].setTcpNoDelay(true);
            } catch (Exception e) {
                Timber.e(e);
            }
            // The loop only moves to the next address once this one completes its handshake.
            // Otherwise everything created so far is closed and an exception is thrown.
            if (incomingMediaSockets[i].isHandShakingDone()) {
                incomingMediaReceiver[i] = new ReceiverThreadPTLS(sipProvider, mediaPlayer, mediaInfo.iMediaDataRecv, null);
                incomingMediaReceiver[i].start();
                incomingMediaReceiver[i].resumeReceiving(incomingMediaSockets[i], i);
                Timber.d("incomingMediaSocketAddress[i] at index: " + i + " created and a receiver is created");
            } else {
                Timber.w("incomingMediaSocketAddress[i] at index: " + i + " is not created");
                try {
                    incomingMediaSockets[i].close();
                } catch (Exception e) {
                    Timber.e(e);
                }
                closeIncomingMedia();
                throw new Exception("Handshake not done for incoming media address at index: " + i);
            }

        }
        isIncomingMediaInitialized = true;
        // Zero makes the throttle in sendDummyData pass, so the first dummy packet goes out at
        // once.
        lastDummypacketSentTime = 0;

        //sending dummy data for the first time
        sendDummyData(mediaID);
    }

    /**
     * Send dummy data for opening NAT hole, at most once every 10 seconds
     *
     * @param mediaID MediaID of the requesting application
     * @throws Exception related to socket
     */
    public void sendDummyData(int mediaID) throws Exception {

        if (SIPProvider.incomingMediaAddress.size() == 0) {
            return;
        }

        if (!isIncomingMediaInitialized) {
            return;
        }

        // At most one round of writes per 10000 ms. Calls inside that window send nothing.
        if (System.currentTimeMillis() - lastDummypacketSentTime < 10000L)
            return;

        //sending actual dummy data
        for (PseudoTLSSocket socket : incomingMediaSockets) {
            if (socket == null)
                continue;

            if (socket.isClosed())
                continue;

            Timber.w("Sending dummy packet for: " + socket);

            //actual dummy data with mediaID
            String sendingString = Functions.getRandomWord(50);
            // Padding length is min plus random modulo (max - min); e.g. min 10 and max 30 give 10
            // + random % 20. When max is not above min it is exactly min.
            int randomLength = SIPProvider.getStunInfo().dialerMaxRandomLength > SIPProvider.getStunInfo().dialerMinRandomLength ? (SIPProvider.getStunInfo().dialerMinRandomLength + Functions.random() % (SIPProvider.getStunInfo().dialerMaxRandomLength - SIPProvider.getStunInfo().dialerMinRandomLength)) : (SIPProvider.getStunInfo().dialerMinRandomLength);
            socket.writeRandomMediaData(sendingString.getBytes(), 0, sendingString.getBytes().length, mediaID, randomLength);
        }

        // The stamp is set only after the loop completes. If a write throws, the next call sends
        // again at once.
        lastDummypacketSentTime = System.currentTimeMillis();
    }

    /**
     * Close incoming media sockets and receivers
     */
    public void closeIncomingMedia() {
        Timber.w("Closing all sockets and receivers");

        // Cleared first so that sendDummyData stops writing during teardown.
        isIncomingMediaInitialized = false;

        // The null checks let this run before creation or twice in a row. Each receiver is stopped
        // before its socket is closed.
        for (int i = 0; i < SIPProvider.incomingMediaAddress.size(); i++) {
            if (incomingMediaReceiver != null && incomingMediaReceiver[i] != null) {
                incomingMediaReceiver[i].closeReceiver();
                incomingMediaReceiver[i] = null;
            }

            try {
                if (incomingMediaSockets != null && incomingMediaSockets[i] != null) {
                    incomingMediaSockets[i].close();
                    incomingMediaSockets[i] = null;
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        incomingMediaReceiver = null;
        incomingMediaSockets = null;
        lastDummypacketSentTime = 0;
    }
}
