package com.elvalio.itelmobiledialer.net;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import timber.log.Timber;

public class PseudoTLSSocket {

    private static final boolean REMOTE_LOG_ENABLE = false;
    String TAG="PseudoTLSSocket";
    boolean handShakingDone;
    private DatagramSocket logSocket = null;
    private Socket tlsSocket;
    private InetSocketAddress logAddress = null;


    public Socket getTlsSocket() {
        return tlsSocket;
    }

    public void connect(InetSocketAddress add) throws IOException {
        tlsSocket = new Socket();
        if(SIPProvider.DEBUG)Timber.i( "Going to connect to: " + add + " with timeout: " + 60000 + " from: " + tlsSocket.getLocalPort());
        tlsSocket.connect(add, 60000);
        if (!tlsSocket.getTcpNoDelay())
            tlsSocket.setTcpNoDelay(true);
        if(SIPProvider.DEBUG)Timber.i( "TLS Socket connected to: " + add + " with default timeout: " + 60000 + " with local port: " + tlsSocket.getLocalPort());
        Log(TAG, "TLS Socket connected to: " + add + " with default timeout: " + 60000);
        handShakingDone = false;
        performHandShake(5000);
    }

    public void connect(InetSocketAddress add, int timeout) throws SocketException, IOException {
        tlsSocket = new Socket();
        if(SIPProvider.DEBUG)Timber.i( "Going to connect2 to: " + add + " with timeout: " + timeout + " from: " + tlsSocket.getLocalPort());
        tlsSocket.connect(add, timeout);
        if (!tlsSocket.getTcpNoDelay())
            tlsSocket.setTcpNoDelay(true);
        tlsSocket.setKeepAlive(true);
        if(SIPProvider.DEBUG)Timber.i( "TLS Socket connected to: " + add + " with timeout: " + timeout + " with local port: " + tlsSocket.getLocalPort());
        Log(TAG, "TLS Socket connected to: " + add + " with default timeout: " + timeout);
        handShakingDone = false;
        performHandShake(timeout);
    }

    public void connect(InetSocketAddress add, int timeout, boolean handshake) throws SocketException, IOException {
        tlsSocket = new Socket();
        if(SIPProvider.DEBUG)Timber.i( "Going to connect to: " + add + " with timeout: " + timeout + " from: " + tlsSocket.getLocalPort());
        tlsSocket.connect(add, timeout);
        if (!tlsSocket.getTcpNoDelay())
            tlsSocket.setTcpNoDelay(true);
        if(SIPProvider.DEBUG)Timber.i( "TLS Socket connected to: " + add + " with timeout: " + timeout + " with local port: " + tlsSocket.getLocalPort());
        Log(TAG, "TLS Socket connected to: " + add + " with timeout: " + timeout);
        handShakingDone = false;
        if (handshake) {
            Log(TAG, "Going to handshake");
            performHandShake(timeout);
        } else {
            Log(TAG, "Going to send one Byte");
            write("" + SipUtil.random());
            handShakingDone = true;
        }
    }


