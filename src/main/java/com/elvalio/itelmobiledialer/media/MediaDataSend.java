package com.elvalio.itelmobiledialer.media;

import com.elvalio.itelmobiledialer.media.codec.g711.ALaw;
import com.elvalio.itelmobiledialer.media.codec.g711.ULaw;
import com.elvalio.itelmobiledialer.media.codec.g729.G729;
import com.elvalio.itelmobiledialer.media.codec.opus.OPUSEncoder;
import com.elvalio.itelmobiledialer.media.controller.Utils.SequenceUtils;
import com.elvalio.itelmobiledialer.media.controller.audio.AudioFrame;
import com.elvalio.itelmobiledialer.media.manager.SocialMediaSocketManagerTCP;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import timber.log.Timber;

/**
 * Sending side of one call's audio: a thread reads the microphone through MediaDataRecord, encodes
 * each packet's worth of 10 ms frames with the negotiated codec, queues the frame in the call's
 * AudioTransmissionHandler and sends the built packet to the media address (over UDP, or through
 * the social TCP sockets when bypass is on). It starts paused; resume() starts sending.
 */
public class MediaDataSend {
    /** Set by the in-call mute button: silence is sent instead of the microphone. */
    public static volatile boolean muteFlag = false;
    private static final int DTMF_DURATION_MS = 120;
    private static final int DTMF_AMPLITUDE = 6000;
    private static final int[] DTMF_LOW = {697, 770, 852, 941};
    private static final int[] DTMF_HIGH = {1209, 1336, 1477, 1633};
    private static final String DTMF_KEYS = "123A456B789C*0#D";

    private final SIPProvider sipProvider;
    private final MediaInfo mediaInfo;
    private final byte[] sendBuffer = new byte[1600];
    private final DatagramPacket sendPacket = new DatagramPacket(sendBuffer, sendBuffer.length);
    private SenderThread senderThread;
    private SocialMediaSocketManagerTCP socialMediaSocketManager;
    private volatile boolean paused = true;
    private volatile boolean released = false;
    private int sequenceNumber = 0;
    private volatile char dtmfDigit;
    private volatile int dtmfSamplesLeft;
    private int dtmfSamplePosition;

    public MediaDataSend(SIPProvider sipProvider, MediaInfo mediaInfo) {
        this.sipProvider = sipProvider;
        this.mediaInfo = mediaInfo;
    }

    /**
     * Starts (or continues) sending once the media address is known.
     */
    public synchronized void resume() {
        if (released) {
            return;
        }
        paused = false;
        if (senderThread == null) {
            senderThread = new SenderThread();
            senderThread.start();
        } else {
            synchronized (senderThread) {
                senderThread.notify();
            }
        }
        if (socialMediaSocketManager != null) {
            socialMediaSocketManager.resumeSocketManager();
        }
    }

    public synchronized void pause() {
        paused = true;
        if (socialMediaSocketManager != null) {
            socialMediaSocketManager.pauseSocketManager();
        }
    }

    public synchronized void release() {
        released = true;
        paused = true;
        if (senderThread != null) {
            senderThread.interrupt();
            senderThread = null;
        }
        if (socialMediaSocketManager != null) {
            socialMediaSocketManager.closeReceivers();
            socialMediaSocketManager = null;
        }
    }

    /**
     * Mixes the tone of one DTMF key (0-9, *, #, A-D) into the outgoing audio for 120 ms.
     */
    public void sendDtmf(char digit) {
        if (DTMF_KEYS.indexOf(Character.toUpperCase(digit)) < 0) {
            Timber.w("sendDtmf: unsupported key %s", digit);
            return;
        }
        dtmfSamplePosition = 0;
        dtmfDigit = Character.toUpperCase(digit);
        dtmfSamplesLeft = -1;
    }

