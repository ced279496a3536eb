package com.elvalio.itelmobiledialer.servermanager;

import com.elvalio.itelmobiledialer.net.ClientWebsocket;
import com.elvalio.itelmobiledialer.net.PseudoSSLSocket;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.protocol.builder.HTTPMessageBuilder;
import com.elvalio.itelmobiledialer.protocol.builder.IMAPMessageBuilder;
import com.elvalio.itelmobiledialer.protocol.builder.MQTTMessageBuilder;
import com.elvalio.itelmobiledialer.protocol.builder.RTMPMessageBuilder;
import com.elvalio.itelmobiledialer.protocol.builder.SSHConnectionManager;
import com.elvalio.itelmobiledialer.protocol.builder.TLSMessageBuilder;
import com.elvalio.itelmobiledialer.protocol.domain.DNSImplementation;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import timber.log.Timber;

/**
 * Owns one TCP connection whose handshake and framing depend on the extension. run() connects,
 * runs the handshake, then receives frames until shutdown. Sends are capped by messageTobeSent,
 * after which the receiver only receives.
 */
public class TCPReceiver extends Thread {
    /**
     * The socket.
     */
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private IMAPMessageBuilder imapMessageBuilder;
    private RTMPMessageBuilder rtmpMessageBuilder;
    private SSHConnectionManager sshConnectionManager;
    /**
     * The tcpSocketManager.
     */
    private TCPSocketManager tcpSocketManager;
    /**
     * The running.
     */
    private boolean running;
    /**
     * The extension.
     */
    private String extension;
    /**
     * The SocketAddress.
     */
    private InetSocketAddress socketAddress;
    /**
     * The header.
     */
    private ByteArray header;
    private String domain;
    /**
     * The signalBuffer.
     */
    private ByteArray signalReceiveBuffer, signalSendBuffer;
    private static final int BUFFER_SIZE = 4096;
    private boolean waitForInitialization;
    /**
     * Receive only thread after sometime so that others can send
     */
    private boolean receiveOnly;
    public boolean runningForMedia;
    private int messageTobeSent;
    private static byte[] SSL_HEADER = new byte[]{(byte) 0x17, 3, 3};
    private static int ID = 0;

    /**
     * Synchronized so receivers created concurrently get distinct thread-name suffixes.
     */
    private static synchronized int getNewID() {
        int retval = ID;
        ID++;
        return retval;
    }

    public TCPReceiver(TCPSocketManager tcpSocketManager, InetSocketAddress inetSocketAddress, String extension,
                       ByteArray header, String domain) {
        // Integer.MAX_VALUE leaves the send count effectively unlimited.
        this(tcpSocketManager, inetSocketAddress, extension, header, Integer.MAX_VALUE, domain);
    }

    public TCPReceiver(TCPSocketManager tcpSocketManager, InetSocketAddress inetSocketAddress, String extension,
                       ByteArray header, int messageTobeSent, String domain) {
        super("TCPReceiver_" + extension + "_" + getNewID());
        this.tcpSocketManager = tcpSocketManager;
        this.extension = extension;
        this.socketAddress = inetSocketAddress;
        this.header = header;
        this.messageTobeSent = messageTobeSent;
        this.domain = domain;
        signalReceiveBuffer = new ByteArray(BUFFER_SIZE);
        signalSendBuffer = new ByteArray(BUFFER_SIZE);

        runningForMedia = false;
    }