    protected void performHandShake(int timeout) throws IOException {
        // set once the server's change cipher spec record has been received
        boolean changeSpecReceived = false;

        try {
            tlsSocket.setSoTimeout(timeout);

            String SNI = TLSClientMimicker.sendhello_new(tlsSocket.getOutputStream());
            if (SIPProvider.DEBUG)
                Timber.i("Sending CLIENT HELLO to: " + tlsSocket.getRemoteSocketAddress() + " from " + tlsSocket.getLocalPort());

            Log(TAG, "Sending CLIENT HELLO to: " + tlsSocket.getRemoteSocketAddress() + " from " + tlsSocket.getLocalPort() + "SNI : " + SNI);
            byte buffer[] = new byte[10];
            while (tlsSocket.getInputStream().read(buffer, 0, 5) == 5)
            {
                if(SIPProvider.DEBUG) Timber.i("1st 5 bytes: " + buffer[0] + " " + buffer[1] + " " + buffer[2] + " " + buffer[3] + " " + buffer[4]);
                if (buffer[0] == 0x16) {
                    int data_length = ((buffer[3] << 8) & 0xff00) | (buffer[4] & 0xff);

                    if (data_length == 0)
                        continue;
                    byte dd[] = new byte[data_length + 10];
                    int nRead = 0;
                    while (nRead < data_length) {
                        nRead += tlsSocket.getInputStream().read(dd, nRead, data_length - nRead);
                        if(SIPProvider.DEBUG) Timber.i("dd[0] == 0x16 len: " + data_length + " Read data: " + nRead);
                        Log(TAG, "dd[0] == 0x16 Read data: " + nRead);
                    }
                    if (nRead != data_length)
                        continue;
                    if (dd[0] == 0x02) {

                        if(SIPProvider.DEBUG)Timber.i("GOT SERVER HELLO from " + tlsSocket.getRemoteSocketAddress() + " to port " + tlsSocket.getLocalPort());
                        Log(TAG, "GOT SERVER HELLO from "+tlsSocket.getRemoteSocketAddress());
                        if(SIPProvider.DEBUG)Timber.i( "Sending Merged client response to: " + tlsSocket.getRemoteSocketAddress() + " from " + tlsSocket.getLocalPort());
                        Log(TAG, "Sending Merged client response to: " + tlsSocket.getRemoteSocketAddress() + " from " + tlsSocket.getLocalPort());
                    } else if (dd[0] == 0xb || dd[0] == 0xc) {//certificate / server key exchange
                        if(SIPProvider.DEBUG)Timber.i("GOT SERVER HELLO from " + tlsSocket.getRemoteSocketAddress() + " to port " + tlsSocket.getLocalPort());
                        Log(TAG, "GOT SERVER HELLO from "+tlsSocket.getRemoteSocketAddress());
                    } else if (dd[0] == 0x04) {
                        if(SIPProvider.DEBUG)Timber.i("GOT NEW SESSION TICKET from " + tlsSocket.getRemoteSocketAddress() + " to port " + tlsSocket.getLocalPort());
                        Log(TAG, "GOT NEW SESSION TICKET from "+tlsSocket.getRemoteSocketAddress());
                    } else if (dd[0] == 0x0e) {
                        if(SIPProvider.DEBUG)Timber.i("GOT SERVER HELLO DONE from " + tlsSocket.getRemoteSocketAddress() + " to port " + tlsSocket.getLocalPort());
                        Log(TAG, "GOT SERVER HELLO DONE from "+tlsSocket.getRemoteSocketAddress());
                        tlsSocket.getOutputStream().write(TLSClientMimicker.getClientKeyExchangeAndOthers(SNI));
                        if(SIPProvider.DEBUG)Timber.i( "Sending Merged client response to: " + tlsSocket.getRemoteSocketAddress() + " from " + tlsSocket.getLocalPort());
                        Log(TAG, "Sending Merged client response to: " + tlsSocket.getRemoteSocketAddress() + " from " + tlsSocket.getLocalPort());

                    }
                    else if(changeSpecReceived && data_length==40)
                        break;

                }
                else if (buffer[0] == 0x14) {
                    int data_length = ((buffer[3] << 8) & 0xff00) | (buffer[4] & 0xff);
                    byte dd[] = new byte[data_length + 10];
                    int nRead = 0;
                    while (nRead < data_length) {
                        nRead += tlsSocket.getInputStream().read(dd, nRead, data_length - nRead);
                        if(SIPProvider.DEBUG) Timber.i("dd[0] == 0x14 Read data: " + nRead);
                        Log(TAG, "dd[0] == 0x14 Read data: " + nRead);
                    }
                    if (nRead != data_length)
                        continue;
                    if (dd[0] == 0x01){
                        if(SIPProvider.DEBUG)Timber.i( "GOT SERVER CHNAGE SPEC from: " + tlsSocket.getRemoteSocketAddress()+ " to port " + tlsSocket.getLocalPort());
                        Log(TAG, "GOT SERVER CHNAGE SPEC from: " + tlsSocket.getRemoteSocketAddress());
                        changeSpecReceived = true;
                    }
                }
                else if (buffer[0] == 0x17) {
                    int length = ((buffer[3] << 8) & 0xff00) | (buffer[4] & 0xff);
                    if (SIPProvider.DEBUG)Timber.e("Got application data before HANDSHAKING COMPLETION... :( Skipping data.\nLength: " + length);
                    Log(TAG, "Got application data before HANDSHAKING COMPLETION... :( Skipping data.\nLength: " + length);
                    byte dd[] = new byte[length + 10];
                    int nRead = 0;
                    while(nRead < length) {
                        nRead += tlsSocket.getInputStream().read(dd, nRead, length - nRead);
                        if (SIPProvider.DEBUG)Timber.i("dd[0] == 0x17 Read data: " + nRead);
                        Log(TAG, "dd[0] == 0x17 Read data: " + nRead);
                    }
                    break;
                }
            }
            handShakingDone = true;
            if (SIPProvider.DEBUG) Timber.i( "HandShaking completed");
            Log(TAG, "HandShaking completed");
        }catch (Exception e) {
            if (SIPProvider.DEBUG)
                Timber.e("HandShaking failed: " + e);
            Log(TAG, "HandShaking failed: " + e);
            Timber.e(e);
            throw new SocketException(String.format("Handshaking failed. timeout: %d sec. Reason is : %s", tlsSocket.getSoTimeout(), e.toString()));
        }

    }

