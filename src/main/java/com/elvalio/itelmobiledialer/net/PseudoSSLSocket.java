package com.elvalio.itelmobiledialer.net;

import com.elvalio.itelmobiledialer.net.ssl.ClientHello;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

import timber.log.Timber;

public class PseudoSSLSocket {
    private static final String TAG = "PseudoSSLSocket";
    private static final boolean REMOTE_LOG_ENABLE = false;
    private Socket sslSocket = null;
    private DatagramSocket logSocket = null;
    private InetSocketAddress logAddress = null;

    private boolean handShakingDone = false;

    @SuppressWarnings("unused")
    public void connect(InetSocketAddress add) throws IOException {
        sslSocket = new Socket();
        if (SIPProvider.DEBUG) {
            Timber.i("Going to connect to: " + add + " with timeout: " + (60 * 1000) + " from: " + sslSocket.getLocalPort());
        }
        sslSocket.connect(add, 60 * 1000);
        if (!sslSocket.getTcpNoDelay())
            sslSocket.setTcpNoDelay(true);
        if (SIPProvider.DEBUG) {
            Timber.i("TLS Socket connected to: " + add + " with default timeout: " + (60 * 1000) + " with local port: " + sslSocket.getLocalPort());
        }
        handShakingDone = false;
    }

    @SuppressWarnings("unused")
    public void connect(InetSocketAddress add, int timeoutInMs) throws IOException {
        sslSocket = new Socket();
        if (SIPProvider.DEBUG) {
            Timber.i("Going to connect2 to: " + add + " with timeout: " + timeoutInMs + " from: " + sslSocket.getLocalPort());
        }
        sslSocket.connect(add, timeoutInMs);
        if (!sslSocket.getTcpNoDelay())
            sslSocket.setTcpNoDelay(true);
        sslSocket.setKeepAlive(true);
        if (SIPProvider.DEBUG) {
            Timber.i("SSL Socket connected to: " + add + " with timeout: " + timeoutInMs + " with local port: " + sslSocket.getLocalPort());
        }
        handShakingDone = false;
    }


