package com.elvalio.itelmobiledialer.protocol.builder;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class MQTTMessageBuilder {
    private static final String TAG = MQTTMessageBuilder.class.getSimpleName();


    //CONNECT
    private static final byte CONN = 0x10;
    //CONNACK
    private static final byte CONN_ACK = 0x20;
    private static final int ACK_FLAGS = 0x00;
    //CONN FLAGS
    private static final byte CONN_FLAGS = 0x02;

    private static final byte PUBLISH = 0x31;

    /**
     * Writes a 4-byte acknowledgement over the start of msgBytes. Byte 1 gets the value 2, which
     * is the remaining length covering the two bytes written from index 2.
     */
    public static int acknowledgeConnection(byte[] msgBytes) {
        msgBytes[0] = (byte) CONN_ACK;
        Functions.putInt(msgBytes, (int) 2, (int) ACK_FLAGS);
        msgBytes[1] = (int) CONN_FLAGS;
        return 4;
    }

    /**
     * Prepends a PUBLISH header and a random topic to the buffer's payload and returns the new
     * total length.
     */
    public static int publish(ByteArray sMessageBuffer) {
        // Holds the type byte, up to 4 length bytes, the 2-byte topic length and the topic.
        byte[] tmpBuffer = new byte[64];
        int total;
        String rand_topic = Functions.getRandomWord();
        byte[] topic = rand_topic.getBytes();
        int i = 0;
        tmpBuffer[i++] = (byte) PUBLISH;
        total = sMessageBuffer.length;
        // The remaining length counts the payload, the topic and its 2-byte length prefix.
        total += (topic.length + 2);
        byte codedByte;
        int numBytes = total;
        // Encodes 7 bits per byte, low bits first, with the high bit set while more bytes follow;
        // 200 becomes 0xC8 0x01.
        do {
            codedByte = (byte) (numBytes % 128);
            numBytes /= 128;
            if (numBytes > 0) {
                codedByte = (byte) (codedByte | 128);
            }
            tmpBuffer[i++] = codedByte;
        } while (numBytes > 0);
        Functions.putInt(tmpBuffer, i, topic.length);
        i += 2;
        System.arraycopy(topic, 0, tmpBuffer, i, topic.length);
        i += topic.length;
        sMessageBuffer.prepend(tmpBuffer, 0, i);
        return sMessageBuffer.length;
    }

    /**
     * Writes the frame starting at endIndex and returns the index just past the payload. The
     * target needs room for 1 + up to 4 + 2 + topic + aLength bytes.
     */
    public static int publish(byte[] aMessageBuffer, int offset, int aLength, byte[] sMessageBuffer, int endIndex) {
        int i = endIndex;
        sMessageBuffer[i++] = (byte) PUBLISH;
        byte[] topic = Functions.getRandomWord().getBytes();
        int total = aLength;
        total += (topic.length + 2);

        byte codedByte;
        int numBytes = total;
        do {
            codedByte = (byte) (numBytes % 128);
            numBytes /= 128;
            if (numBytes > 0) {
                codedByte = (byte) (codedByte | 128);
            }
            sMessageBuffer[i++] = codedByte;
        } while (numBytes > 0);

        Functions.putInt(sMessageBuffer, i, topic.length);
        i += 2;
        System.arraycopy(topic, 0, sMessageBuffer, i, topic.length);
        i += topic.length;
        System.arraycopy(aMessageBuffer, offset, sMessageBuffer, i, aLength);
        i += aLength;
        return i;
    }

    public static int connect(byte[] sBuffer, int offset) {
        int i = offset;
        int length;
        String protocolName;
        String gw_user_name;
        // Both the protocol name and the user name are random words
        protocolName = Functions.getRandomWord();
        gw_user_name = Functions.getRandomWord();
        sBuffer[i++] = (byte) CONN;
        // One byte is reserved for the length, so only bodies under 128 bytes encode correctly.
        i = i + 1;//Length -- will be placed at the end.
        length = protocolName.length();
        Functions.putInt(sBuffer, i, length);
        i += 2;
        System.arraycopy(protocolName.getBytes(), 0, sBuffer, i, length);
        i += length;
        sBuffer[i++] = 3;//Version
        sBuffer[i++] = CONN_FLAGS;
        short keepAlive = 60;
        Functions.putInt(sBuffer, i, keepAlive);
        i += 2;
        length = gw_user_name.length();
        Functions.putInt(sBuffer, i, length);
        i += 2;
        System.arraycopy(gw_user_name.getBytes(), 0, sBuffer, i, length);
        i += length;
        // The length excludes the type byte and the length byte itself; i = 20 stores 18.
        sBuffer[offset + 1] = (byte) (((i) - 2) & 0xff);
        return i;
    }

    public static int readBytes(InputStream inStream, byte[] buffer, int start) throws Exception {
        int a;
        int x;
        Functions.readByte(inStream, buffer, start, 1);
        int tot = 0;
        int multiplier = 0;
        // Variable-length remaining length, 7 bits per byte, high bit means more bytes follow
        do {
            x = inStream.read();
            if (x < 0) {
                throw new Exception("Socket Closed");
            }
            a = x & 0xff;
            // Shifts 0, 7, 14 and 21 allow at most four length bytes.
            if (multiplier > 21) {
                throw new Exception("Invalid message length");
            }
            tot += (a & 0x7f) << multiplier;
            multiplier += 7;
        } while ((a & 0x80) != 0);
        // Checked before reading so the body cannot run past the buffer.
        if (tot < 0 || start < 0 || tot > buffer.length - start) {
            throw new Exception("Invalid message length");
        }
        // The body overwrites the header byte at start.
        tot = Functions.readByte(inStream, buffer, start, tot);
        if (tot - start < 2 || tot > buffer.length) {
            throw new Exception("Invalid message length");
        }
        int len = Functions.byteArrayToint(buffer, start);
        if (len < 0 || len > tot - start - 2) {
            throw new Exception("Invalid topic length");
        }
        // With 10 body bytes and a 3-byte topic, 5 payload bytes remain.
        int msgLen = tot - start - len - 2;
        // Drop the topic (length prefix and name) so the payload starts at start
        for (a = 0; a < msgLen; a++) {
            buffer[start + a] = buffer[start + a + 2 + len];
        }
        return start + msgLen;
    }

    public static boolean startServerHandshake(Socket sSocket)
            throws Exception {
        // Disables Nagle so the small handshake frames go out without delay.
        sSocket.setTcpNoDelay(true);
        InputStream inputStream = sSocket.getInputStream();
        OutputStream outputStream = sSocket.getOutputStream();
        int receivedLength;
        int replyLength;
        byte[] packet = new byte[1024];
        receivedLength = MQTTMessageBuilder.readBytes(inputStream, packet, 0);
        if (receivedLength > -1) {
            // Reuses the received buffer for the reply, overwriting the CONNECT.
            replyLength = MQTTMessageBuilder.acknowledgeConnection(packet);
            outputStream.write(packet, 0, replyLength);
            return true;
        }
        return false;
    }

    public static boolean startClientHandshake(Socket cSocket)
            throws Exception {
        cSocket.setTcpNoDelay(true);
        InputStream inputStream = cSocket.getInputStream();
        OutputStream outputStream = cSocket.getOutputStream();
        byte[] packet = new byte[1024];
        int receivedLength;
        int connectLength = MQTTMessageBuilder.connect(packet, 0);
        outputStream.write(packet, 0, connectLength);
        receivedLength = MQTTMessageBuilder.readBytes(inputStream, packet, 0);
        return receivedLength > -1;
    }
}
