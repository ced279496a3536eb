/*
 * Receives media over TCP by opening a new connection for every frame. On each pass it connects to
 * one of SIPProvider's incoming media addresses and reads an RTP header, a 4-byte base64 length
 * field and a base64 payload. It then decodes the payload in place, rebuilds a header-plus-payload
 * packet in buffer and passes it to MediaDataRecv.processMediaData. The finally block closes each
 * connection whether the frame was used, skipped or failed. The loop waits on its own monitor
 * while paused or while NetworkLogSharingManager.shouldStopLogSharing() is true, plays the
 * ring-back tone while playRBTFlag is set, and ends after closeReceiver clears running.
 */
package com.elvalio.itelmobiledialer.media.receiver;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.Base64;
import com.elvalio.itelmobiledialer.signalling.sipUtil.NetworkLogSharingManager;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;

import java.io.EOFException;
import java.net.DatagramPacket;
import java.net.Socket;

import timber.log.Timber;

public class ReceiverThreadTCPEF extends Thread {

    private SIPProvider sipProvider;
    /** If true the thread must be running ... otherwise it terminates */
    private volatile boolean running;
    /** If true the receiving must be stopped */
    public volatile boolean paused;

    /**
     * MediaDataRecv object: when this thread receives a new
     * packet it calls {@link #receiver }.<code>processMediaData()</code>
     */
    private MediaDataRecv receiver;
    /**
     * MediaDataPlayer object; plays the ring-back tone while playRBTFlag is set.
     */
    private MediaDataPlayer playerThread;


    private int receivedPacket = 0;
    private static int threadCount = 0;
    /**
     * Holds only the current pass's connection; it is volatile so pauseReceiving, running on
     * another thread, can close it.
     */
    volatile Socket mSocket = null;
    /**
     * Static, so every instance shares it; it is stamped after each complete payload read.
     */
    protected static volatile long lastPacketReceivedTime = System.currentTimeMillis();

    public ReceiverThreadTCPEF(SIPProvider sipProvider,
                               MediaDataPlayer player, MediaDataRecv mdr) {
        // Pre-increment, so the first thread is named ReceiverThreadTCPEF_1.
        super("ReceiverThreadTCPEF_" + ++threadCount);


        this.sipProvider = sipProvider;
        this.playerThread = player;
        this.receiver = mdr;
        running = true;
        paused = true;

        if (SIPProvider.DEBUG)
            Timber.d("Receiver created");
    }

    /**
     * Closing the current connection makes a connect or read blocked in run throw; the catch logs
     * it, and the next pass sees paused and waits.
     */
    public void pauseReceiving() {
        paused = true;
        try {
            if (mSocket != null && !mSocket.isClosed())
                mSocket.close();
        } catch (Exception e) {

        }
    }

    /**
     * Takes no socket, because run opens its own connection on each pass once woken.
     */
    public void resumeReceiving() {
        paused = false;

        synchronized (this) {
            notify();
        }
        receivedPacket = 0;
        if (SIPProvider.DEBUG)
            Timber.i("resumeReceiving() Done ...");

    }


