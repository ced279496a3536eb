package com.elvalio.itelmobiledialer.signalling.receiver;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

import timber.log.Timber;

/**
 * Receiver for UDP signalling: reads datagrams from its socket and hands each one, with its
 * sender, to SIPProvider.processReceivedData. It waits while paused or without an open socket.
 */
public class SIPRecvThread extends Thread {
    private final SIPProvider sipProvider;
    private final boolean isDUReceiver;
    public volatile boolean pause;
    public volatile DatagramSocket socket;
    public volatile int index = -1;
    private volatile boolean threadRunning = true;

    public SIPRecvThread(SIPProvider sipProvider, String name, DatagramSocket soc, boolean isDUReceiver) {
        super(name);
        this.sipProvider = sipProvider;
        this.isDUReceiver = isDUReceiver;
        this.socket = soc;
        pause = soc == null;
        if (soc != null) setTimeout(soc);
    }

    private static void setTimeout(DatagramSocket soc) {
        try {
            soc.setSoTimeout(30 * 1000);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void changeSocket(DatagramSocket soc, int newIndex) {
        DatagramSocket old = socket;
        if (old != null && old != soc && isDUReceiver) old.close();
        socket = soc;
        index = newIndex;
        if (soc != null) setTimeout(soc);
        pause = false;
        synchronized (this) {
            notify();
        }
    }

    public void notifyDataSent() {
        synchronized (this) {
            notify();
        }
    }

    public void pauseReceiving() {
        pause = true;
    }

    public void closeReceiver() {
        threadRunning = false;
        pause = true;
        synchronized (this) {
            notify();
        }
        interrupt();
    }

    @Override
    public void run() {
        ByteArray data = new ByteArray(4096);
        DatagramPacket packet = new DatagramPacket(data.arr, data.arr.length);
        while (threadRunning) {
            try {
                DatagramSocket s = socket;
                if (pause || s == null || s.isClosed()) {
                    synchronized (this) {
                        wait(1000);
                    }
                    continue;
                }
                data.reset();
                packet.setData(data.arr, 0, data.arr.length);
                s.receive(packet);
                data.length = packet.getLength();
                if (SIPProvider.DEBUG) Timber.d("%s received %d bytes from %s", getName(), data.length, packet.getSocketAddress());
                sipProvider.processReceivedData(data, (InetSocketAddress) packet.getSocketAddress());
            } catch (SocketTimeoutException ignored) {
            } catch (InterruptedException e) {
                if (!threadRunning) break;
            } catch (Exception e) {
                if (threadRunning && socket != null && !socket.isClosed()) Timber.e(e, "%s receive failed", getName());
            }
        }
    }
}