    /**
     * Writes the media header (the short header from SIPProvider, cut or padded with random bytes
     * to the STUN RTP header length) and returns the offset where the packet body starts.
     */
    public int initializeIndexAndData(byte[] data) {
        int headerLength = SIPProvider.getStunInfo().getRtpHeaderLength();
        if (headerLength <= 0) {
            return 0;
        }
        byte[] header = SIPProvider.getShortHeadersForMedia();
        int copied = header == null ? 0 : Math.min(header.length, headerLength);
        if (copied > 0) {
            System.arraycopy(header, 0, data, 0, copied);
        }
        for (int i = copied; i < headerLength; i++) {
            data[i] = (byte) (Functions.random() & 0xFF);
        }
        return headerLength;
    }

    /**
     * Sends header plus body (offset + length bytes of data) to the packet's address: through the
     * social TCP sockets when bypass is on, otherwise over the given UDP socket.
     */
    public void applyBSEncodingAndSendData(byte[] data, int offset, int length, long time, DatagramPacket packet, DatagramSocket socket) throws Exception {
        packet.setData(data, 0, offset + length);
        if (socialMediaSocketManager != null) {
            socialMediaSocketManager.send(packet);
        } else {
            if (socket == null) {
                throw new IOException("media socket is closed");
            }
            socket.send(packet);
        }
        MediaInfo.sentDataCount++;
        if (SIPProvider.DEBUG) {
            Timber.v("media sent %s bytes to %s in %s ms", offset + length, packet.getSocketAddress(), System.currentTimeMillis() - time);
        }
    }

    private void addDtmfTone(short[] pcm, int len, int sampleRate) {
        if (dtmfSamplesLeft == 0) {
            return;
        }
        if (dtmfSamplesLeft < 0) {
            dtmfSamplesLeft = sampleRate * DTMF_DURATION_MS / 1000;
        }
        int key = DTMF_KEYS.indexOf(dtmfDigit);
        double low = 2 * Math.PI * DTMF_LOW[key / 4] / sampleRate;
        double high = 2 * Math.PI * DTMF_HIGH[key % 4] / sampleRate;
        for (int i = 0; i < len && dtmfSamplesLeft > 0; i++, dtmfSamplesLeft--, dtmfSamplePosition++) {
            pcm[i] = (short) (DTMF_AMPLITUDE * (Math.sin(low * dtmfSamplePosition) + Math.sin(high * dtmfSamplePosition)));
        }
    }

    /**
     * Encodes samples with the call's codec into encoded and returns the encoded length.
     */
    private int encode(int payloadType, Object encoder, short[] pcm, int samples, byte[] encoded) {
        if (payloadType == CallConstants.AudioCodecs.CODEC_OPUS.value()) {
            return ((OPUSEncoder) encoder).encode(pcm, 0, samples, encoded, 0);
        } else if (payloadType == CallConstants.AudioCodecs.CODEC_G711_ULAW.value()
                || payloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ULAW.value()) {
            return ULaw.getInstance().encode(pcm, 0, samples, encoded, 0);
        } else if (payloadType == CallConstants.AudioCodecs.CODEC_G711_ALAW.value()
                || payloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ALAW.value()) {
            return ALaw.getInstance().encode(pcm, 0, samples, encoded, 0);
        }
        return G729.getInstance().encode(pcm, 0, samples, encoded, 0);
    }