    private void initializeSocket() throws Exception {
        switch (extension) {
            case "116":
            case "503": {
                // Extensions 116 and 503 get their socket from ClientWebsocket; every other case
                // opens a plain socket and runs its own handshake on it.
                socket = ClientWebsocket.createSSLSocket(socketAddress.getAddress(), socketAddress.getPort());
                break;
            }
            case "501": {
                socket = new Socket(socketAddress.getAddress(), socketAddress.getPort());
                // Handshakes borrow signalReceiveBuffer as scratch space; receiveOnePacket resets
                // it before each frame.
                if (!TLSMessageBuilder.performHandShake(socket, signalReceiveBuffer.arr)) {
                    throw new Exception("TLS Handshake failed");
                }
                break;
            }
            case "502": {
                socket = new Socket(socketAddress.getAddress(), socketAddress.getPort());
                rtmpMessageBuilder = new RTMPMessageBuilder();
                if (!rtmpMessageBuilder.performHandShake(socket, signalReceiveBuffer.arr)) {
                    throw new Exception("RTMP Handshake failed");
                }
                break;
            }
            case "505":
                socket = new Socket(socketAddress.getAddress(), socketAddress.getPort());
                sshConnectionManager = new SSHConnectionManager();
                if (!sshConnectionManager.startClientHandShake(socket)) {
                    throw new Exception("SSH Handshake failed");
                }
                break;
            case "506": {
                socket = new Socket(socketAddress.getAddress(), socketAddress.getPort());
                if (!PseudoSSLSocket.startClientHandshake(socket, domain, signalReceiveBuffer.arr)) {
                    throw new Exception("SSL Handshake failed");
                }
                break;
            }
            case "507": {
                socket = new Socket(socketAddress.getAddress(), socketAddress.getPort());
                if (!MQTTMessageBuilder.startClientHandshake(socket)) {
                    throw new Exception("MQTT Handshake failed");
                }
                break;
            }
            case "509": {
                socket = new Socket(socketAddress.getAddress(), socketAddress.getPort());
                imapMessageBuilder = new IMAPMessageBuilder();
                if (!IMAPMessageBuilder.performHandShake(socket, signalReceiveBuffer.arr)) {
                    throw new Exception("IMAP Handshake failed");
                }
                break;
            }
            default: {
                socket = new Socket(socketAddress.getAddress(), socketAddress.getPort());
            }
        }
        // A read that sees no data for 120 s throws, which ends run() and shuts the receiver down.
        // TcpNoDelay sends small frames without waiting to coalesce them.
        socket.setSoTimeout(120000);
        socket.setTcpNoDelay(true);
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
    }

    @Override
    public void run() {
        running = true;
        receiveOnly = false;
        if (SIPProvider.DEBUG) {
            Timber.i("Starting " + getName());
        }
        try {
            // sendMessage sleeps while this flag is true, so nothing is written during the
            // handshake.
            waitForInitialization = true;
            initializeSocket();
            waitForInitialization = false;

            if (SIPProvider.DEBUG) {
                Timber.i("Started " + getName() + " messageTobeSent: " + messageTobeSent);
            }

            // Any exception, such as a timeout or a rejected length, leaves the loop, and finally
            // always releases the socket.
            while (running) {
                receiveOnePacket();
            }

        } catch (Exception e) {
            if (SIPProvider.DEBUG) {
                Timber.e(e);
            }
        } finally {
            shutdown();
        }
    }

