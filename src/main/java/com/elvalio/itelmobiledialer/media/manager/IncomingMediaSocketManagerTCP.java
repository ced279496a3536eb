package com.elvalio.itelmobiledialer.media.manager;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.receiver.ReceiverThreadTCP;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;

import java.net.Socket;

import timber.log.Timber;

/**
 * Plain-socket variant: it builds the dummy frame itself in sData instead of handing the payload
 * to the socket class.
 */
public class IncomingMediaSocketManagerTCP {
    private static final String TAG = "IncomingMediaSocketMTCP";
    /**
     * true if incoming media receiver sockets are initialized
     */
    boolean isIncomingMediaInitialized = false;
    /**
     * Incoming media receive thread for incomingMediaSockets
     */
    ReceiverThreadTCP[] incomingMediaReceiver;
    /**
     * Incoming media receive socket for sending dummy data and receiving real data from remote locations
     */
    Socket[] incomingMediaSockets;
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
    /**
     * Shared frame buffer. RTP header length + 6 + payload + padding must stay within 2000 bytes,
     * or the copies and indexing below throw.
     */
    byte[] sData = new byte[2000];
    /**
     * Set by closeIncomingMedia, so that a connect loop still retrying gives up.
     */
    volatile boolean closed = false;

    public IncomingMediaSocketManagerTCP(SIPProvider sProvider, MediaInfo mediaInfo) {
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

        incomingMediaSockets = new Socket[SIPProvider.incomingMediaAddress.size()];
        incomingMediaReceiver = new ReceiverThreadTCP[SIPProvider.incomingMediaAddress.size()];
        MediaDataPlayer mediaPlayer = MediaDataPlayer.getMediaPlayer(sipProvider);

        // A failure in connect, the socket options or the receiver start closes the socket, and
        // i-- retries the same index a second later. Once closeIncomingMedia has run, everything
        // created so far is released and the failure rethrown. The loop only advances after a full
        // success.
        for (int i = 0; i < SIPProvider.incomingMediaAddress.size(); i++) {
            try {
                incomingMediaSockets[i] = new Socket();
                // 2000 ms connect timeout and 20000 ms read timeout. TCP_NODELAY sends small media
                // packets without Nagle batching.
                incomingMediaSockets[i].connect(SIPProvider.incomingMediaAddress.get(i), 2000);
                incomingMediaSockets[i].setSoTimeout(20000);
                incomingMediaSockets[i].setTcpNoDelay(true);
                // receiving always
                incomingMediaReceiver[i] = new ReceiverThreadTCP(sipProvider, mediaPlayer, mediaInfo.iMediaDataRecv, null);
                incomingMediaReceiver[i].start();
                incomingMediaReceiver[i].resumeReceiving(incomingMediaSockets[i], i);
                Timber.d("incomingMediaSocketAddress[i] at index: " + i + " created and a receiver is created");
            } catch (Exception e) {

                Timber.w("incomingMediaSocketAddress[i] at index: " + i + " is not created retrying again");
                Timber.e(e);
                try {
                    incomingMediaSockets[i].close();
                } catch (Exception e1) {
                    Timber.e(e1);
                }
                if (closed) {
                    closeIncomingMedia();
                    throw e;
                }
                Thread.sleep(1000);
                i--;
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
        for (Socket socket : incomingMediaSockets) {
            if (socket == null)
                continue;

            if (socket.isClosed())
                continue;

            Timber.w("Sending dummy packet for: " + socket);

            //actual dummy data with mediaID
            String sendingString = new String(Functions.getRandomData(50));

            //copy short header first
            byte[] shortHeaderbytes = SIPProvider.getShortHeadersForMedia();
            // Leading RTP-header region: at most rtpHeaderLength bytes of the short header are
            // copied, and any remainder up to rtpHeaderLength is random. With length 0 the frame
            // starts directly with the 6-byte header.
            if (SIPProvider.getStunInfo().getRtpHeaderLength() > 0) {
                System.arraycopy(shortHeaderbytes, 0, sData, 0, shortHeaderbytes.length > SIPProvider.getStunInfo().getRtpHeaderLength() ? SIPProvider.getStunInfo().getRtpHeaderLength() : shortHeaderbytes.length);

                //if short-header length is less than RTP-header-length, fill random bytes
                for (int i = shortHeaderbytes.length; i < SIPProvider.getStunInfo().getRtpHeaderLength(); i++) {
                    sData[i] = (byte) (Functions.random() & 0xFF);
                }
            }
            //---------------fill the 6byte header-------------//
            int rand = SIPProvider.getStunInfo().dialerMaxRandomLength > SIPProvider.getStunInfo().dialerMinRandomLength ? (SIPProvider.getStunInfo().dialerMinRandomLength + Functions.random() % (SIPProvider.getStunInfo().dialerMaxRandomLength - SIPProvider.getStunInfo().dialerMinRandomLength)) : (SIPProvider.getStunInfo().dialerMinRandomLength);

            //first two byte for total length
            sData[SIPProvider.getStunInfo().getRtpHeaderLength()] = (byte) ((sendingString.getBytes().length + 4 + rand >> 8) & 0xFF);//length
            sData[SIPProvider.getStunInfo().getRtpHeaderLength() + 1] = (byte) ((sendingString.getBytes().length + 4 + rand) & 0xFF);
            //next two bytes for mediaID
            sData[SIPProvider.getStunInfo().getRtpHeaderLength() + 2] = (byte) ((mediaID >> 8) & 0xFF);
            sData[SIPProvider.getStunInfo().getRtpHeaderLength() + 3] = (byte) (mediaID & 0xFF);
            //next two bytes for random length
            sData[SIPProvider.getStunInfo().getRtpHeaderLength() + 4] = (byte) ((rand >> 8) & 0xFF);
            sData[SIPProvider.getStunInfo().getRtpHeaderLength() + 5] = (byte) (rand & 0xFF);

            // The payload length comes from the encoded bytes rather than the requested 50,
            // because turning random bytes into a String can change the byte count.
            System.arraycopy(sendingString.getBytes(), 0, sData, SIPProvider.getStunInfo().getRtpHeaderLength() + 6, sendingString.getBytes().length);

            for (int i = 0; i < rand; i++) {
                sData[SIPProvider.getStunInfo().getRtpHeaderLength() + 6 + sendingString.getBytes().length + i] = (byte) (Functions.random() & 0xFF);
            }
            int length = sendingString.getBytes().length + 6 + rand;

            socket.getOutputStream().write(sData, 0, length);
            socket.getOutputStream().flush();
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
        closed = true;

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
