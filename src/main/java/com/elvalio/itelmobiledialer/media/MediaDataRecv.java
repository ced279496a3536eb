package com.elvalio.itelmobiledialer.media;

import com.elvalio.itelmobiledialer.media.controller.audio.AudioPacketFactory;
import com.elvalio.itelmobiledialer.media.manager.IncomingMediaSocketManagerTCP;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;

import timber.log.Timber;

/**
 * Receiving side of one call's audio. Packets arrive either on the call's UDP media socket (read
 * by this object's own thread) or from the TCP/TLS/RTMP receiver threads, which all hand them to
 * processMediaData. Each packet is a media header of the STUN RTP header length followed by an
 * audio packet, whose frames go into the call's jitter buffer; MediaDataPlayer plays them. When
 * the media goes through relays (SIPProvider.incomingMediaAddress with a media id), the relays are
 * also read over TCP and kept open with dummy data.
 */
public class MediaDataRecv {
    public final MediaInfo mediaInfo;
    private final SIPProvider sipProvider;
    private UdpReceiverThread receiverThread;
    private volatile boolean paused = true;
    private volatile boolean released = false;

    public MediaDataRecv(SIPProvider sipProvider, MediaInfo mediaInfo) {
        this.sipProvider = sipProvider;
        this.mediaInfo = mediaInfo;
    }

    /**
     * Starts receiving and playing for this call.
     */
    public synchronized void resume() {
        if (released) {
            return;
        }
        paused = false;
        MediaDataPlayer.getMediaPlayer(sipProvider).initPlayer(mediaInfo.callParameters.inviteCallIDStr.toString());
        if (receiverThread == null) {
            receiverThread = new UdpReceiverThread();
            receiverThread.start();
        }
    }

    public synchronized void pause() {
        if (paused) {
            return;
        }
        paused = true;
        MediaDataPlayer.getMediaPlayer(sipProvider).pausePlayer();
    }

    public synchronized void release() {
        released = true;
        paused = true;
        if (receiverThread != null) {
            receiverThread.interrupt();
            receiverThread = null;
        }
        mediaInfo.audioTransmissionHandler.frameToBePlayed.reset();
    }

    /**
     * Parses one received packet into the jitter buffer. Packets are dropped while paused, on
     * hold, or when shorter than the media header.
     */
    public void processMediaData(DatagramPacket packet) {
        if (paused || mediaInfo.recvHoldFlag) {
            return;
        }
        int headerLength = Math.max(0, SIPProvider.getStunInfo().getRtpHeaderLength());
        int bodyLength = packet.getLength() - headerLength;
        if (bodyLength < 4) {
            return;
        }
        MediaInfo.receivedDataCount++;
        AudioPacketFactory.parseAudioPacket(packet.getData(), packet.getOffset() + headerLength, bodyLength,
                mediaInfo.audioTransmissionHandler);
    }

    private class UdpReceiverThread extends Thread {
        UdpReceiverThread() {
            super("MediaDataRecv");
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1600];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            MediaDataPlayer player = MediaDataPlayer.getMediaPlayer(sipProvider);
            IncomingMediaSocketManagerTCP incomingMedia = null;
            if (SIPProvider.incomingMediaAddress.size() > 0 && mediaInfo.mediaID > 0) {
                incomingMedia = new IncomingMediaSocketManagerTCP(sipProvider, mediaInfo);
                final IncomingMediaSocketManagerTCP manager = incomingMedia;
                // Connecting retries until every relay answers, so it runs beside this loop.
                new Thread(() -> {
                    try {
                        manager.createReceiverAndSendDummyData(mediaInfo.mediaID);
                    } catch (Exception e) {
                        Timber.w(e);
                    }
                }, "IncomingMediaConnect").start();
            }
            while (!released) {
                DatagramSocket socket = mediaInfo.mediaSocket;
                if (socket == null || socket.isClosed()) {
                    break;
                }
                try {
                    if (mediaInfo.playRBTFlag) {
                        player.playRBT();
                        continue;
                    }
                    if (incomingMedia != null) {
                        incomingMedia.sendDummyData(mediaInfo.mediaID);
                    }
                    socket.setSoTimeout(1000);
                    packet.setData(buffer, 0, buffer.length);
                    socket.receive(packet);
                    mediaInfo.incomingChannelAlreadyCreated(packet.getSocketAddress());
                    processMediaData(packet);
                } catch (SocketTimeoutException e) {
                    // keeps waiting; release() or a closed socket ends the loop
                } catch (Exception e) {
                    if (!released) {
                        Timber.w(e);
                    }
                }
            }
            if (incomingMedia != null) {
                incomingMedia.closeIncomingMedia();
            }
            Timber.i("media receiver stopped");
        }
    }
}
