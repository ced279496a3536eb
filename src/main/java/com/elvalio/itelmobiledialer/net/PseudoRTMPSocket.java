package com.elvalio.itelmobiledialer.net;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Random;

import timber.log.Timber;

/**
 * This class frames data over a plain TCP Socket: a handshake on connect, then length-prefixed
 * messages and padded media frames. Each connect call creates a new socket for the instance.
 */
public class PseudoRTMPSocket {

    private static final boolean REMOTE_LOG_ENABLE = false;
    String TAG = "PseudoRTMPSocket";

    private DatagramSocket logSocket = null;
    private InetSocketAddress logAddress = null;

    Socket tlsSocket;
    boolean handShakingDone;
    long timeStamp;
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray(); //String for converting bytes into hexadecimal format
    byte[] handshakeMessage1 = {0x43, 0x00, 0x64, 0x5f, 0x00, 0x00, 0x1a, 0x11, 0x00, 0x02,
            0x00, 0x0c, 0x63, 0x72, 0x65, 0x61,
            0x74, 0x65, 0x53, 0x74, 0x72, 0x65,
            0x61, 0x6d, 0x00, 0x40, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x05};

    byte[] handshakeMessage2 = {0x42, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x0a, 0x04, 0x00, 0x03, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, (byte) 0xEA, 0x60};

    byte[] handshakeMessage3 = {0x08, 0x00, 0x64, 0x62, 0x00, 0x00,
            0x31, 0x11, 0x01, 0x00, 0x00, 0x00,
            0x00, 0x02, 0x00, 0x07, 0x70, 0x75,
            0x62, 0x6c, 0x69, 0x73, 0x68, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x05, 0x02, 0x00, 0x10,
            0x74, 0x34, 0x30, 0x30, 0x4a, 0x39,
            0x31, 0x61, 0x64, 0x53, 0x6e, 0x74,
            0x65, 0x53, 0x6b, 0x49, 0x02, 0x00,
            0x06, 0x72, 0x65, 0x63, 0x6f, 0x72,
            0x64, (byte) 0xC2, 0x00, 0x03, 0x00,
            0x00, 0x00, 0x01, 0x00, 0x00, (byte) 0xEA, 0x60};

    byte[] handshakeMessage4 = {0x07, 0x00, 0x65, 0x35, 0x00, 0x00,
            0x2d, 0x09, 0x01, 0x00, 0x00, 0x00,
            0x17, 0x00, 0x00, 0x00, 0x00, 0x01,
            0x42, 0x00, 0x1f, (byte) 0xff, (byte) 0xe1, 0x00,
            0x19, 0x67, 0x42, (byte) 0x80, 0x1f, (byte) 0x96,
            0x54, 0x05, 0x01, (byte) 0xed, (byte) 0x80, (byte) 0xa8,
            0x40, 0x00, 0x00, 0x03,
            0x00, 0x40, 0x00, 0x00, 0x0a, 0x27,
            0x68, 0x48, (byte) 0x9a, (byte) 0x80, 0x01, 0x00,
            0x04, 0x68, (byte) 0xce, 0x35, 0x20};

    /**
     * This overload uses a fixed 60 s connect timeout and a 30 s handshake read timeout.
     */
    public void connect(InetSocketAddress add, String from) throws IOException {
        tlsSocket = new Socket();
        if (SIPProvider.DEBUG)
            Timber.i("Going to connect to: " + add + " with timeout: 60000 from: " + tlsSocket.getLocalPort());
        tlsSocket.connect(add, 60000);
        if (!tlsSocket.getTcpNoDelay())
            tlsSocket.setTcpNoDelay(true);
        if (SIPProvider.DEBUG)
            Timber.i("TLS Socket connected to: " + add + " with default timeout: 60000 with local port: " + tlsSocket.getLocalPort());
        Log(TAG, "TLS Socket connected to: " + add + " with default timeout: 60000");
        handShakingDone = false;
        performHandShake(30000, from);
    }

