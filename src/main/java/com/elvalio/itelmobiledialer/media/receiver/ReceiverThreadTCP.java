/*
 * Runs a receive loop that reads length-prefixed media frames from a TCP socket. It rebuilds each
 * frame as an RTP header followed by its payload in one buffer and hands it to
 * MediaDataRecv.processMediaData as a DatagramPacket. The thread starts paused and blocks on its
 * own monitor until resumeReceiving supplies a socket and calls notify. pauseReceiving only sets
 * the flag, while closeReceiver clears running, interrupts and closes the socket so a blocked wait
 * or read returns. While the media info's playRBTFlag is set the loop plays the ring-back tone
 * instead of reading, and when a relay media ID is set each payload also carries a 4-byte prefix
 * and trailing padding.
 */
package com.elvalio.itelmobiledialer.media.receiver;

import com.elvalio.itelmobiledialer.media.MediaDataPlayer;
import com.elvalio.itelmobiledialer.media.MediaDataRecv;
import com.elvalio.itelmobiledialer.protocol.builder.SSHConnectionManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import timber.log.Timber;

public class ReceiverThreadTCP extends Thread {

    private SIPProvider sipProvider;
    /** If true the thread must be running ... otherwise it terminates */
    private volatile boolean running;
    /** If true the receiving must be stopped */
    public volatile boolean paused;
    SSHConnectionManager sshConnectionManager;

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
    public int index = -1;
    /**
     * Shared by all instances to number thread names; the post-increment means the first thread is
     * named ReceiverThreadTCP_0.
     */
    private static int threadCount = 0;
    /**
     * Volatile because resumeReceiving swaps it from another thread while run reads it; run keeps
     * a local copy per read to tell whether a failure came from a socket that has since been
     * replaced.
     */
    public volatile Socket mSocket;

    public ReceiverThreadTCP(SIPProvider sipProvider,
                             MediaDataPlayer player, MediaDataRecv mdr, Socket soc) {
        super("ReceiverThreadTCP_" + threadCount++);


        mSocket = soc;

        this.sipProvider = sipProvider;
        this.playerThread = player;
        this.receiver = mdr;
        running = true;
        // Starts paused even when a socket is passed in, so run waits until a resumeReceiving
        // call; the constructor sets no read timeout on this socket.
        paused = true;
        sshConnectionManager = new SSHConnectionManager();

        if (SIPProvider.DEBUG)
            Timber.d("Receiver created");
    }

    /**
     * A read already blocked in run goes on until data, the timeout or an error arrives, and the
     * loop waits at its next pass.
     */
    public void pauseReceiving() {
        this.paused = true;
    }

    /**
     * Closing the old socket first makes any read still blocked on it throw, and run then sees
     * that the failing socket is no longer current, so it does not re-pause.
     */
    public void resumeReceiving(Socket soc, int index) {
        if (SIPProvider.DEBUG)
            Timber.i("resumeReceiving()");
        if (mSocket != null) {
            try {
                if (mSocket != null)
                    mSocket.close();
                if (SIPProvider.DEBUG)
                    Timber.i("Closed old socket");
            } catch (Exception e) {
                Timber.e(e);

            }
            mSocket = null;
        }
        try {
            sleep(5);
        } catch (Exception e) {
        }
        mSocket = soc;
        try {
            // The 60-second read timeout turns a silent peer into a SocketTimeoutException, which
            // run logs before reading again instead of pausing.
            if (mSocket != null)
                mSocket.setSoTimeout(60000);
        } catch (Exception e) {
            Timber.e(e);

        }
        if (SIPProvider.DEBUG)
            Timber.i("Assigned new socket");
        this.index = index;
        // paused is cleared before taking the lock, so run, which re-checks it under the same
        // lock, either sees it cleared or is already waiting when notify runs.
        paused = false;
        synchronized (this) {
            notify();
        }
        receivedPacket = 0;
        // resumeTime marks when the resume happened, so the loop can log how long it took to wake.
        resumeTime = System.currentTimeMillis();
        if (SIPProvider.DEBUG)
            Timber.i("resumeReceiving() Done ...");
    }

    /**
     * Wakes the loop on the current socket without replacing it; if that socket is null or closed,
     * run finds the wait condition still true and waits again.
     */
    public void resumeReceiving() {
        paused = false;
        synchronized (this) {
            notify();
        }
    }

