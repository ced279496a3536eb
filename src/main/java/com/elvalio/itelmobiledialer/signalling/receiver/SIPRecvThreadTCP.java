package com.elvalio.itelmobiledialer.signalling.receiver;

import com.elvalio.itelmobiledialer.signalling.ConnectivityChecker;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.manager.PingSocketRemover;
import com.elvalio.itelmobiledialer.signalling.sipUtil.Base64;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

import timber.log.Timber;

/**
 * Receiver for TCP signalling. Each frame is a fake header of the STUN header length, a two-byte
 * big-endian length and the body, which goes to SIPProvider.processSIPResponse.
 */
public class SIPRecvThreadTCP extends Thread {
    public Socket socket = null;
    public int index = -1;
    /**
     * False marks a socket this class closed itself, through pause, close or change. The finally
     * block in run() then does not ask PingSocketRemover for a replacement.
     */
    boolean createNewSocket = true;
    PingSocketRemover pingSocketRemover;
    boolean isPingReceiver;
    public volatile boolean pause;
    volatile boolean threadRunning;
    private SIPProvider sipProvider;

    public SIPRecvThreadTCP(SIPProvider networkProvider, String name, Socket soc, PingSocketRemover socketManager, boolean pingReceiver) {
        super(name);
        sipProvider = networkProvider;
        pingSocketRemover = socketManager;
        isPingReceiver = pingReceiver;

        Timber.w(" new SIPRecvThreadTCP() : " + name);

        if (soc != null) {
            socket = soc;

            try {
                soc.setSoTimeout(30 * 1000);
            } catch (Exception e) {
                Timber.e(e);
            }

            pause = false;
        } else {
            pause = true;
        }
        threadRunning = true;
    }