    public void connect(InetSocketAddress add, int timeout, String from) throws SocketException, IOException {
        tlsSocket = new Socket();
        if (SIPProvider.DEBUG)
            Timber.i("Going to connect to: " + add + " with timeout: " + timeout + " from: " + tlsSocket.getLocalPort());
        tlsSocket.connect(add, timeout);
        if (!tlsSocket.getTcpNoDelay())
            tlsSocket.setTcpNoDelay(true);
        // Only this overload enables TCP keep-alive.
        tlsSocket.setKeepAlive(true);
        if (SIPProvider.DEBUG)
            Timber.i("TLS Socket connected to: " + add + " with timeout: " + timeout + " with local port: " + tlsSocket.getLocalPort());
        Log(TAG, "TLS Socket connected to: " + add + " with default timeout: " + timeout);
        handShakingDone = false;
        performHandShake(timeout, from);
    }

    public void connect(InetSocketAddress add, int timeout, boolean handshake, String from) throws SocketException, IOException {
        tlsSocket = new Socket();
        if (SIPProvider.DEBUG)
            Timber.i("Going to connect to: " + add + " with timeout: " + timeout + " from: " + tlsSocket.getLocalPort());
        tlsSocket.connect(add, timeout);
        if (!tlsSocket.getTcpNoDelay())
            tlsSocket.setTcpNoDelay(true);
        if (SIPProvider.DEBUG)
            Timber.i("TLS Socket connected to: " + add + " with timeout: " + timeout + " with local port: " + tlsSocket.getLocalPort());
        Log(TAG, "TLS Socket connected to: " + add + " with timeout: " + timeout);
        // This is reset on every connect. It becomes true only after the handshake completes or
        // the unhandshaken write returns.
        handShakingDone = false;
        if (handshake) {
            Log(TAG, "Going to handshake");
            performHandShake(timeout, from);
        } else {
            Log(TAG, "Going to send one Byte");
            // Without a handshake, the decimal text of SipUtil.random() is sent as one framed
            // message. The connection is then marked ready without waiting for any reply.
            String random = "" + SipUtil.random();
            write(random.getBytes(), 0, random.getBytes().length);
            handShakingDone = true;
        }
    }

    /**
     * The steps run in a fixed order. First one byte 3 and a 1536-byte block go out, and one byte
     * plus 1536 bytes come back. Then the echoed block goes out and another 1536 bytes come back.
     * Two fixed messages follow, then a 41-byte reply, then two more fixed messages. The timeout
     * set here stays on the socket afterwards. Any failure is rethrown as SocketException and
     * leaves handShakingDone false.
     */
    protected void performHandShake(int timeout, String from) throws IOException {
        try {

            tlsSocket.setSoTimeout(timeout);

            OutputStream dataOutputStream = tlsSocket.getOutputStream();
            InputStream newInputStream = tlsSocket.getInputStream();
            int maxSize = 1536;
            dataOutputStream.write(3);
            byte[] challenge = createChallenge();
            dataOutputStream.write(challenge);
            // This skips the single leading byte of the reply so the next read gets the 1536-byte
            // block.
            newInputStream.read();
            byte[] readByte = readByte(newInputStream, maxSize);

            byte[] s2 = getRandomData(4);
            // Bytes 4 to 7 of the received block are replaced with fresh random bytes before it is
            // sent back. The rest is echoed unchanged.
            System.arraycopy(s2, 0, readByte, 4, 4);
            dataOutputStream.write(readByte);
            readByte(newInputStream, maxSize);
            dataOutputStream.write(handshakeMessage1);
            dataOutputStream.write(handshakeMessage2);
            dataOutputStream.flush();
            byte[] data = readByte(newInputStream, 41);
            if (data.length <= 0) {
                Timber.i("socket read exception");
                return;
            }
            dataOutputStream.write(handshakeMessage3);
            dataOutputStream.flush();
            dataOutputStream.write(handshakeMessage4);
            dataOutputStream.flush();
            handShakingDone = true;
            // This starts the clock for the time-delta byte of the first framed write.
            timeStamp = System.currentTimeMillis();
            if (SIPProvider.DEBUG)
                Timber.i("HandShaking completed From " + from);
        } catch (Exception e) {
            if (SIPProvider.DEBUG)
                Timber.e("HandShaking failed: " + e);
            Log(TAG, "HandShaking failed: " + e + " From " + from);
            Timber.e(e);
            throw new SocketException(String.format("Handshaking failed. timeout: %d sec. Reason is : %s", tlsSocket.getSoTimeout(), e.toString()));
        }
    }


