package com.elvalio.itelmobiledialer.media.manager;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.receiver.ReceiverThreadRTMP;
import com.elvalio.itelmobiledialer.net.PseudoRTMPSocket;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;

import timber.log.Timber;

/**
 * Holds one PseudoRTMPSocket and one ReceiverThreadRTMP for each entry of
 * SIPProvider.incomingMediaAddress, at the same index, and keeps those connections alive with
 * periodic dummy writes.
 */
public class IncomingMediaSocketManagerRTMP {
    private static final String TAG = "IncomingMediaSocketRTMP";
    /**
     * true if incoming media receiver sockets are initialized
     */
    boolean isIncomingMediaInitialized = false;
    /**
     * Incoming media receive thread for incomingMediaSockets
     */
    ReceiverThreadRTMP[] incomingMediaReceiver;
    /**
     * Incoming media receive socket for sending dummy data and receiving real data from remote locations
     */
    PseudoRTMPSocket[] incomingMediaSockets;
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

    public IncomingMediaSocketManagerRTMP(SIPProvider sProvider, MediaInfo mediaInfo) {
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

        incomingMediaSockets = new PseudoRTMPSocket[SIPProvider.incomingMediaAddress.size()];
        incomingMediaReceiver = new ReceiverThreadRTMP[SIPProvider.incomingMediaAddress.size()];
        MediaDataPlayer mediaPlayer = MediaDataPlayer.getMediaPlayer(sipProvider);
        for (int i = 0; i < SIPProvider.incomingMediaAddress.size(); i++) {
            // Connect waits up to 2000 ms and reads then time out after 20000 ms. Failures here
            // are only logged; the handshake check below decides what happens next.
            try {
                incomingMediaSockets[i] = new PseudoRTMPSocket();
                incomingMediaSockets[i].connect(SIPProvider.incomingMediaAddress.get(i), 2000, TAG);
                incomingMediaSockets[i].setSoTimeout(20000);
                incomingMediaSockets[i].setTcpNoDelay(true);
            } catch (Exception e) {
                Timber.e(e);
            }
            // The loop only moves to the next address once this one completes its handshake.
            // Otherwise all sockets and receivers are closed and an exception is thrown.
            if (incomingMediaSockets[i].isHandShakingDone()) {
                incomingMediaReceiver[i] = new ReceiverThreadRTMP(sipProvider, mediaPlayer, mediaInfo.iMediaDataRecv, null);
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
                throw new Exception("Incoming media socket at index " + i + " did not complete handshake");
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
        for (PseudoRTMPSocket socket : incomingMediaSockets) {
            if (socket == null)
                continue;

            if (socket.isClosed())
                continue;

            Timber.w("Sending dummy packet for: " + socket);

            //actual dummy data with mediaID
            String sendingString = new String(Functions.getRandomData(50));
            // Padding length is min plus random modulo (max - min); e.g. min 10 and max 30 give 10
            // + random % 20. When max is not above min it is exactly min, which also avoids a
            // modulo by zero.
            int randomLength = SIPProvider.getStunInfo().dialerMaxRandomLength > SIPProvider.getStunInfo().dialerMinRandomLength ? (SIPProvider.getStunInfo().dialerMinRandomLength + SipUtil.random() % (SIPProvider.getStunInfo().dialerMaxRandomLength - SIPProvider.getStunInfo().dialerMinRandomLength)) : (SIPProvider.getStunInfo().dialerMinRandomLength);
            socket.writeRandomMediaData(sendingString.getBytes(), 0, sendingString.getBytes().length, mediaID, randomLength);
        }

        // The stamp is set only after the loop completes. If a write throws, the old stamp stays
        // and the next call sends again at once.
        lastDummypacketSentTime = System.currentTimeMillis();
    }

    /**
     * Close incoming media sockets and receivers
     */
    public void closeIncomingMedia() {
        Timber.w("Closing all sockets and receivers");

        // Cleared first so that sendDummyData stops writing while the sockets are torn down.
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
