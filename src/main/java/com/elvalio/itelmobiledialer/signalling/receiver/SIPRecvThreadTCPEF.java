/*
 * Runs a receive loop that, while not paused and while TCP reception and log sharing both allow
 * it, opens a fresh TCP connection through the manager, may send a ping, and then reads one framed
 * message: getHeaderLength() header bytes, a two-byte big-endian length, and a Base64 body. The
 * body is decoded in place, passed to stripEncoding when a header is configured, and handed to
 * processSIPResponse. The socket is closed in finally, so each connection carries at most one
 * inbound message. Other threads steer the loop through pauseReceiving, changeSocket,
 * notifyReceiver and closeReceiver, which change the volatile flags and notify this object's
 * monitor to wake a waiting run.
 */
package com.elvalio.itelmobiledialer.signalling.receiver;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.manager.TCPSignallingSocketManagerEF;
import com.elvalio.itelmobiledialer.signalling.sipUtil.Base64;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.NetworkLogSharingManager;

import java.io.IOException;
import java.net.Socket;
import java.util.Random;

import timber.log.Timber;

import static com.elvalio.itelmobiledialer.signalling.SIPProvider.DEBUG;
import static com.elvalio.itelmobiledialer.signalling.SIPProvider.getShortHeadersForSignalling;
import static com.elvalio.itelmobiledialer.signalling.SIPProvider.getStunInfo;
import static com.elvalio.itelmobiledialer.signalling.SIPProvider.running;

public class SIPRecvThreadTCPEF extends Thread
{
    private SIPProvider sipProvider;
    /**
     * Set by pauseReceiving and cleared by changeSocket; while it is true, run parks in wait()
     * instead of opening a connection.
     */
    volatile boolean pause;
    /**
     * Cleared only by closeReceiver; together with SIPProvider.running it ends the outer loop in
     * run.
     */
    volatile boolean threadRunning;
    /**
     * Holds the current connection, which run replaces under this object's lock on every pass;
     * pauseReceiving and closeReceiver close it from other threads so that a blocking read in run
     * fails.
     */
    Socket socket = null;
    TCPSignallingSocketManagerEF managerEF;
    public int index = -1;

    public SIPRecvThreadTCPEF(SIPProvider sipProvider, String threadName, TCPSignallingSocketManagerEF tcpSignallingSocketManagerEF)
    {
        super(threadName);
        this.sipProvider = sipProvider;
        this.managerEF = tcpSignallingSocketManagerEF;

        Timber.w(" new SIPRecvThreadTCP() : " + threadName);
        pause = false;
        threadRunning = true;
    }

    /**
     * Clears pause and wakes run if it is parked in wait(). No socket is passed in: run asks
     * managerEF for a new one after it wakes.
     */
    public void changeSocket()
    {
        synchronized (this)
        {
            if (DEBUG) Timber.i("resumeReceiving()");
            pause = false;
            synchronized (this)
            {
                notify(); //wake the thread
            }
            Timber.w("notified");
        }
    }