    public void changeSocket(Socket soc, int from) {
            // The whole swap runs under this monitor; the inner synchronized on the same object is
            // reentrant.
            synchronized (this) {
                Timber.w("changeSocket called from : " + from);

                if (SIPProvider.DEBUG) {
                    Timber.i("resumeReceiving()");
                }

                if (socket != null && !socket.isClosed()) {
                    createNewSocket = false;

                    try {
                        socket.close();
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    socket = null;
                }
                if (SIPProvider.DEBUG) {
                    Timber.i("Closed old socket");
                }

                // wait a bit ...
                try {
                    sleep(5);
                } catch (Exception e) {
                }

                socket = soc;
                if (SIPProvider.DEBUG) {
                    Timber.i("Assigned new socket: " + socket.getRemoteSocketAddress());
                }

                index = from;
                pause = false;

                // notify thread ...
                synchronized (this) {
                    notify();
                }

                // Set back to true only once the new socket is in place, so failures on the new
                // socket do request a replacement.
                createNewSocket = true;
                Timber.w("notified");
            }
    }

    /**
     * Closing the socket also breaks a blocking read in run(). createNewSocket false keeps that
     * failure from requesting a new socket.
     */
    public void pauseReceiving() {
        Timber.w("pauseReceiving()");
        pause = true;

        if (socket != null && !socket.isClosed()) {
            createNewSocket = false;
            try {
                socket.close();
            } catch (Exception e) {
                Timber.e(e);
            }
            socket = null;
        }

    }

    /**
     * The flag is cleared first so the woken or interrupted loop exits instead of waiting again.
     */
    public void closeReceiver() {
        Timber.w("closeReceiver()");
        threadRunning = false;

        if (socket != null && !socket.isClosed()) {
            createNewSocket = false;
            try {
                socket.close();
            } catch (Exception e) {
                Timber.e(e);
            }
            socket = null;
        }

        // notify thread ...
        synchronized (this) {
            notify();
        }

        this.interrupt();
    }

    public void run() {
        ByteArray bmsg = new ByteArray(2000);
        int leng;
        int noOfReadBytes;
        int length;
        while (SIPProvider.running && threadRunning) {
            bmsg.reset();
            Socket readSocket = socket;
            boolean frameHandled = false;
            try {
                // check if we need to wait ...
                if (pause || socket == null || socket.isClosed()) {
                    synchronized (this) {
                        Timber.i(" Socket closed.. going to wait");
                        if (pause || socket == null || socket.isClosed()) {
                            wait();
                        }
                    }
                }

                readSocket = socket;
                Timber.i(" Waiting to receive data");
                // read out the prepended number of bytes
                leng = 0;
                // The fake header is read and discarded; the length read below overwrites it at
                // offset 0. A negative read (end of stream) ends this receive with an IOException.
                while (leng < SIPProvider.getStunInfo().getHeaderLength()) {
                    noOfReadBytes = socket.getInputStream().read(bmsg.arr, leng, (SIPProvider.getStunInfo().getHeaderLength() - leng));

                    leng += noOfReadBytes;
                    if (noOfReadBytes >= 0) {
                        if (SIPProvider.DEBUG) {
                            Timber.i(" Reading header: read " + leng + " Bytes out of " + SIPProvider.getStunInfo().getHeaderLength());
                        }
                    } else {
                        if (SIPProvider.DEBUG) {
                            Timber.i(" Invalid data read : read " + noOfReadBytes + " Bytes out of " + SIPProvider.getStunInfo().getHeaderLength());
                        }
                        throw new IOException("End of stream");
                    }
                }

                // two-byte big-endian packet size
                leng = 0;
                while (leng < 2) {
                    noOfReadBytes = socket.getInputStream().read(bmsg.arr, leng, 2 - leng);
                    if (noOfReadBytes < 0) {
                        throw new IOException("End of stream");
                    }
                    leng += noOfReadBytes;
                }

                // Example: bytes 0x01 0x2C give 1 << 8 + 44 = 300.
                length = ((int) bmsg.arr[0] & 0xff);
                length <<= 8;
                length += ((int) bmsg.arr[1] & 0xff);
                if (SIPProvider.DEBUG) {
                    Timber.i(" Got Packet Size: " + length);
                }
                bmsg.reset();

                // Frames larger than the 2000-byte buffer are drained in buffer-sized chunks and
                // skipped, so the next read starts at the following frame.
                if (length > bmsg.arr.length) {
                    if (SIPProvider.DEBUG) {
                        Timber.i(" Packet Size " + length + " exceeds buffer size " + bmsg.arr.length + ", discarding");
                    }
                    int remaining = length;
                    while (remaining > 0) {
                        noOfReadBytes = socket.getInputStream().read(bmsg.arr, 0, Math.min(remaining, bmsg.arr.length));
                        if (noOfReadBytes < 0) {
                            break;
                        }
                        remaining -= noOfReadBytes;
                    }
                    bmsg.reset();
                    frameHandled = true;
                    continue;
                }

                // read the data ...
                leng = 0;
                // read may return fewer bytes than asked, so it loops until length bytes are in.
                while (leng < length) {
                    noOfReadBytes = socket.getInputStream().read(bmsg.arr, leng, length - leng);

                    leng += noOfReadBytes;
                    if (noOfReadBytes >= 0) {
                        if (SIPProvider.DEBUG) {
                            Timber.i(" Reading Data: read " + leng + " Bytes out of " + length);
                        }
                    } else {
                        if (SIPProvider.DEBUG) {
                            Timber.i(" Invalid data read : read " + noOfReadBytes + " Bytes out of " + SIPProvider.getStunInfo().getHeaderLength());
                        }
                        throw new IOException("End of stream");
                    }
                }
                bmsg.length = length;

                //In this part code look for ETI-FREE modification.
                if (SIPProvider.network == ConnectivityChecker.NetworkType.ETI_FREE) {
                    // On ETI_FREE networks the body is Base64; it is decoded in place and
                    // bmsg.length becomes the decoded size.
                    bmsg.length = Base64.base64Decode(bmsg.arr, bmsg.offset, bmsg.length);
                }
                // After a received frame, later failures on this socket request a replacement
                // again.
                createNewSocket = true;
                if (SIPProvider.DEBUG) {
                    Timber.i("In " + this.getName() + " SIPRecvThreadTCP.run socket.receive: " + length);
                }

                // Remove Fake Header
                if (SIPProvider.getStunInfo().getHeaderLength() > 0) {

                    //Removing header from bmsg and length
                    sipProvider.stripEncoding(bmsg);
                }

                if (SIPProvider.DEBUG) {
                    if (length > 0) {
                        Timber.i("In " + this.getName() + " Decoded data : \r\n" + bmsg.toString());
                    }
                }
                // Process here ...
                if (length > 0) {
                    sipProvider.processSIPResponse(bmsg);
                }
                frameHandled = true;
            }
            catch (SocketTimeoutException ste) {
                if (SIPProvider.DEBUG) {
                    Timber.e("SocketTimeoutException :  from: " + socket);
                }
                // Timeouts and index errors set createNewSocket so the finally block requests a
                // replacement; index errors also pause the loop.
                createNewSocket = true;
            } catch (ArrayIndexOutOfBoundsException aiobe) {
                pause = true;
                if (SIPProvider.DEBUG) {
                    if (socket != null) {
                        Timber.e("ArrayIndexOutOfBoundsException : Socket: " + socket);
                    }
                }
                createNewSocket = true;
            }
            catch (Exception e) {
                Timber.e(e);
                // Other exceptions pause, unless changeSocket already assigned a new socket, without
                // touching createNewSocket, so a socket closed by pauseReceiving or closeReceiver is not replaced.
                synchronized (this) {
                    if (socket == readSocket) {
                        pause = true;
                    }
                }
                if (SIPProvider.DEBUG) {
                    Timber.e("Exception : socket: " + socket + " Exception: " + e);
                }
            }
            finally {
                // Only a receiver given a PingSocketRemover requests a replacement; the socket is
                // closed before it is reported.
                if (pingSocketRemover != null && createNewSocket && !frameHandled && socket == readSocket) {
                    try {
                        if (socket != null && !socket.isClosed()) {
                            socket.close();
                        }
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    Timber.e("Requesting to create new socket");
                    pingSocketRemover.removePingSocket(socket, "finally");
                }
            }
        }
        Timber.e(" OUT OF WHILE ");
    }
}