    public boolean isHandShakingDone() {
        return handShakingDone;
    }

    public void setSoTimeout(int timeout) throws IOException {
        tlsSocket.setSoTimeout(timeout);
    }

    public SocketAddress getRemoteSocketAddress() {
        return tlsSocket.getRemoteSocketAddress();
    }

    public SocketAddress getLocalSocketAddress() {
        return tlsSocket.getLocalSocketAddress();
    }

    public boolean isConnected(){
        return tlsSocket.isConnected();
    }

    public boolean getTcpNoDelay() throws Exception {
        return tlsSocket.getTcpNoDelay();
    }

    public void setTcpNoDelay(boolean set) throws Exception {
        tlsSocket.setTcpNoDelay(set);
    }

    public boolean isSocketDisconnected() {
        return tlsSocket == null || tlsSocket.isClosed() || !tlsSocket.isConnected();
    }

    public boolean isClosed() {
        return tlsSocket.isClosed();
    }

    public void write(byte[] data) throws IOException {
        TLSSimulatorFree.encrypt_and_send(data, 0, data.length, tlsSocket.getOutputStream());
        if (SIPProvider.DEBUG)
            Timber.d("sent data length : " + data.length + " to: " + tlsSocket.getRemoteSocketAddress() + " from: " + tlsSocket.getLocalPort());
        Log(TAG, "sent data length : " + data.length + " to: " + tlsSocket.getRemoteSocketAddress() + " from: " + tlsSocket.getLocalPort());
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        TLSSimulatorFree.encrypt_and_send(data, offset, length, tlsSocket.getOutputStream());
        if (SIPProvider.DEBUG)
            Timber.d("sent data length : " + length + " to: " + tlsSocket.getRemoteSocketAddress() + " from: " + tlsSocket.getLocalPort());
        Log(TAG, "sent data length : " + length + " to: " + tlsSocket.getRemoteSocketAddress() + " from: " + tlsSocket.getLocalPort());
    }
    public void writeRandomMediaData(byte[] data, int offset, int length, int mediaID, int randomDataLength) throws IOException {
        TLSSimulatorFree.encrypt_and_send_random_media_data(data, offset, length, tlsSocket.getOutputStream(), mediaID, randomDataLength);
        if (SIPProvider.DEBUG)
            Timber.d("sent data length : " + (randomDataLength + length + 4) + " to: " + tlsSocket.getRemoteSocketAddress() + " from: " + tlsSocket.getLocalPort());
        Log(TAG, "sent data length : " + length + " to: " + tlsSocket.getRemoteSocketAddress() + " from: " + tlsSocket.getLocalPort());
    }

    public void write(String data) throws IOException {
        TLSSimulatorFree.encrypt_and_send(data, tlsSocket.getOutputStream());
        if (SIPProvider.DEBUG)
            Timber.d("sent data length : " + data.getBytes().length + " to: " + tlsSocket.getRemoteSocketAddress() + " from: " + tlsSocket.getLocalPort());
        Log(TAG, "sent data length : " + data.getBytes().length + " to: " + tlsSocket.getRemoteSocketAddress() + " from: " + tlsSocket.getLocalPort());
    }