    long resumeTime;
    @Override
    public void run() {
        byte[] buffer = new byte[1600];
        byte[] tempDat = new byte[1600];
        // One DatagramPacket wraps buffer for every frame, so the next read overwrites the data of
        // the packet handed out before.
        DatagramPacket dp = new DatagramPacket(buffer, 1600);
        if (SIPProvider.DEBUG)
            Timber.i("Receiver started : " + this.getName());

        int receivedLen, packLen, frameLength;
        int lengthRead;
        while (running) {

            if (SIPProvider.DEBUG) {
                Timber.d(getName() + " sipProvider.playRBTFlag: " + receiver.mediaInfo.playRBTFlag);
            }
            // While the flag stays set this branch repeats, calling playRBT on each pass and
            // skipping all reads.
            if (receiver.mediaInfo.playRBTFlag) {
                if (SIPProvider.DEBUG) Timber.i("Play RBT");
                playerThread.playRBT();
                continue;
            }

            if (paused || mSocket == null || mSocket.isClosed()) {
                synchronized (this) {
                    try {
                        if (SIPProvider.DEBUG)
                            Timber.i("Going to wait");
                        // Re-checking under the lock keeps a notify from slipping in between the
                        // test and wait(); only one wait is made, and after it the code falls
                        // through to the read.
                        if (paused || mSocket == null || mSocket.isClosed())
                            wait();
                    } catch (Exception e) {
                        Timber.e(e);

                        if (SIPProvider.DEBUG)
                            Timber.e("Receiver crashed while resuming: " + e.getMessage());
                    }
                    if (SIPProvider.DEBUG)
                        Timber.i("Receiver resumed, time required: " + (System.currentTimeMillis() - resumeTime));
                    // If the ring-back flag was set during the wait, go back to the top so the
                    // tone plays.
                    if (receiver.mediaInfo.playRBTFlag) {
                        continue;
                    }
                }
            }

            Socket readSocket = mSocket;
            try {
                if (mSocket != null && !mSocket.isClosed()) {
                    if (SIPProvider.DEBUG)
                        Timber.i("Going to receive data: from :" + mSocket.getRemoteSocketAddress() + " local address: " + mSocket.getLocalSocketAddress());
                    receivedLen = 0;
                    // The header is read straight into the start of buffer, looping because a TCP
                    // read can return fewer bytes than asked; end of stream throws EOFException.
                    int headerLen = SIPProvider.getStunInfo().getRtpHeaderLength();
                    while (receivedLen < headerLen) {
                        if (mSocket.getInputStream().available() >= 0) {
                            lengthRead = mSocket.getInputStream().read(buffer, receivedLen, headerLen - receivedLen);
                            if (lengthRead < 0)
                                throw new EOFException();
                            receivedLen += lengthRead;
                        } else
                            break;
                    }
                    if (SIPProvider.DEBUG)
                        Timber.i("Header read: " + receivedLen);
                    int headerReadLen = receivedLen;

                    // two-byte big-endian payload length follows the RTP header
                    byte[] lenHeader = new byte[2];
                    new DataInputStream(mSocket.getInputStream()).readFully(lenHeader, 0, 2);

                    // Masking with 0xff stops bytes of 0x80 and above from sign-extending; for
                    // example, 0x01 and 0x40 give 256 + 64 = 320 payload bytes.
                    packLen = (((lenHeader[0] & 0xff) << 8) | (lenHeader[1] & 0xff));
                    // The exception is caught by the general handler below, which pauses the
                    // receiver.
                    if (packLen > tempDat.length)
                        throw new IOException("Invalid payload length: " + packLen);
                    receivedLen = 0;

                    while (receivedLen < packLen) {
                        if (mSocket.getInputStream().available() >= 0) {
                            lengthRead = mSocket.getInputStream().read(tempDat, receivedLen, packLen - receivedLen);
                            if (lengthRead < 0)
                                throw new EOFException();
                            receivedLen += lengthRead;
                        } else
                            break;
                    }

                    if (SIPProvider.DEBUG)
                        Timber.i("Received data Length: " + receivedLen);
                    // With a relay ID the payload is a 2-byte media ID, a 2-byte padding count,
                    // the data and then the padding; packLen 200 with a count of 10 leaves 200 -
                    // 10 - 4 = 186 bytes, copied from tempDat[4].
                    if (receiver.mediaInfo.mediaID > 0) {
                        //when tcp relay is used
                        int mediaID = (tempDat[0] & 0xff) << 8 | tempDat[1] & 0xff;
                        int rand = (tempDat[2] & 0xff) << 8 | tempDat[3] & 0xff;
                        // Frames too short for the prefix, or whose padding count exceeds the
                        // bytes after it, are skipped and the next frame is read.
                        if (packLen < 4 || rand > packLen - 4)
                            continue;
                        packLen = packLen - rand - 4;

                        if (SIPProvider.DEBUG)
                            Timber.i("Received data mediaID: " + mediaID + " random :" + rand + " packLen: " + packLen + " getStunInfo().getRtpHeaderLength(): " + SIPProvider.getStunInfo().getRtpHeaderLength() + " SeqNo: " + tempDat[packLen + 3]);
                        // Skips a frame whose header plus payload would not fit in the 1600-byte
                        // buffer.
                        if (headerLen + packLen > buffer.length)
                            continue;
                        // Places the payload right after the header bytes, so buffer holds one
                        // contiguous packet.
                        System.arraycopy(tempDat, 4, buffer, SIPProvider.getStunInfo().getRtpHeaderLength(), packLen);
                    } else {

                        if (SIPProvider.DEBUG)
                            Timber.i("Received data packLen: " + packLen + " getStunInfo().getRtpHeaderLength(): " + SIPProvider.getStunInfo().getRtpHeaderLength() + " SeqNo: " + tempDat[packLen + 3]);
                        if (headerLen + packLen > buffer.length)
                            continue;
                        System.arraycopy(tempDat, 0, buffer, SIPProvider.getStunInfo().getRtpHeaderLength(), packLen);
                    }
                    if (packLen > 1600)
                        continue;

                    // For example, a 12-byte header and a 160-byte payload give a 172-byte packet.
                    frameLength = headerReadLen + packLen;

                    receivedPacket++;

                    dp.setData(buffer);
                    dp.setLength(frameLength);
                    if (SIPProvider.DEBUG)
                        Timber.i("Received data length: " + frameLength + " from :" + mSocket.getRemoteSocketAddress());

                    // Runs on this thread, so the next frame is not read until processing returns.
                    receiver.processMediaData(dp);


                } else {
                    // Reached only if the socket became null or closed after the wait check; the
                    // sleep stops a tight spin.
                    Timber.e("Socket is null or closed waiting 5 ms");
                    sleep(5);
                }
            } catch (SocketTimeoutException e) {

                // A timeout leaves the receiver active and it simply reads again; once
                // closeReceiver has cleared running, the loop ends.
                if (running) {
                    if (SIPProvider.DEBUG) {
                        Timber.e("SocketTimeoutException : ReceivedPacket: " + receivedPacket + " Exception reading data: " + " Port was: " + mSocket.getLocalPort() + " from: " + mSocket.getRemoteSocketAddress());
                    }

                } else
                    break;
            } catch (ArrayIndexOutOfBoundsException e) {

                if (running) {
                    // A malformed frame layout pauses receiving until the next resume.
                    paused = true;
                    if (SIPProvider.DEBUG && mSocket != null) {
                        Timber.e("ArrayIndexOutOfBoundsException : ReceivedPacket: " + receivedPacket + " Exception reading data: " + e + "\n Port was: " + mSocket.getLocalPort() + " from: " + mSocket.getRemoteSocketAddress());
                    }
                } else
                    break;
            } catch (Exception e) {
                Timber.e(e);

                if (running) {
                    // Pauses only if the failing socket is still the current one; if
                    // resumeReceiving already swapped in a new socket, the error came from closing
                    // the old one.
                    if (readSocket == mSocket)
                        paused = true;
                    if (SIPProvider.DEBUG && mSocket != null) {
                        Timber.e("Exception : ReceivedPacket: " + receivedPacket + " Exception reading data");
                    }
                } else
                    break;
            }
        }
    }

    public void closeReceiver() {
        if (SIPProvider.DEBUG)
            Timber.d("Requested for closing..");
        // The order matters: with running cleared first, the catch blocks hit by the interrupt or
        // the close break out of the loop instead of pausing.
        running = false;
        interrupt();
        try {
            if (mSocket != null)
                mSocket.close();
        } catch (IOException e) {
            Timber.e(e);
        }
    }

}