    public void encrypt_and_send_random_media_data(byte[] d, int offset, int length, OutputStream dataOutputStream, int mediaId, int randomDatalength) throws IOException {
        byte[] temp = null;
        int currentPosition = 0;
        temp = Functions.hexStringToByteArray("07000000");
        long currentTime = System.currentTimeMillis();
        // Only the low byte of the milliseconds since the previous frame is kept, so a 300 ms gap
        // is written as 0x2C and gaps of 256 ms or more wrap around.
        temp[temp.length - 1] = (byte) (currentTime - timeStamp);
        timeStamp = currentTime;
        temp = concatenateByteArrays(temp, Functions.hexStringToByteArray("000000"));
        // This 3-byte big-endian field carries length alone, not the padded frame size.
        temp[temp.length - 3] = (byte) (((length & 0x00FF0000) >> 16) & 0xFF);
        temp[temp.length - 2] = (byte) (((length & 0x0000FF00) >> 8) & 0xFF);
        temp[temp.length - 1] = (byte) (length & 0xFF);
        temp = concatenateByteArrays(temp, Functions.hexStringToByteArray("090100000017"));
        int headerLength = temp.length;
        // The header is 4 + 3 + 6 = 13 bytes, followed by the 2-byte frame length and 4 bytes of
        // media id and padding length. With length 160 and randomDatalength 20, total is 13 + 2 +
        // 160 + 4 + 20 = 199.
        int total = headerLength + 2 + length + 4 + randomDatalength;

        byte[] data = new byte[total];
        System.arraycopy(temp, 0, data, currentPosition, temp.length);
        currentPosition += headerLength;
        // This length counts the payload, the 4 id and padding-length bytes and the padding, but
        // not itself: 160 + 4 + 20 = 184, written as 0x00 0xB8. Values above 65535 lose their high
        // bits.
        data[currentPosition++] = (byte) (((length + 4 + randomDatalength) >> 8) & 0xFF);
        data[currentPosition++] = (byte) ((length + 4 + randomDatalength) & 0xFF);
        data[currentPosition++] = (byte) ((mediaId >> 8) & 0xFF);
        data[currentPosition++] = (byte) (mediaId & 0xFF);
        data[currentPosition++] = (byte) ((randomDatalength >> 8) & 0xFF);
        data[currentPosition++] = (byte) (randomDatalength & 0xFF);
        System.arraycopy(d, offset, data, currentPosition, length);
        currentPosition += length;
        // pad the rest of the frame with random bytes
        for (int i = currentPosition; i < data.length; i++) {
            data[i] = (byte) SipUtil.random();
        }

        dataOutputStream.write(data, 0, data.length);
        dataOutputStream.flush();
    }


    public void write(byte[] sMessageBuffer, int offset, int length) throws IOException {
        byte[] buf = new byte[length + 2];
        byte[] dataToSend = Functions.hexStringToByteArray("07000000");
        long currentTime = System.currentTimeMillis();
        dataToSend[dataToSend.length - 1] = (byte) (currentTime - timeStamp);
        timeStamp = currentTime;
        dataToSend = concatenateByteArrays(dataToSend, Functions.hexStringToByteArray("000000"));
        dataToSend[dataToSend.length - 3] = (byte) (((length & 0x00FF0000) >> 16) & 0xFF);
        dataToSend[dataToSend.length - 2] = (byte) (((length & 0x0000FF00) >> 8) & 0xFF);
        dataToSend[dataToSend.length - 1] = (byte) (length & 0xFF);
        dataToSend = concatenateByteArrays(dataToSend, Functions.hexStringToByteArray("090100000017"));

        // A frame is the 13-byte header, a 2-byte length and the payload, so 15 + length bytes go
        // out. Nothing is flushed here.
        buf[0] = (byte) (((length) >> 8) & 0xFF);
        buf[1] = (byte) ((length) & 0xFF);
        System.arraycopy(sMessageBuffer, offset, buf, 2, length);
        // The full frame is logged as hex on every call, whatever the debug flag.
        Timber.i(length + " " + bytesToHex(concatenateByteArrays(dataToSend, buf)));
        tlsSocket.getOutputStream().write(concatenateByteArrays(dataToSend, buf));
    }