    public int read(byte input_data[]) throws IOException {
        if (input_data.length < 5) {
            Log(TAG, "Read Length too short. Length can not be less than 5");
            throw new IOException("Read Length too short. Length can not be less than 5");
        }
        try {
            int nRead = tlsSocket.getInputStream().read(input_data, 0, 5);

            if(input_data[0]==0x16 || input_data[0]==0x14 || input_data[0]==0x17 || input_data[1]==0x3 || input_data[2] == 0x3)
            {
                int data_to_read = ((input_data[3] & 0xff) << 8) | (input_data[4] & 0xff);
                if (SIPProvider.DEBUG)
                    Timber.d(" Data to read: " + data_to_read + " data : " + input_data[3] + " " + input_data[4]);
                Log(TAG, " Data to read: " + data_to_read + " data : " + Integer.toHexString(input_data[3]) + " " + Integer.toHexString(input_data[4]));
                if (data_to_read > input_data.length) {
                    Log(TAG, "Invalid data length: " + data_to_read + " buffer length: " + input_data.length);
                    throw new IOException("Invalid data length: " + data_to_read);
                }

                nRead = 0;
                while (nRead < data_to_read) {
                    nRead += tlsSocket.getInputStream().read(input_data, nRead, data_to_read - nRead);
                }
                if (SIPProvider.DEBUG)
                    Timber.d("data read: " + nRead + " tls length: " + data_to_read + " from: " + tlsSocket.getRemoteSocketAddress());
                Log(TAG, "data read: " + nRead + " tls length: " + data_to_read + " from: " + tlsSocket.getRemoteSocketAddress());
                return nRead;
            }
            else {
                Log(TAG, "Invalid data read. sending exception");
                throw new IOException("Invalid data read.");
            }

        }
        catch (SocketTimeoutException e){
            Log(TAG, "SocketTimeoutException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
            throw new SocketTimeoutException("SocketTimeoutException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
        }
        catch (IOException e){
            Log(TAG, "IOException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
            throw new IOException("IOException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
        }
    }

    public int readRandomMediaData(byte input_data[]) throws IOException {
        int nRead = 0;
        if (input_data.length < 9) {
            Log(TAG, "Read Length too short. Length can not be less than 5");
            throw new IOException("Read Length too short. Length can not be less than 5");
        }
        try {
            nRead = tlsSocket.getInputStream().read(input_data, 0, 9);
            if(input_data[0]==0x16 || input_data[0]==0x14 || input_data[0]==0x17 || input_data[1]==0x3 || input_data[2] == 0x3) {
                int data_to_read = ((input_data[3] & 0xff) << 8) | (input_data[4] & 0xff);
                if(input_data[0] != 0x17) {
                    // drain the non application data record before failing
                    if (data_to_read > input_data.length) {
                        throw new IOException("Invalid data read. data[0]:" + input_data[0] + " length: " + data_to_read);
                    }
                    nRead = 0;
                    while (nRead < data_to_read) {
                        nRead += tlsSocket.getInputStream().read(input_data, nRead, data_to_read - nRead);
                    }
                    throw new IOException("Invalid data read. data[0]:" + input_data[0]+" length: " + nRead);
                }

                if (SIPProvider.DEBUG)
                    Timber.d(" Data to read rand: " + data_to_read + " data : " + Integer.toHexString(input_data[3]) + " " + Integer.toHexString(input_data[4]));
                Log(TAG, " Data to read rand: " + data_to_read + " data : " + Integer.toHexString(input_data[3]) + " " + Integer.toHexString(input_data[4]));
                int mediaId = input_data[5];
                int seq_no = input_data[6];

                int random_data_length = ((input_data[7] & 0xff) << 8) | (input_data[8] & 0xff);
                int rtp_length = data_to_read - random_data_length-4;
                if (rtp_length < 0 || rtp_length > input_data.length) {
                    Log(TAG, "Invalid data length. tls length: " + data_to_read + " random length: " + random_data_length);
                    throw new IOException("Invalid data length. tls length: " + data_to_read + " random length: " + random_data_length);
                }

                nRead = 0;
                while (nRead < rtp_length) {
                    nRead += tlsSocket.getInputStream().read(input_data, nRead, rtp_length - nRead);
                }
                byte buff[] = new byte[random_data_length];
                int nRead_rand = 0;
                while (nRead_rand < random_data_length) {
                    nRead_rand += tlsSocket.getInputStream().read(buff, nRead_rand, random_data_length - nRead_rand);
                }

                if (SIPProvider.DEBUG)
                    Timber.d("data read: " + nRead + " tls length: " + rtp_length + " from: " + tlsSocket.getRemoteSocketAddress());
                Log(TAG, "data read: " + nRead + " tls length: " + rtp_length + " from: " + tlsSocket.getRemoteSocketAddress());
            }
            else {
                Log(TAG, "Invalid data read. sending exception");
                throw new IOException("Invalid data read. data[0]:" + input_data[0] + " data[1]: " + input_data[1]+ " data[2]: " + input_data[2]);
            }

        }
        catch (SocketTimeoutException e){
            Log(TAG, "SocketTimeoutException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
            throw new SocketTimeoutException("SocketTimeoutException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
        }
        catch (IOException e){
            Log(TAG, "IOException reading data from: " + tlsSocket.getRemoteSocketAddress() + " LocalPort: " + tlsSocket.getLocalPort() + " Message: " + e.getMessage());
            throw e;
        }
        return nRead;
    }

    public void close() throws IOException {
        if (SIPProvider.DEBUG)
            Timber.d("Closing Socket remote address: " + tlsSocket.getRemoteSocketAddress() + " Local Port: " + tlsSocket.getLocalPort());
        tlsSocket.close();
    }

    @Override
    public String toString() {
        if(tlsSocket==null)
            return "null";
        else
            return tlsSocket.toString();
    }

    protected  void Log(String TAG, String logData) {
    }
}