    @Override
    public void run() {
        // Runs the loop at Android's urgent-audio thread priority.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        byte[] buffer = new byte[1600];
        byte[] tempDat = new byte[1600];
        DatagramPacket dp = new DatagramPacket(buffer, 1600);
        if (SIPProvider.DEBUG)
            Timber.i("Receiver started : " + this.getName());

        int receivedLen, packLen, frameLength;
        while (running) {

            if (SIPProvider.DEBUG)
                Timber.d(getName() + " sipProvider.playRBTFlag: " + receiver.mediaInfo.playRBTFlag);
            if (receiver.mediaInfo.playRBTFlag) {
                if (SIPProvider.DEBUG)
                    Timber.i("Play RBT");
                playerThread.playRBT();
                continue;
            }


            // The condition is re-checked under the lock before a single wait(), so after waking
            // the loop goes on to connect without testing it again.
            if (paused || NetworkLogSharingManager.shouldStopLogSharing()) {
                synchronized (this) {
                    try {
                        if (SIPProvider.DEBUG)
                            Timber.i("Going to wait");
                        if (paused || NetworkLogSharingManager.shouldStopLogSharing())
                            wait();
                    } catch (Exception e) {
                        Timber.e(e);

                        if (SIPProvider.DEBUG)
                            Timber.e("Receiver crashed while resuming: " + e.getMessage());
                    }
                    // If the ring-back flag was set during the wait, restart the loop to play the
                    // tone.
                    if (receiver.mediaInfo.playRBTFlag) {
                        continue;
                    }
                }
            }

            // a new connection is opened for every packet and closed afterwards
            try {
                mSocket = new Socket();
                // With mediaID -1 and social bypass not set to 1, the first address is used;
                // otherwise the index is SipUtil.random() modulo the list size. Both connects give
                // up after 1 second.
                if (receiver.mediaInfo.mediaID == -1 && SIPProvider.getStunInfo().enableSocialBypass != 1) {
                    mSocket.connect(SIPProvider.incomingMediaAddress.get(0), 1000);
                } else {
                    mSocket.connect(SIPProvider.incomingMediaAddress.
                            get(SipUtil.random() % SIPProvider.incomingMediaAddress.size()), 1000);
                }
                // Reads block for at most 5 seconds, after which the exception is logged and the
                // next pass connects again.
                mSocket.setSoTimeout(5000);

                if (mSocket.isConnected()) {
                    if (SIPProvider.DEBUG)
                        Timber.d("Going to receive data: from :" + mSocket);

                    int lengthRead = 0;
                    int headerLen = SIPProvider.getStunInfo().getRtpHeaderLength();
                    // Header bytes go straight into the start of buffer, looping over short reads;
                    // end of stream throws EOFException.
                    while (lengthRead < headerLen) {
                        if (mSocket.getInputStream().available() >= 0) {
                            int n = mSocket.getInputStream().read(buffer, lengthRead, headerLen - lengthRead);
                            if (n < 0)
                                throw new EOFException();
                            lengthRead += n;
                        } else
                            break;
                    }
                    if (SIPProvider.DEBUG)
                        Timber.d("Header read: " + lengthRead);
                    int headerReadLen = lengthRead;

                    // base64-encoded length header; bytes 1 and 2 hold the payload length after decoding
                    byte[] lenHeader = new byte[4];
                    int lenHeaderRead = 0;
                    while (lenHeaderRead < 4) {
                        int n = mSocket.getInputStream().read(lenHeader, lenHeaderRead, 4 - lenHeaderRead);
                        if (n < 0)
                            throw new EOFException();
                        lenHeaderRead += n;
                    }
                    // Decoded in place, with the length taken from decoded bytes 1 and 2; for
                    // example, 0x00 and 0xA0 mean 160 encoded payload bytes to read.
                    Base64.base64Decode(lenHeader, 0, lenHeader.length);
                    packLen = (((lenHeader[1] & 0xff) << 8) | (lenHeader[2] & 0xff));
                    if (SIPProvider.DEBUG)
                        Timber.v("Decoded Length: " + packLen);
                    // An oversized length skips the frame; as with every continue in this try, the
                    // finally block still closes the connection.
                    if (packLen > tempDat.length)
                        continue;
                    lengthRead = 0;
                    receivedLen = 0;

                    while (lengthRead < packLen) {
                        if (mSocket.getInputStream().available() >= 0)
                            receivedLen = mSocket.getInputStream().read(tempDat, lengthRead, packLen - lengthRead);
                        else
                            break;
                        if (receivedLen < 0)
                            throw new EOFException();
                        lengthRead += receivedLen;
                    }
                    // Stamped once the full encoded payload has arrived, before decoding or any
                    // checks.
                    lastPacketReceivedTime = System.currentTimeMillis();

                    if (SIPProvider.DEBUG)
                        Timber.v("Received data Length: " + lengthRead);

                    // tempDat is decoded in place, and the returned count replaces the encoded
                    // length from here on.
                    receivedLen = Base64.base64Decode(tempDat, 0, packLen);
                    if (receivedLen > 1600)
                        continue;
                    // The relay layout is a 2-byte media ID, a 2-byte padding count, the data and
                    // then the padding; 150 decoded bytes with padding 6 leave 150 - 6 - 4 = 140
                    // bytes, copied from tempDat[4].
                    if (receiver.mediaInfo.mediaID > 0) {//when tcp relay is used
                        int mediaID = (tempDat[0] & 0xff) << 8 | tempDat[1] & 0xff;
                        int rand = (tempDat[2] & 0xff) << 8 | tempDat[3] & 0xff;
                        // Frames too short for the prefix, or with a padding count larger than the
                        // bytes after it, are skipped.
                        if (receivedLen < 4 || rand > receivedLen - 4)
                            continue;
                        receivedLen = receivedLen - rand - 4;

                        if (SIPProvider.DEBUG)
                            Timber.v("Received data mediaID: " + mediaID + " random :" + rand + " SeqNo: "
                                    + tempDat[receivedLen + 3] + " packLen: "
                                    + receivedLen + " getStunInfo().getRtpHeaderLength(): "
                                    + SIPProvider.getStunInfo().getRtpHeaderLength() + " from: " + mSocket);
                        // Frames that would overflow buffer once placed after the header are
                        // skipped.
                        if (headerLen + receivedLen > buffer.length)
                            continue;
                        System.arraycopy(tempDat, 4, buffer, SIPProvider.getStunInfo().getRtpHeaderLength(), receivedLen);
                    } else {
                        if (SIPProvider.DEBUG)
                            Timber.v("Received data packLen: " + receivedLen + " getStunInfo().getRtpHeaderLength(): " + SIPProvider.getStunInfo().getRtpHeaderLength() + " SeqNo: " + tempDat[receivedLen + 3]);
                        if (headerLen + receivedLen > buffer.length)
                            continue;
                        System.arraycopy(tempDat, 0, buffer, SIPProvider.getStunInfo().getRtpHeaderLength(), receivedLen);
                    }

                    // The packet is the header bytes actually read plus the decoded payload; for
                    // example, 12 + 140 = 152.
                    frameLength = receivedLen + headerReadLen;
                    receivedPacket++;

                    dp.setData(buffer);
                    dp.setLength(frameLength);
                    if (SIPProvider.DEBUG)
                        Timber.i("Received data length: " + frameLength + " from :" + mSocket.getRemoteSocketAddress());

                    receiver.processMediaData(dp);

                }

            } catch (Exception e) {
                // Any failure, including a connect or read timeout, is only logged and does not
                // pause the receiver, so the next pass tries a new connection at once.
                Timber.e(e);

                if (SIPProvider.DEBUG)
                    Timber.e("Exception : ReceivedPacket: " + receivedPacket + " Exception reading data from socket: " + mSocket + " Exception: " + e);
            } finally {

                // Runs after every pass, including skipped frames, so no connection outlives its
                // frame.
                try {
                    if (mSocket != null && !mSocket.isClosed())
                        mSocket.close();
                } catch (Exception e) {
                    Timber.e(e);

                }
            }

        }
        // Leaves the receiver marked paused once the loop has ended.
        paused = true;
    }

    /**
     * Does not close the socket, so a read in progress ends on data or at the 5-second timeout
     * before the loop sees running false; the interrupt wakes a thread blocked in wait().
     */
    public void closeReceiver() {
        if (SIPProvider.DEBUG)
            Timber.d("Requested for closing..");
        running = false;
        interrupt();
    }

}
