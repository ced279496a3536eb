/*
 * Receives datagrams on a socket supplied by its owner, Base64-decodes each one in place, and
 * passes the bytes to the STUN provider's processStunResponse with a tag and the sender's address.
 * Unlike the other receivers, it never creates or closes sockets per pass. The constructor or
 * changeSocket installs a socket, and when there is none, or it is closed or paused, the loop
 * waits on this object's monitor until changeSocket notifies it. closeReceiver clears
 * threadRunning, closes the socket and wakes the thread so the loop ends.
 */
package com.elvalio.itelmobiledialer.signalling.receiver;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.Base64;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import timber.log.Timber;

public class STUNRecvThreadBase64 extends Thread
{
    private SIPProvider sipProvider;
    volatile boolean pause;
    volatile boolean threadRunning;
    volatile boolean packetReceived;
    volatile DatagramSocket socket = null;
    public int index = -1;
    final Object duDummyLock = new Object();

    /**
     * A null socket makes the thread start paused, so run waits until changeSocket supplies one.
     */
    public STUNRecvThreadBase64(SIPProvider sipProvider, String threadName, final DatagramSocket soc)
    {
        super(threadName);
        this.sipProvider = sipProvider;
        this.socket = soc;
        if (SIPProvider.DEBUG)
        {
            Timber.w(" new SIPRecvThread() : " + threadName);
        }
        if (soc != null)
        {
            socket = soc;
            try
            {
                socket.setSoTimeout(30 * 1000);
            }
            catch (Exception e)
            {
                Timber.e(e);
            }
            pause = false;
        }
        else
        {
            pause = true;
        }
        threadRunning = true;
    }

    /**
     * Closing the old socket makes a receive blocked in run throw SocketException, so run goes
     * round the loop. After a 5 ms pause the new socket and index are installed with a 30-second
     * timeout, pause is cleared, and both monitors are notified. If soc is null, setSoTimeout
     * fails and is logged, socket stays null, and run keeps waiting.
     */
    public void changeSocket(DatagramSocket soc, int newIndex)
    {
        if (SIPProvider.DEBUG)
        {
            Timber.w("changeSocket called from : " + newIndex);
        }
        if (this.socket != null)
        {
            if (SIPProvider.DEBUG)
            {
                Timber.i(" Changing Signaling Socket. New socket is: " + soc + " and Old Socket is:" + socket);
            }
            try
            {
                this.socket.close();
            }
            catch (Exception e)
            {
            }
            this.socket = null;
        }
        try
        {
            sleep(5);
        }
        catch (Exception e)
        {
            Timber.e(e);
        }
        this.socket = soc;
        this.index = newIndex;
        try
        {
            socket.setSoTimeout(30 * 1000);
        }
        catch (Exception e)
        {
            Timber.e(e);
        }
        pause = false;
        synchronized (this)
        {
            this.notify(); //wake the thread
        }
        if (SIPProvider.DEBUG)
        {
            Timber.w("notified to resume receiving");
        }
        synchronized (duDummyLock)
        {
            duDummyLock.notify();
        }
    }

    /**
     * Clears packetReceived and notifies duDummyLock.
     */
    public void notifyDataSent()
    {
        packetReceived = false;
        synchronized (duDummyLock)
        {
            duDummyLock.notify();
        }
    }

    public void pauseReceiving()
    {
        if (SIPProvider.DEBUG)
        {
            Timber.w("pauseReceiving()");
        }
        pause = true;
    }

    /**
     * Clears threadRunning, closes the socket, notifies both monitors and interrupts this thread;
     * sleep is static, so the final 100 ms sleep runs on the calling thread.
     */
    public void closeReceiver()
    {
        if (SIPProvider.DEBUG)
        {
            Timber.w("closeReceiver()");
        }
        threadRunning = false;
        try
        {
            socket.close();
        }
        catch (Exception e)
        {
            Timber.e(e);
        }
        synchronized (this)
        {
            notify(); //wake the thread
        }
        synchronized (duDummyLock)
        {
            duDummyLock.notify();
        }
        this.interrupt();
        try
        {
            sleep(100);
        }
        catch (Exception e)
        {
            Timber.e(e);
        }
    }

    public void run()
    {
        ByteArray fromPacketData;
        DatagramPacket inPacket;

        fromPacketData = new ByteArray(2000);
        inPacket = new DatagramPacket(fromPacketData.arr, 2000);

        while (SIPProvider.running && threadRunning)
        {
            try
            {
                fromPacketData.reset();

                // After waking, run does not check again; if the socket is still missing or
                // closed, receive throws, the exception is caught below, and the next pass tests
                // the conditions again.
                if (pause || socket == null || socket.isClosed())
                {
                    synchronized (this)
                    {
                        if (SIPProvider.DEBUG)
                        {
                            Timber.i(" Socket closed.. going to wait");
                        }
                        if (pause || socket == null || socket.isClosed())
                        {
                            wait();
                        }
                    }
                }
                if (SIPProvider.DEBUG)
                {
                    Timber.w("resumed for receiving");
                }

                inPacket.setLength(2000);
                if (SIPProvider.DEBUG)
                {
                    Timber.i(" Waiting to receive data");
                }

                // Blocks for up to the 30-second timeout set by the constructor or changeSocket.
                socket.receive(inPacket);
                fromPacketData.length = inPacket.getLength();
                packetReceived = true;


                if (SIPProvider.DEBUG)
                {
                    Timber.w(" SipRecvThread.run socket.receive: " + inPacket.getLength() + " from : " + inPacket.getSocketAddress());
                }

                fromPacketData.length = Base64.base64Decode(fromPacketData.arr,fromPacketData.offset,fromPacketData.length);

                // The decoded length is passed so that only the decoded bytes of the reused buffer
                // are processed.
                sipProvider.stunProvider.processStunResponse(fromPacketData.arr, (int)fromPacketData.length, 2, "Base64 "+inPacket.getSocketAddress().toString());
            }
            catch (SocketTimeoutException e)
            {
                if (SIPProvider.DEBUG)
                {
                    Timber.w(" SIPRecvThread->SocketTimeoutException: for Socket: " + socket+" Exception: "+e);
                }
            }
            catch (InterruptedException e)
            {
                if (SIPProvider.DEBUG)
                {
                    Timber.w(" SIPRecvThread->InterruptedException: for Socket: " + socket+" Exception: "+e);
                }
            }
            catch (SocketException e)
            {
                if (SIPProvider.DEBUG)
                {
                    Timber.e(" SIPRecvThread->SocketException: for Socket: " + socket+" Exception: "+e);
                }
            }
            catch (Exception e)
            {
                if (SIPProvider.DEBUG)
                {
                    Timber.e(e,  " SIPRecvThread->Exception: for Socket: %s", socket);
                }
            }
        }
        if (SIPProvider.DEBUG)
        {
            Timber.e("Out of while");
        }
    }
}