    public static boolean startClientHandshake(Socket socket, String sni, byte[] buffer) {
        boolean handShakingDone = false;
        try {
            socket.setTcpNoDelay(true);
            OutputStream outputStream = socket.getOutputStream();
            InputStream inputStream = socket.getInputStream();

            int helloLen = ClientHello.getHelloPacket(buffer, 0, sni);

            outputStream.write(buffer, 0, helloLen);
            int rlen;

            // Skip records until the first application data record arrives
            while (true) {
                Functions.readByte(inputStream, buffer, 5);
                rlen = Functions.byteArrayToint(buffer, 3);
                if (buffer[0] == 23) {
                    handShakingDone = true;
                    Functions.readByte(inputStream, buffer, 0, rlen);
                    break;
                } else {
                    Functions.readByte(inputStream, buffer, 0, rlen);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        return handShakingDone;
    }

    @SuppressWarnings("unused")
    public int startClientHandshake(String sni) {
        int ret = -1;

        try {
            byte[] buffer = new byte[4 * 1024];
            handShakingDone = startClientHandshake(sslSocket, sni, buffer);
            ret = 1;
        } catch (Exception e) {
            Timber.e(e);
        }

        return ret;
    }

    @SuppressWarnings("unused")
    public boolean isHandShakingDone() {
        return handShakingDone;
    }

    @SuppressWarnings("unused")
    public void setSoTimeout(int i) throws IOException {
        sslSocket.setSoTimeout(i);

    }

    @SuppressWarnings("unused")
    public SocketAddress getRemoteSocketAddress() {
        return sslSocket.getRemoteSocketAddress();
    }


    @SuppressWarnings("unused")
    public boolean isConnected() {
        return sslSocket.isConnected();
    }

    @SuppressWarnings("unused")
    public boolean getTcpNoDelay() throws Exception {
        return sslSocket.getTcpNoDelay();

    }

    @SuppressWarnings("unused")
    public void setTcpNoDelay(boolean set) throws Exception {
        sslSocket.setTcpNoDelay(set);
    }

    @SuppressWarnings("unused")
    public boolean isSocketDisconnected() {
        if (sslSocket == null || sslSocket.isClosed() || !sslSocket.isConnected())
            return true;

        return false;
    }

    @SuppressWarnings("unused")
    public boolean isClosed() {
        return sslSocket.isClosed();
    }

    @SuppressWarnings("unused")
    public void write(byte[] buffer) throws IOException {
        TLSSimulatorFree.encrypt_and_send(buffer, 0, buffer.length, sslSocket.getOutputStream());
        if (SIPProvider.DEBUG) {
            Timber.d("sent data length : " + buffer.length + " to: " + sslSocket.getRemoteSocketAddress() + " from: " + sslSocket.getLocalPort());
        }
        Log(TAG, "sent data length : " + buffer.length + " to: " + sslSocket.getRemoteSocketAddress() + " from: " + sslSocket.getLocalPort());
    }

    @SuppressWarnings("unused")
    public void write(byte[] buffer, int off, int len) throws IOException {
        TLSSimulatorFree.encrypt_and_send(buffer, off, len, sslSocket.getOutputStream());
        if (SIPProvider.DEBUG) {
            Timber.d("sent data length : " + len + " to: " + sslSocket.getRemoteSocketAddress() + " from: " + sslSocket.getLocalPort());
        }
        Log(TAG, "sent data length : " + len + " to: " + sslSocket.getRemoteSocketAddress() + " from: " + sslSocket.getLocalPort());
    }

    public void writeRandomMediaData(byte[] buffer, int off, int len, int mediaID, int randDataLen) throws IOException {
        TLSSimulatorFree.encrypt_and_send_random_media_data(buffer, off, len, sslSocket.getOutputStream(), mediaID, randDataLen);
        if (SIPProvider.DEBUG) {
            Timber.d("sent data length : " + (len + randDataLen + 4) + " to: " + sslSocket.getRemoteSocketAddress() + " from: " + sslSocket.getLocalPort());
        }
        Log(TAG, "sent data length : " + len + " to: " + sslSocket.getRemoteSocketAddress() + " from: " + sslSocket.getLocalPort());
    }

    @SuppressWarnings("unused")
    public void write(String msg) throws IOException {
        TLSSimulatorFree.encrypt_and_send(msg, sslSocket.getOutputStream());
        if (SIPProvider.DEBUG) {
            Timber.d("sent data length : " + msg.getBytes().length + " to: " + sslSocket.getRemoteSocketAddress() + " from: " + sslSocket.getLocalPort());
        }
        Log(TAG, "sent data length : " + msg.getBytes().length + " to: " + sslSocket.getRemoteSocketAddress() + " from: " + sslSocket.getLocalPort());
    }

    @SuppressWarnings("unused")
    public int read(byte[] buffer) throws IOException {
        if (buffer.length < 5) {
            Log(TAG, "Read Length too short. Length can not be less than 5");
            throw new IOException("Read Length too short. Length can not be less than 5");
        }
        int length = 0, dataRead = 0;

        try {
            sslSocket.getInputStream().read(buffer, 0, 5);

            // 22 = handshake, 20 = change cipher spec, 23 = application data
            if (buffer[0] != 22 && buffer[0] != 20 && buffer[0] != 23 && buffer[1] != 0x03 && buffer[2] != 0x03) {
                Log(TAG, "Invalid data read. sending exception");
                throw new IOException("Invalid data read.");
            }

            length = ((buffer[3] & 0xFF) << 8) | (buffer[4] & 0xFF);

            if (SIPProvider.DEBUG) {
                Timber.d(" Data to read: " + length + " data : " + (int) buffer[3] + " " + (int) buffer[4]);
            }
            Log(TAG, " Data to read: " + length + " data : " + Integer.toHexString(buffer[3]) + " " + Integer.toHexString(buffer[4]));

            if (length > buffer.length) {
                Log(TAG, "Record length exceeds buffer size. sending exception");
                throw new IOException("Record length " + length + " exceeds buffer size " + buffer.length);
            }

            while (dataRead < length) {
                int read = sslSocket.getInputStream().read(buffer, dataRead, length - dataRead);
                if (read < 0) {
                    throw new IOException("End of stream reached");
                }
                dataRead += read;
            }

            if (SIPProvider.DEBUG) {
                Timber.d("data read: " + dataRead + " tls length: " + length + " from: " + sslSocket.getRemoteSocketAddress());
            }
            Log(TAG, "data read: " + dataRead + " tls length: " + length + " from: " + sslSocket.getRemoteSocketAddress());

        } catch (SocketTimeoutException e) {
            Log(TAG, "SocketTimeoutException reading data from: " + sslSocket.getRemoteSocketAddress() + " LocalPort: " + sslSocket.getLocalPort() + " Message: " + e.getMessage());
            throw new SocketTimeoutException("SocketTimeoutException reading data from: " + sslSocket.getRemoteSocketAddress() + " LocalPort: " + sslSocket.getLocalPort() + " Message: " + e.getMessage());
        } catch (IOException e) {
            Log(TAG, "IOException reading data from: " + sslSocket.getRemoteSocketAddress() + " LocalPort: " + sslSocket.getLocalPort() + " Message: " + e.getMessage());
            throw new IOException("IOException reading data from: " + sslSocket.getRemoteSocketAddress() + " LocalPort: " + sslSocket.getLocalPort() + " Message: " + e.getMessage());
        }

        return dataRead;
    }

    public int readRandomMediaData(byte[] buffer) throws IOException {
        if (buffer.length < 9) {
            Log(TAG, "Read Length too short. Length can not be less than 5");
            throw new IOException("Read Length too short. Length can not be less than 5");
        }
        int length = 0;
        int dataRead = 0;

        try {
            sslSocket.getInputStream().read(buffer, 0, 9);

            // 22 = handshake, 20 = change cipher spec, 23 = application data
            if (buffer[0] != 22 &&
                    buffer[0] != 20 &&
                    buffer[0] != 23 &&
                    buffer[1] != 0x03 &&
                    buffer[2] != 0x03) {
                Log(TAG, "Invalid data read. sending exception");
                throw new IOException("Invalid data read.");
            }

            length = ((buffer[3] & 0xFF) << 8) | (buffer[4] & 0xFF);

            if (SIPProvider.DEBUG) {
                Timber.d(" Data to read: " + length + " data : " + Integer.toHexString(buffer[3]) + " " + Integer.toHexString(buffer[4]));
            }
            Log(TAG, " Data to read: " + length + " data : " + Integer.toHexString(buffer[3]) + " " + Integer.toHexString(buffer[4]));

            byte muid1 = buffer[5];
            byte muid2 = buffer[6];

            int randomDataLength = ((buffer[7] & 0xFF) << 8) | (buffer[8] & 0xFF);

            int sipContentLen = length - (randomDataLength + 4);

            if (sipContentLen < 0 || sipContentLen > buffer.length) {
                Log(TAG, "Invalid record length. sending exception");
                throw new IOException("Invalid record length " + sipContentLen + " for buffer size " + buffer.length);
            }

            while (dataRead < sipContentLen) {
                int read = sslSocket.getInputStream().read(buffer, dataRead, sipContentLen - dataRead);
                if (read < 0) {
                    throw new IOException("End of stream reached");
                }
                dataRead += read;
            }

            // The trailing random padding is read and discarded
            byte[] randomBuf = new byte[randomDataLength];
            int randomRead = 0;
            while (randomRead < randomDataLength) {
                int read = sslSocket.getInputStream().read(randomBuf, randomRead, randomDataLength - randomRead);
                if (read < 0) {
                    throw new IOException("End of stream reached");
                }
                randomRead += read;
            }

            if (SIPProvider.DEBUG) {
                Timber.d("data read: " + dataRead + " tls length: " + sipContentLen + " from: " + sslSocket.getRemoteSocketAddress());
            }
            Log(TAG, "data read: " + dataRead + " tls length: " + sipContentLen + " from: " + sslSocket.getRemoteSocketAddress());

        } catch (SocketTimeoutException e) {
            Log(TAG, "SocketTimeoutException reading data from: " + sslSocket.getRemoteSocketAddress() + " LocalPort: " + sslSocket.getLocalPort() + " Message: " + e.getMessage());
            throw new SocketTimeoutException("SocketTimeoutException reading data from: " + sslSocket.getRemoteSocketAddress() + " LocalPort: " + sslSocket.getLocalPort() + " Message: " + e.getMessage());
        } catch (IOException e) {
            Log(TAG, "IOException reading data from: " + sslSocket.getRemoteSocketAddress() + " LocalPort: " + sslSocket.getLocalPort() + " Message: " + e.getMessage());
            throw new IOException("IOException reading data from: " + sslSocket.getRemoteSocketAddress() + " LocalPort: " + sslSocket.getLocalPort() + " Message: " + e.getMessage());
        }

        return dataRead;
    }

    @SuppressWarnings("unused")
    public void close() throws IOException {
        if (SIPProvider.DEBUG)
            Timber.d("Closing Socket remote address: " + sslSocket.getRemoteSocketAddress() + " Local Port: " + sslSocket.getLocalPort());
        sslSocket.close();
    }


    @SuppressWarnings("unused")
    @Override
    public String toString() {
        if (sslSocket == null)
            return "null";
        else return sslSocket.toString();
    }

    protected void Log(String tag, String log) {

    }
}