    /**
     * Each byte becomes two uppercase hex digits, high nibble first, so {0x0A, 0xEA} gives "0AEA".
     * An empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


    public int read(byte[] data) throws IOException {
        try {
            Timber.i("Start Reading ... IMAP");

            int length = 0;
            // The first two bytes are a big-endian payload length, and both branches give the same
            // value, e.g. 0x81 0x02 gives 33026. The payload is then read from offset 0 over these
            // bytes.
            tlsSocket.getInputStream().read(data, 0, 2);
            if (data[0] >= 0) {
                length = ((data[0] & 0xff) << 8) | (data[1] & 0xff);
            } else {

                length = ((data[0] + 256) << 8) | (data[1] & 0xff);
            }
            if (SIPProvider.DEBUG)
                Timber.d(" Data to read: " + length + " data : " + data[0] + " " + data[1]);
            Log(TAG, " Data to read: " + length + " data : " + Integer.toHexString(data[3]) + " " + Integer.toHexString(data[4]));
            // A length larger than the buffer is rejected before any payload is read. A zero
            // length returns 0.
            if (length > data.length) {
                throw new IOException("Invalid data length: " + length + " buffer size: " + data.length);
            }
            int dataRead = 0;
            while (dataRead < length) {
                int readResult = tlsSocket.getInputStream().read(data, dataRead, length - dataRead);
                if (readResult < 0) {
                    throw new IOException("End of stream after " + dataRead + " of " + length + " bytes");
                }
                dataRead += readResult;
            }
            if (SIPProvider.DEBUG)
                Timber.d("data read: " + dataRead + " tls length: " + length + " from: " + tlsSocket.getRemoteSocketAddress());
            Log(TAG, "data read: " + dataRead + " tls length: " + length + " from: " + tlsSocket.getRemoteSocketAddress());
            return dataRead;
        } catch (SocketTimeoutException ste) {
            Log(TAG, "SocketTimeoutException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + ste.getMessage());
            throw new SocketTimeoutException("SocketTimeoutException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + ste.getMessage());
        } catch (IOException e) {
            Log(TAG, "IOException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
            throw new IOException("IOException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
        }

    }


    private byte[] createChallenge() {
        // 4 random bytes, 4 zero bytes and 1528 random bytes make up the 1536-byte block.
        byte[] s0 = getRandomData(4);
        byte[] s1 = new byte[4];
        byte[] s1s0 = concatenateByteArrays(s0, s1);
        byte[] s2s1s0 = concatenateByteArrays(s1s0, getRandomData(1528));
        return s2s1s0;
    }

    public static byte[] concatenateByteArrays(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    public static byte[] getRandomData(int n) {
        byte[] b = new byte[n];
        new Random().nextBytes(b);
        return b;
    }

    /**
     * This always returns a buffer of exactly len bytes, even when the stream ends early. Unfilled
     * bytes stay zero.
     */
    public byte[] readByte(InputStream is, int len) {
        byte[] readBuffer = new byte[len];
        int offset2 = 0;
        while (offset2 < len) {
            int readLength = len - offset2;
            int readResult = -1;
            try {
                readResult = is.read(readBuffer, offset2, readLength);
                if (readResult < 0) {
                    break;
                }
                offset2 += readResult;
            } catch (IOException e) {
                // retry the read
            }
        }
        return readBuffer;
    }

    /**
     * This is a no-op, so every Log call in this class does nothing unless a subclass overrides
     * it.
     */
    protected void Log(String tag, String logData) {
    }

    public boolean isHandShakingDone() {
        return handShakingDone;
    }


    public void setSoTimeout(int timeout) throws IOException {
        tlsSocket.setSoTimeout(timeout);
    }


    public String getRemoteSocketAddress() {
        return tlsSocket.getRemoteSocketAddress().toString();
    }

    public boolean isConnected() {
        return tlsSocket.isConnected();
    }

    public boolean getTcpNoDelay() throws Exception {
        return tlsSocket.getTcpNoDelay();
    }

    public void setTcpNoDelay(boolean on) throws Exception {
        tlsSocket.setTcpNoDelay(on);

    }

    /**
     * This is the only status check that tolerates a socket that was never created. The other
     * accessors need connect to have run first.
     */
    public boolean isSocketDisconnected() {
        if ((tlsSocket == null) || (tlsSocket.isClosed()) || (tlsSocket.isConnected() == false))
            return true;
        else
            return false;
    }