    private class SenderThread extends Thread {
        SenderThread() {
            super("MediaDataSend");
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            MediaDataRecord recorder = MediaDataRecord.getMediaRecorder(sipProvider);
            int payloadType = -1;
            Object encoder = null;
            CallConstants.AudioSampleRate sampleRate = CallConstants.AudioSampleRate.SAMPLE_RATE_8000;
            short[] pcm = new short[0];
            byte[] encoded = new byte[1200];
            int samples = 0;

            if (SIPProvider.getStunInfo().enableSocialBypass == 1 && SIPProvider.socialBypassMediaAddress.size() > 0) {
                socialMediaSocketManager = new SocialMediaSocketManagerTCP(sipProvider, mediaInfo);
                socialMediaSocketManager.resumeSocketManager();
            }

            while (!released) {
                try {
                    if (paused) {
                        synchronized (this) {
                            while (paused && !released) {
                                wait();
                            }
                        }
                        continue;
                    }
                    // The codec is settled by SDP negotiation; the encoder follows when it changes.
                    if (payloadType != mediaInfo.audioPayloadType) {
                        if (encoder instanceof OPUSEncoder) {
                            ((OPUSEncoder) encoder).close();
                        }
                        payloadType = mediaInfo.audioPayloadType;
                        int framesPerPacket = Math.max(1, SIPProvider.getStunInfo().OUTGOING_FRAME_PER_PACKET);
                        sampleRate = CallConstants.AudioSampleRate.SAMPLE_RATE_8000;
                        encoder = null;
                        if (payloadType == CallConstants.AudioCodecs.CODEC_OPUS.value()) {
                            framesPerPacket = mediaInfo.getOpusFramePerPacket(framesPerPacket);
                            if (SIPProvider.getConfiguaration().shouldUseCustomSampleRateForOPUS()) {
                                sampleRate = SIPProvider.getConfiguaration().getCustomAudioSampleRateForOPUS();
                            }
                            encoder = new OPUSEncoder(sampleRate.value(), SIPProvider.getConfiguaration().getOpusBitRate(),
                                    SIPProvider.getConfiguaration().getOpusFECEnabled());
                        }
                        samples = sampleRate.sampleSize() * framesPerPacket;
                        pcm = new short[samples];
                        recorder.setSampleRate(sampleRate);
                        recorder.startRecorder();
                        Timber.i("sending with codec %s, %s samples per packet", payloadType, samples);
                    }

                    int read = recorder.read(pcm, 0, samples);
                    if (read <= 0) {
                        Thread.sleep(5);
                        continue;
                    }
                    if (paused) {
                        continue;
                    }
                    if (SIPProvider.sendHoldFlag || mediaInfo.getSendHoldFlag() || mediaInfo.sendRBTFlag) {
                        mediaInfo.sendKeepAlivePacketToMedia();
                        continue;
                    }
                    if (muteFlag) {
                        java.util.Arrays.fill(pcm, 0, samples, (short) 0);
                    }
                    addDtmfTone(pcm, samples, sampleRate.value());

                    int encodedLength = encode(payloadType, encoder, pcm, samples, encoded);
                    if (encodedLength <= 0) {
                        continue;
                    }
                    AudioFrame audioFrame = AudioFrame.getNewFrame(encodedLength);
                    audioFrame.copy(encoded, encodedLength);
                    audioFrame.codec = CallConstants.AudioCodecs.getCodec(payloadType);
                    mediaInfo.audioTransmissionHandler.setFrameFields(audioFrame, sequenceNumber);
                    sequenceNumber = SequenceUtils.nextSequence(sequenceNumber);
                    mediaInfo.audioTransmissionHandler.savePacketToSenderBuffer(audioFrame);

                    int offset = initializeIndexAndData(sendBuffer);
                    int packetLength = mediaInfo.audioTransmissionHandler.getAudioPacketToBeSent(sendBuffer, offset);
                    sendPacket.setSocketAddress(mediaInfo.mediaAddress);
                    applyBSEncodingAndSendData(sendBuffer, offset, packetLength, System.currentTimeMillis(), sendPacket, mediaInfo.mediaSocket);
                    mediaInfo.sendKeepAlivePacketToMedia();
                } catch (InterruptedException e) {
                    if (released) {
                        break;
                    }
                } catch (Exception e) {
                    Timber.w(e);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            if (encoder instanceof OPUSEncoder) {
                ((OPUSEncoder) encoder).close();
            }
            recorder.stopRecorder();
            Timber.i("media sender stopped");
        }
    }
}