    private void receiveOnePacket() throws Exception {
        signalReceiveBuffer.reset();
        int expectedLength = 0;
        int headerLen = 0;
        // The header is optional; without one, headerLen stays 0.
        if (header != null) {
            headerLen = header.length;
        }

        switch (extension) {
            case "116": {// DNS ver should 0x1234 or 0x0000
                signalReceiveBuffer.length = Functions.readByte(inputStream, 0, signalReceiveBuffer.arr,
                        signalReceiveBuffer.offset);
                // The parsed payload length replaces the raw byte count.
                signalReceiveBuffer.length = DNSImplementation.parseDNSResponse(signalReceiveBuffer.arr, signalReceiveBuffer.offset, signalReceiveBuffer.length);
                break;
            }
            case "500":
            case "503": {
                // Frame layout is header, a two-byte length, then the payload. With headerLen 4,
                // six bytes are read, the length sits at offset+4, and the payload overwrites it.
                // The buffer then holds the header plus the payload, with a length of
                // expectedLength+4.
                Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, headerLen +
                        2);
                expectedLength = Functions.byteArrayToint(signalReceiveBuffer.arr, signalReceiveBuffer.offset + headerLen);
                checkReceiveLength(signalReceiveBuffer.offset + headerLen, expectedLength);
                Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset + headerLen, expectedLength);
                signalReceiveBuffer.length = expectedLength + headerLen;
                break;
            }
            case "501": {
                // Fixed 3-byte prefix: five bytes are read, the length comes from bytes 3–4, then
                // the payload is read from offset, overwriting the prefix so only the payload
                // remains.
                headerLen = 3;

                Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, 2 +
                        headerLen);
                expectedLength = Functions.byteArrayToint(signalReceiveBuffer.arr, signalReceiveBuffer.offset + headerLen);
                checkReceiveLength(signalReceiveBuffer.offset, expectedLength);
                signalReceiveBuffer.length = Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, expectedLength);
                break;
            }
            case "502": {
                // The two-byte length prefix is overwritten by the payload read from the same
                // offset.
                Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, 2);
                expectedLength = Functions.byteArrayToint(signalReceiveBuffer.arr, signalReceiveBuffer.offset);
                checkReceiveLength(signalReceiveBuffer.offset, expectedLength);
                signalReceiveBuffer.length = Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, expectedLength);
                break;
            }
            case "504": {
                signalReceiveBuffer.length = HTTPMessageBuilder.receiveData(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset);
                // In media mode, a two-byte length follows the header and is dropped before the
                // message is passed on.
                if (runningForMedia) {
                    signalReceiveBuffer.dropBytes(signalReceiveBuffer.offset + headerLen, 2); //drop length
                }
                break;
            }
            case "505": {
                signalReceiveBuffer.length = sshConnectionManager.getDataFromSSHStream(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset);
                break;
            }
            case "506": {
                // Five-byte prefix with the length at bytes 3–4; the payload overwrites the
                // prefix.
                Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, 5);
                expectedLength = Functions.byteArrayToint(signalReceiveBuffer.arr, signalReceiveBuffer.offset + 3);
                checkReceiveLength(signalReceiveBuffer.offset, expectedLength);
                signalReceiveBuffer.length = Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, expectedLength);
                break;
            }
            case "507": {
                signalReceiveBuffer.length = MQTTMessageBuilder.readBytes(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset);
                if (runningForMedia) {
                    signalReceiveBuffer.dropBytes(signalReceiveBuffer.offset + headerLen, 2); //drop length
                }
                break;
            }
            case "509": {
                // 41-byte prefix followed by a two-byte length at offset+41; the payload read from
                // offset overwrites both.
                headerLen = 41;

                Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, headerLen + 2);
                expectedLength = Functions.byteArrayToint(signalReceiveBuffer.arr, signalReceiveBuffer.offset + headerLen);
                checkReceiveLength(signalReceiveBuffer.offset, expectedLength);
                signalReceiveBuffer.length = Functions.readByte(inputStream, signalReceiveBuffer.arr, signalReceiveBuffer.offset, expectedLength);
                break;
            }
        }

        if (SIPProvider.DEBUG) {
            Timber.i("In " + getName() + " headerLen: " + headerLen + " received data length: " + signalReceiveBuffer.length);
        }
        // Empty results, such as a parse that yields nothing, are not passed on.
        if (signalReceiveBuffer.length > 0) {
            tcpSocketManager.processReceivedMessgage(signalReceiveBuffer);
        }
    }

    private void checkReceiveLength(int position, int length) throws IOException {
        // Rejects negative lengths and any that would run past the end of the array. With a
        // 4096-byte array and position 4, the largest accepted length is 4092.
        if (length < 0 || position < 0 || length > signalReceiveBuffer.arr.length - position) {
            throw new IOException("Invalid message length: " + length);
        }
    }

    /**
     * Send message.
     *
     * @param arr    the arr
     * @param off    the off
     * @param length the length
     * @return true, if the message was written
     * @throws IOException          Signals that an I/O exception has occurred.
     * @throws InterruptedException the interrupted exception
     */
    public boolean sendMessage(byte[] arr, int off, int length) throws IOException, InterruptedException {
        // Once the quota is spent or receive-only is set, every later call returns false, and the
        // caller has to use another receiver.
        if (receiveOnly || messageTobeSent <= 0) {
            // ave bye shudu ekbar receive korbo
            setAsReceiveOnly();
            return false;
        }

        if (outputStream != null && !socket.isClosed()) {
            if (SIPProvider.DEBUG) {
                Timber.i("Sending message using " + getName() + " length: " + length + " messageTobeSent: " + messageTobeSent);
            }
            // The count drops before the write, so a write that then fails still uses up quota.
            messageTobeSent--;
        } else {
            return false;
        }

        while (waitForInitialization) {
            Thread.sleep(20L);
        }

        // Synchronized so concurrent senders do not interleave in the shared signalSendBuffer or
        // on the stream.
        synchronized (this) {
            encodeMessage(arr, off, length);
            outputStream.write(signalSendBuffer.arr, signalSendBuffer.offset, signalSendBuffer.length);
        }
        return true;
    }

    private void encodeMessage(byte[] arr, int off, int length) {
        // The send buffer is reused for every message, so each frame is rebuilt from index 0.
        signalSendBuffer.offset = 0;
        signalSendBuffer.length = 0;
        switch (extension) {
            case "116": {
                if (SIPProvider.DEBUG) Timber.i("Creating dns packet with domain: " + domain);
                // The DNS request is built after a two-byte gap, then its length is written into
                // that gap. The total is the request length plus 2.
                signalSendBuffer.length = DNSImplementation.prepareDNSRequest(arr, off, length, signalSendBuffer.arr,
                        signalSendBuffer.offset + 2, domain, SIPProvider.getStunInfo().signallingPacketSendingLimit);
                Functions.putInt(signalSendBuffer.arr, signalSendBuffer.offset, signalSendBuffer.length);
                signalSendBuffer.length += 2;
                break;
            }
            case "504": {
                if (runningForMedia) {
                    // In media mode, the optional header and a two-byte payload length go in front
                    // before HTTP wrapping, matching the two bytes dropped on receive.
                    if (header != null && header.length > 0) {
                        System.arraycopy(header.arr, header.offset, signalSendBuffer.arr, signalSendBuffer.offset, header.length);
                        signalSendBuffer.length = header.length;
                    }
                    Functions.putInt(signalSendBuffer.arr, signalSendBuffer.offset + signalSendBuffer.length, length);
                    signalSendBuffer.length += 2;
                }
                signalSendBuffer.append(arr, off, length);
                signalSendBuffer.length = HTTPMessageBuilder.getRequest(signalSendBuffer.arr, signalSendBuffer.offset, signalSendBuffer.length);
                break;
            }
            case "501": {
                signalSendBuffer.append(arr, off, length);
                signalSendBuffer.length = TLSMessageBuilder.createPacket(signalSendBuffer.arr, signalSendBuffer.offset, signalSendBuffer.length);
                break;
            }
            case "502": { //rtmp 502
                signalSendBuffer.append(arr, off, length);
                signalSendBuffer.length = rtmpMessageBuilder.createPacket(signalSendBuffer.arr, signalSendBuffer.offset, signalSendBuffer.length);
                break;
            }
            case "505": {
                signalSendBuffer.copy(arr, off, length);
                sshConnectionManager.createSSHPacket(signalSendBuffer);
                break;
            }
            case "506": {
                // Frame is the SSL_HEADER bytes, a two-byte length, then the payload, so a
                // 100-byte payload becomes 105 bytes. The receive side reads the same five-byte
                // prefix with the length at bytes 3–4.
                signalSendBuffer.append(SSL_HEADER);
                Functions.putInt(signalSendBuffer.arr, signalSendBuffer.offset + signalSendBuffer.length, length);
                signalSendBuffer.length += 2;
                signalSendBuffer.append(arr, off, length);
                break;
            }
            case "507": {
                if (runningForMedia) {
                    // In media mode, a two-byte length goes at index 0, matching the two bytes
                    // dropped on receive.
                    Functions.putInt(signalSendBuffer.arr, signalSendBuffer.offset, length);
                    signalSendBuffer.length += 2;
                }
                signalSendBuffer.append(arr, off, length);
                MQTTMessageBuilder.publish(signalSendBuffer);
                break;
            }
            case "509": {
                signalSendBuffer.append(arr, off, length);
                signalSendBuffer.length = imapMessageBuilder.createPacket(signalSendBuffer.arr, signalSendBuffer.offset, signalSendBuffer.length);
                break;
            }
            default: {
                // Frame is the optional header, a two-byte length, then the payload, the layout
                // the 500/503 receive path reads. A 4-byte header with a 100-byte payload gives
                // 106 bytes.
                if (header != null && header.length > 0) {
                    System.arraycopy(header.arr, header.offset, signalSendBuffer.arr, signalSendBuffer.offset, header.length);
                    signalSendBuffer.length = header.length;
                }
                Functions.putInt(signalSendBuffer.arr, signalSendBuffer.offset + signalSendBuffer.length, length);
                signalSendBuffer.length += 2;
                signalSendBuffer.append(arr, off, length);
            }
        }
    }

    /**
     * Checks if is receive only.
     *
     * @return true, if is receive only
     */
    public boolean isReceiveOnly() {
        return receiveOnly;
    }

    /**
     * Checks if is available for sending.
     *
     * @return true, if not receive only and still running
     */
    public boolean isAvailableForSending() {
        return !isReceiveOnly() && running;
    }

    /**
     * Marks this receiver as receive only.
     */
    private void setAsReceiveOnly() {
        receiveOnly = true;
    }

    /**
     * Shutdown.
     */
    public void shutdown() {
        Timber.i("Shutting down: %s", getName());
        // Clearing waitForInitialization releases any sender polling it, and receiveOnly makes
        // later sends return false. run() also calls this from finally, so it can run twice.
        running = false;
        receiveOnly = true;
        waitForInitialization = false;
        // Each close has its own try, so a null or failing stream, as after a failed connect, does
        // not skip the remaining closes.
        try {
            inputStream.close();
        } catch (Exception e) {

        }
        try {
            outputStream.close();
        } catch (Exception e) {

        }
        try {
            socket.close();
        } catch (Exception e) {

        }
    }
}