    public boolean isClosed() {
        return tlsSocket.isClosed();
    }


    public void writeRandomMediaData(byte[] b, int offset, int length, int mediaId, int randomDataLength) throws IOException {
        encrypt_and_send_random_media_data(b, offset, length, tlsSocket.getOutputStream(), mediaId, randomDataLength);
        if (SIPProvider.DEBUG)
            Timber.d("sent data length : " + (randomDataLength + length + 4) + " to: " + tlsSocket.getRemoteSocketAddress() + " from: " + tlsSocket.getLocalPort());
        Log(TAG, "sent data length : " + length + " to: " + tlsSocket.getRemoteSocketAddress() + " from: " + tlsSocket.getLocalPort());
    }


    // Reads one media frame into data and discards the trailing random padding.
    public int readRandomMediaData(byte[] data) throws IOException {
        try {

            int dataRead = 0;
            // The six bytes are the frame length, two id bytes and the padding length. The payload
            // read below starts at offset 0 and overwrites them.
            tlsSocket.getInputStream().read(data, 0, 6);
            if (data[0] >= 0) {
                dataRead = ((data[0] & 0xff) << 8) | (data[1] & 0xff);
            } else {

                dataRead = ((data[0] + 256) << 8) | (data[1] & 0xff);
            }
            if (SIPProvider.DEBUG)
                Timber.d(" Data to read: " + dataRead + " data : " + Integer.toHexString(data[3]) + " " + Integer.toHexString(data[4]));
            Log(TAG, " Data to read: " + dataRead + " data : " + Integer.toHexString(data[3]) + " " + Integer.toHexString(data[4]));
            byte messageType = data[2];
            byte channelId = data[3];
            int extraInfo = ((data[4] & 0xff) << 8) | (data[5] & 0xff);
            // This inverts the sender's layout: the length field minus the padding minus the 4 id
            // and padding-length bytes, so 184 - 20 - 4 = 160 payload bytes.
            int randomMediaDataLength = dataRead - extraInfo - 4;
            // This rejects headers whose padding exceeds the length field, and payloads that would
            // not fit in the caller's buffer.
            if (randomMediaDataLength < 0 || randomMediaDataLength > data.length) {
                throw new IOException("Invalid media frame: length " + dataRead + " padding " + extraInfo + " buffer size: " + data.length);
            }
            dataRead = 0;
            while (dataRead < randomMediaDataLength) {
                int readResult = tlsSocket.getInputStream().read(data, dataRead, randomMediaDataLength - dataRead);
                if (readResult < 0) {
                    throw new IOException("End of stream after " + dataRead + " of " + randomMediaDataLength + " bytes");
                }
                dataRead += readResult;
            }
            // The padding is drained so the next read starts at the following frame's header. Its
            // content is never used.
            byte[] trashData = new byte[extraInfo];
            int trashRead = 0;
            while (trashRead < extraInfo) {
                int readResult = tlsSocket.getInputStream().read(trashData, trashRead, extraInfo - trashRead);
                if (readResult < 0) {
                    throw new IOException("End of stream after " + trashRead + " of " + extraInfo + " padding bytes");
                }
                trashRead += readResult;
            }

            if (SIPProvider.DEBUG)
                Timber.d("data read: " + dataRead + " tls length: " + randomMediaDataLength + " from: " + tlsSocket.getRemoteSocketAddress());
            Log(TAG, "data read: " + dataRead + " tls length: " + randomMediaDataLength + " from: " + tlsSocket.getRemoteSocketAddress());
            return dataRead;
        } catch (SocketTimeoutException ste) {
            Log(TAG, "SocketTimeoutException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + ste.getMessage());
            throw new SocketTimeoutException("SocketTimeoutException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + ste.getMessage());
        } catch (IOException e) {
            Log(TAG, "IOException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
            throw new IOException("IOException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
        }
    }


    public void close() throws IOException {
        if (SIPProvider.DEBUG)
            Timber.d("Closing Socket remote address: " + tlsSocket.getRemoteSocketAddress() + " Local Port: " + tlsSocket.getLocalPort());
        tlsSocket.close();
    }

    public String toString() {
        if (tlsSocket == null)
            return "null";
        return tlsSocket.toString();
    }
}