    /**
     * Closing the live socket makes a read blocked in run throw, which ends that pass; the next
     * pass then waits because pause is true. Errors from close are ignored.
     */
    public void pauseReceiving()
    {
        Timber.w("pauseReceiving()");
        pause = true;
        if (socket != null && !socket.isClosed())
        {
            try
            {
                socket.close();
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Clears threadRunning and closes the socket to unblock a read, then notifies and interrupts
     * so that a thread parked in wait() also leaves the loop.
     */
    public void closeReceiver()
    {
        Timber.w("closeReceiver()");
        threadRunning = false;
        // Works on a local copy so the null check and close act on one socket even if run installs
        // a new one meanwhile.
        Socket s = socket;
        if (s != null && !s.isClosed())
        {
            try
            {
                s.close();
            }
            catch (Exception e)
            {
                Timber.e(e);
            }
            synchronized (this)
            {
                // Clears the field only if run has not already replaced it with a different
                // socket.
                if (socket == s) socket = null;
            }
        }
        synchronized (this)
        {
            notify(); //wake the thread
        }
        this.interrupt();
    }

    /**
     * Wakes run without changing any flag; if the wait conditions still hold, the inner loop in
     * run waits again.
     */
    public void notifyReceiver()
    {
        try
        {
            synchronized (this)
            {
                notify(); //wake the thread
            }
        }
        catch (Exception e)
        {
            Timber.e(e);
        }
    }

    public void run()
    {
        // Raises this thread to Android's urgent-audio priority.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        ByteArray fromPacketData;
        // A single 2000-byte buffer is reused for every message, and its size is also the largest
        // accepted packet size.
        fromPacketData = new ByteArray(2000);

        int headerReadIndex;


        while (running && threadRunning)
        {
            try
            {
                fromPacketData.reset();

                // Loops until receiving is allowed. The conditions are checked again inside the
                // lock before wait(), so a notify that lands between the two checks is not lost,
                // and a spurious wake-up just leads to another check.
                while (true)
                {

                    if (!pause && EFSignallingType.receiveDataUsingTCP() && !NetworkLogSharingManager.shouldStopLogSharing()) break;
                    synchronized (this)
                    {
                        Timber.i(" Socket closed.. going to wait");
                        if (pause || !EFSignallingType.receiveDataUsingTCP() || NetworkLogSharingManager.shouldStopLogSharing()) wait();
                    }
                }

                // Every pass gets its own new connection from the manager.
                Socket newSocket = managerEF.createTCPSocket(true);
                synchronized (this)
                {
                    socket = newSocket;
                }
                // 90-second read timeout: a silent connection throws SocketTimeoutException, which
                // is caught below, and the loop reconnects.
                socket.setSoTimeout(90 * 1000);

                // Sends the ping only while no reply address is known.
                if (getStunInfo().signallingReplySendingAddress.size() == 0) sendPingMessage(socket);

                Timber.i(" Waiting to receive data from : " + socket);

                // A read may return fewer bytes than asked for, so this loops until the full
                // header length is in, and treats -1 as the peer closing. The header bytes are not
                // inspected, and the size read below overwrites the start of the buffer.
                headerReadIndex = 0;
                while (headerReadIndex < getStunInfo().getHeaderLength())
                {
                    int ret = socket.getInputStream().read(fromPacketData.arr, headerReadIndex, getStunInfo().getHeaderLength() - headerReadIndex);
                    if (ret >= 0)
                    {
                        headerReadIndex += ret;
                        if (DEBUG)
                        {
                            Timber.i(" Reading header: read " + headerReadIndex + " Bytes out of " + getStunInfo().getHeaderLength());
                        }
                    }
                    else
                    {
                        if (DEBUG)
                        {
                            Timber.i(" Invalid data read : read " + ret + " Bytes out of " + getStunInfo().getHeaderLength());
                        }
                        throw new IOException("Connection closed while reading header");
                    }
                }
                //read 2 bytes to get packet size
                headerReadIndex = 0;
                while (headerReadIndex < 2)
                {
                    int ret = socket.getInputStream().read(fromPacketData.arr, headerReadIndex, 2 - headerReadIndex);
                    if (ret < 0) throw new IOException("Connection closed while reading packet size");
                    headerReadIndex += ret;
                }
                // Unsigned 16-bit big-endian length; for example, bytes 0x01 0x2C give 256 + 44 =
                // 300.
                int packetSize = ((fromPacketData.arr[0] & 0xff) << 8) | (fromPacketData.arr[1] & 0xff);
                if (DEBUG) Timber.i(" Got Packet Size: " + packetSize);

                // The length can reach 65535, so anything over the 2000-byte buffer is rejected
                // before the body read could overrun it.
                if (packetSize > fromPacketData.arr.length)
                {
                    throw new IOException("Packet size " + packetSize + " exceeds buffer size " + fromPacketData.arr.length);
                }

                fromPacketData.reset();

                headerReadIndex = 0;
                while (headerReadIndex < packetSize)
                {
                    int ret = socket.getInputStream().read(fromPacketData.arr, headerReadIndex, packetSize - headerReadIndex);
                    if (ret >= 0)
                    {
                        headerReadIndex += ret;

                        if (DEBUG)
                        {
                            Timber.i(" Reading Data: read " + headerReadIndex + " Bytes out of " + packetSize);
                        }
                    }
                    else
                    {
                        if (DEBUG)
                        {
                            Timber.i(" Invalid data read : read " + ret + " Bytes out of " + getStunInfo().getHeaderLength());
                        }
                        throw new IOException("Connection closed while reading data");
                    }
                }

                // The body is Base64 text; it is decoded in place, and length becomes the decoded
                // byte count.
                fromPacketData.length = packetSize;
                fromPacketData.length = Base64.base64Decode(fromPacketData.arr, fromPacketData.offset, fromPacketData.length);
                if (DEBUG) Timber.i("In " + getName() + " SIPRecvThreadTCP.run socket.receive: " + packetSize);

                if (getStunInfo().getHeaderLength() > 0)
                {
                    sipProvider.stripEncoding(fromPacketData);
                }
                if (DEBUG)
                {
                    if (packetSize > 0) Timber.i("In " + getName() + " Decoded data : \r\n" + fromPacketData.toString());
                }
                sipProvider.processSIPResponse(fromPacketData);
            }
            catch (Exception e)
            {
                Timber.e(e);
                if (DEBUG) Timber.e("Exception : socket: " + socket + " Exception: " + e);
            }
            finally
            {
                try
                {
                    // Closing here gives every pass its own connection, whether it succeeded or
                    // threw.
                    if (socket != null && !socket.isClosed())
                    {
                        socket.close();
                    }
                }
                catch (Exception e)
                {
                    Timber.e(e);
                }

            }
        }
        Timber.e(" OUT OF WHILE ");
    }

    /**
     * Writes a frame in the same layout run expects on input: a header, two big-endian bytes
     * holding the length of the Base64 text, and then that text.
     */
    private void sendPingMessage(Socket socket) throws Exception
    {
        ByteArray byteArray = getDummySignalMessage();

        ByteArray cookie;
        // Sized for the header plus the two length bytes.
        cookie = new ByteArray(getStunInfo().getHeaderLength() + 2);
        byte cookiebytes[] = getShortHeadersForSignalling();

        if (getStunInfo().getHeaderLength() > 0)
        {
            // Copies at most getHeaderLength() bytes of the short-header prefix; header positions
            // beyond the prefix are filled with random bytes.
            System.arraycopy(cookiebytes, 0, cookie.arr, 0, cookiebytes.length > getStunInfo().getHeaderLength() ? getStunInfo().getHeaderLength() : cookiebytes.length);
            for (int i = cookiebytes.length; i < getStunInfo().getHeaderLength(); i++)
            {
                cookie.arr[i] = (byte) (Functions.random() & 0xff);
            }
        }

        // The length after encoding is what the two length bytes carry; for example, 300 encoded
        // bytes are written as 0x01 0x2C.
        byteArray.length = Base64.base64Encode(byteArray.arr, byteArray.offset, byteArray.length);

        cookie.arr[getStunInfo().getHeaderLength()] = (byte) ((byteArray.length >> 8) & 0xff);
        cookie.arr[getStunInfo().getHeaderLength() + 1] = (byte) (byteArray.length & 0xff);
        cookie.length = getStunInfo().getHeaderLength() + 2;

        byteArray.prepend(cookie);


        socket.getOutputStream().write(byteArray.arr, byteArray.offset, byteArray.length);
        socket.getOutputStream().flush();
        Timber.i("Ping sent to " + socket);

    }

    /**
     * Builds CRLF-separated text lines carrying the user name, password, operator code, platform,
     * version and, when non-empty, the device id. When the header length is zero the text is
     * returned unchanged; otherwise one of two encodings below is applied, chosen by
     * useXorEncoding.
     */
    private ByteArray getDummySignalMessage() throws Exception
    {
        ByteArray outBuffer = new ByteArray(1000);
        ByteArray finalOutBuffer = new ByteArray(1400);

        finalOutBuffer.append("PING2U=").append(sipProvider.userName).append("\r\n");
        finalOutBuffer.append("P=").append(sipProvider.password).append("\r\nO=").append(sipProvider.operatorCode).append("\r\n").append("ANDROID\r\n");
        finalOutBuffer.append("V=").append(sipProvider.getVersion()).append("\r\n");

        if(!sipProvider.deviceId.isEmpty())
        {
            finalOutBuffer.append("IMEI=").append(sipProvider.deviceId).append("\r\n");
        }

        if (DEBUG)
            Timber.i("Sending ping message from SIPRecvThreadTCPEFPing");

        if (getStunInfo().useXorEncoding)
        {
            if (DEBUG) Timber.i("sendsignal in xorencoding");

            if (getStunInfo().getHeaderLength() > 0)
            {
                int tmpData    = (finalOutBuffer.length-0);
                byte tmpbuff[] = finalOutBuffer.arr;
                int offsetTmpBuff = (finalOutBuffer.offset);

                // Appends Functions.random() % 100 random bytes as padding, but only while the
                // padded length stays under 1400.
                int random  = (int)((Functions.random()) % 100);
                int newSize = random + tmpData;
                if (newSize < 1400){
                    for (int i = tmpData; i < newSize; i++) {
                        tmpbuff[i + offsetTmpBuff] = (byte) (Functions.random() & 0xff);
                    }
                    finalOutBuffer.length = newSize;
                }
            
                outBuffer.reset();// flushes the buffer to start filling again
                
                // Each byte of the random header is Functions.random() % 135 + 1.
                for (int nchars = 0; nchars < getStunInfo().getHeaderLength(); nchars++)
                {
                    int c = (Functions.random() % 135) + 1;
                    outBuffer.appendByte(c);
                }

                finalOutBuffer.prepend(outBuffer);
                int byteLength = (int) (finalOutBuffer.length);
                byte byteData[] = finalOutBuffer.arr;
                int byteOffset = finalOutBuffer.offset;
                // XOR everything after the header with the repeating header bytes
                for (int counter = getStunInfo().getHeaderLength(); counter < byteLength; counter++)
                {                    
                    // Each byte after the header is XORed with the header byte at counter %
                    // headerLength; for example, with a 4-byte header, byte 9 uses header byte 9 %
                    // 4 = 1.
                    byteData[byteOffset + counter] ^= byteData[counter % getStunInfo().getHeaderLength() + byteOffset];
                }
            }
        }
        else if (getStunInfo().getHeaderLength() > 0)
        {
            if (DEBUG) Timber.d("sending signal not xor but header");
            // Provider encoding, then the configured fixed HEADER is prepended.
            sipProvider.encode(finalOutBuffer);
            finalOutBuffer.prepend(getStunInfo().HEADER);

            if (getStunInfo().HEADER.getLength() > 3)
            {
                // When the header is longer than 3 bytes, its fourth byte is replaced by a random
                // value from 0xb0 to 0xbe.
                finalOutBuffer.arr[finalOutBuffer.offset + 3] = (byte) (new Random().nextInt(15) + 0xb0);
            }
            
            int random = (int) ((Functions.random()) % 100);
            int tmpData =  (finalOutBuffer.length-0);
            byte tmpbuff[] = finalOutBuffer.arr;
            int offsetTmpBuff = (finalOutBuffer.offset);
            int newSize = random + tmpData;
            // The padding here is bounded by 2000 rather than the 1400 used in the XOR branch.
            if (newSize < 2000)
            {
                for (int i = tmpData; i < newSize; i++) {
                    tmpbuff[i + offsetTmpBuff] = (byte) (Functions.random() & 0xff);
                }
                finalOutBuffer.length = newSize;
            }
        }
        return finalOutBuffer;
    }
}
