/*
 * Receives signalling over UDP, one datagram per pass. It waits until not paused, log sharing
 * allows it and a reply address is known, then binds a socket on a random local port, sends a
 * random number as text to the first reply address, and waits up to 40 seconds for a single
 * datagram. That datagram goes to processReceivedData together with the switch address. The socket
 * is closed in finally, so each exchange uses a new local port, and the control methods change
 * volatile flags and notify this object's monitor.
 */
package com.elvalio.itelmobiledialer.signalling.receiver;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.NetworkLogSharingManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import timber.log.Timber;

import static com.elvalio.itelmobiledialer.signalling.SIPProvider.DEBUG;
import static com.elvalio.itelmobiledialer.signalling.SIPProvider.getStunInfo;
import static com.elvalio.itelmobiledialer.signalling.SIPProvider.running;

public class SIPRecvThreadUDPEF extends Thread
{
    private SIPProvider sipProvider;
    volatile boolean pause;
    volatile boolean threadRunning;
    volatile boolean packetReceived;
    volatile DatagramSocket socket = null;
    public int index = -1;
    final Object duDummyLock = new Object();

    public SIPRecvThreadUDPEF(SIPProvider sipProvider, String threadName)
    {
        super(threadName);
        this.sipProvider = sipProvider;
        if (DEBUG) Timber.w(" new SIPRecvThread() : " + threadName);
        threadRunning = true;
    }

    /**
     * Clears pause and wakes run; no socket is passed in, because run binds its own through
     * getSocket.
     */
    public void changeSocket()
    {
        if (DEBUG) Timber.i("resumeReceiving()");
        pause = false;
        synchronized (this)
        {
            this.notify(); //wake the thread
        }
        Timber.w("notified");
    }

    /**
     * Only sets the flag: a receive that is already blocked continues until data arrives or the
     * 40-second timeout fires, and the following pass waits.
     */
    public void pauseReceiving()
    {
        if (DEBUG) Timber.w("pauseReceiving()");
        pause = true;
    }

    /**
     * Clears threadRunning, closes the socket so a blocked receive throws, then notifies and
     * interrupts so a thread parked in wait() leaves the loop.
     */
    public void closeReceiver()
    {
        Timber.w("closeReceiver()");
        threadRunning = false;
        if (socket != null && !socket.isClosed())
        {
            try
            {
                socket.close();
            }
            catch (Exception e)
            {
                Timber.e(e);
            }
            socket = null;
        }
        synchronized (this)
        {
            notify(); //wake the thread
        }
        this.interrupt();
    }

    @Override
    public void run()
    {
        ByteArray fromPacketData;
        DatagramPacket inPacket;

        fromPacketData = new ByteArray(2000);
        inPacket = new DatagramPacket(fromPacketData.arr, 2000);

        pause = false;

        while (running && threadRunning)
        {
            try
            {
                fromPacketData.reset();

                // Checked again inside the lock before wait(), so a notify that arrives between
                // the first check and the wait is not missed.
                if (pause || NetworkLogSharingManager.shouldStopLogSharing() || getStunInfo().signallingReplySendingAddress.size()==0)
                {
                    synchronized (this)
                    {
                        Timber.i(" Socket closed.. going to wait");
                        if (pause || NetworkLogSharingManager.shouldStopLogSharing() || getStunInfo().signallingReplySendingAddress.size()==0)
                        {
                            wait();
                        }
                    }
                }

                if (DEBUG) Timber.w("resumed for receiving");
                socket = getSocket();
                socket.setSoTimeout(40 * 1000);

                // The outgoing datagram is the decimal text of a random number, sent to the first
                // reply address before waiting for a reply on the same socket.
                String message = "" + com.elvalio.itelmobiledialer.protocol.builder.Functions.random();
                DatagramPacket sendPacket = new DatagramPacket(message.getBytes(), message.length());
                sendPacket.setSocketAddress(getStunInfo().signallingReplySendingAddress.get(0));
                socket.send(sendPacket);


                // Restores the full capacity, because each receive shrinks the packet length to
                // the size of the last datagram.
                inPacket.setLength(2000);
                if (DEBUG) Timber.i(" Waiting to receive data");
                socket.receive(inPacket);
                fromPacketData.length = inPacket.getLength();
                packetReceived = true;

                if (DEBUG) Timber.i(" SipRecvThread.run socket.receive: " + fromPacketData);
                sipProvider.processReceivedData(fromPacketData, sipProvider.switchAddress);
            }
            catch (SocketTimeoutException e)
            {
                if (DEBUG) Timber.w(e, " SIPRecvThread->SocketTimeoutException: for Socket: " + socket);
            }
            catch (InterruptedException e)
            {
                if (DEBUG) Timber.w(e, " SIPRecvThread->InterruptedException: for Socket: " + socket);
            }
            catch (SocketException e)
            {
                if (DEBUG) Timber.e(e, " SIPRecvThread->SocketException: for Socket: " + socket);
            }
            catch (Exception e)
            {
                if (DEBUG) Timber.e(e, " SIPRecvThread->Exception: for Socket: " + socket);
            }
            finally
            {
                try
                {
                    if (socket != null)
                    {
                        socket.close();
                    }
                }
                catch (Exception e)
                {
                }

            }
        }
        if (DEBUG) Timber.e("Out of while");
    }

    /**
     * Keeps trying random ports until a DatagramSocket binds, with no limit on the number of
     * attempts.
     */
    private DatagramSocket getSocket()
    {
        DatagramSocket newSocket    = null;
        do
        {
            // pick a fresh random port in [4000, 50000) on every attempt
            int generatedportNumber = (((((int) ((4000.0 + (Math.random() * 50000.0)))) & 0xffff) % 50000));

            // 4000 + random*50000 falls in [4000, 54000); % 50000 folds 50000–53999 down to
            // 0–3999, and this step lifts those values back up. For example, 52345 becomes 2345,
            // which becomes 6345.
            if (generatedportNumber < 4000)
                generatedportNumber += 4000;

            int port =  generatedportNumber;
            try
            {
                if (DEBUG) Timber.d("Trying to create new Socket at: " + port);
                newSocket = new DatagramSocket(port);
            }
            catch (SocketException e)
            {
                if (DEBUG) Timber.w("Could not create new Socket at: " + port +" for : "+e.getMessage());
            }
        } while (newSocket == null);
        return newSocket;
    }

}
