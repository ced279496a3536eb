package com.elvalio.itelmobiledialer.video.stream.packetizer;

import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;
import com.elvalio.itelmobiledialer.video.encoding.Frame;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Random;
import java.util.concurrent.BlockingQueue;

import timber.log.Timber;

/**
 * Takes encoded NAL units from the encoder's queue and sends them as RTP (RFC 6184): a unit that
 * fits one packet goes as a single NAL unit packet, a larger one as FU-A fragments. Packets go
 * from MediaInfo.videoSocket to MediaInfo.videoAddress. The thread starts with the packetizer.
 */
public class H264Packetizer extends Thread {
    private static final int RTP_HEADER_LENGTH = 12;
    private static final int MAX_PAYLOAD = 1200;
    private static final int PAYLOAD_TYPE = 96;
    private final BlockingQueue<Frame> queue;
    private final byte[] buffer = new byte[RTP_HEADER_LENGTH + MAX_PAYLOAD + 2];
    private final int ssrc = new Random().nextInt();
    private int sequence = new Random().nextInt(0x10000);
    private volatile boolean running = true;

    public H264Packetizer(BlockingQueue<Frame> queue) {
        super("H264Packetizer");
        this.queue = queue;
        start();
    }

    public void stopPacketizer() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        while (running) {
            try {
                Frame frame = queue.take();
                send(frame);
            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                Timber.w(e);
            }
        }
    }

    private void send(Frame frame) throws Exception {
        byte[] nal = frame.frameData;
        if (nal == null || nal.length == 0) {
            return;
        }
        // 90 kHz RTP clock from the frame time in ms.
        long rtpTime = frame.timestamp * 90;
        if (nal.length <= MAX_PAYLOAD) {
            System.arraycopy(nal, 0, buffer, RTP_HEADER_LENGTH, nal.length);
            sendPacket(RTP_HEADER_LENGTH + nal.length, frame.mark, rtpTime);
            return;
        }
        byte header = nal[0];
        int offset = 1;
        boolean first = true;
        while (offset < nal.length) {
            int chunk = Math.min(MAX_PAYLOAD, nal.length - offset);
            boolean last = offset + chunk >= nal.length;
            buffer[RTP_HEADER_LENGTH] = (byte) ((header & 0xE0) | 28);
            buffer[RTP_HEADER_LENGTH + 1] = (byte) ((first ? 0x80 : 0) | (last ? 0x40 : 0) | (header & 0x1F));
            System.arraycopy(nal, offset, buffer, RTP_HEADER_LENGTH + 2, chunk);
            sendPacket(RTP_HEADER_LENGTH + 2 + chunk, last && frame.mark, rtpTime);
            offset += chunk;
            first = false;
        }
    }

    private void sendPacket(int length, boolean mark, long rtpTime) throws Exception {
        DatagramSocket socket = MediaInfo.videoSocket;
        if (socket == null || MediaInfo.videoAddress == null || MediaInfo.videoAddress.getPort() == 0) {
            return;
        }
        buffer[0] = (byte) 0x80;
        buffer[1] = (byte) ((mark ? 0x80 : 0) | PAYLOAD_TYPE);
        buffer[2] = (byte) (sequence >> 8);
        buffer[3] = (byte) sequence;
        buffer[4] = (byte) (rtpTime >> 24);
        buffer[5] = (byte) (rtpTime >> 16);
        buffer[6] = (byte) (rtpTime >> 8);
        buffer[7] = (byte) rtpTime;
        buffer[8] = (byte) (ssrc >> 24);
        buffer[9] = (byte) (ssrc >> 16);
        buffer[10] = (byte) (ssrc >> 8);
        buffer[11] = (byte) ssrc;
        sequence = (sequence + 1) & 0xFFFF;
        DatagramPacket packet = new DatagramPacket(buffer, length, MediaInfo.videoAddress);
        socket.send(packet);
    }
}
