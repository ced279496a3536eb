/*
 * Holds one call's audio send and receive state. On send, savePacketToSenderBuffer keeps a clone
 * in backupFrames and queues the original. getAudioPacketToBeSent then blocks for it and builds a
 * packet with redundant frames from that backup. On receive, AudioPacketFactory.parseAudioPacket
 * fills frameToBePlayed and lastPlayedSequence, which are public fields shared with it.
 * waitForRetransmission finds gaps in that queue, sends NACKs and tells the caller whether to hold
 * playback. NACKs from the peer arrive at handleRTCPNACKRequests, which resends backed-up frames
 * through prepareRtpPacket.
 */
package com.elvalio.itelmobiledialer.media.controller.audio;

import com.elvalio.itelmobiledialer.media.codec.g711.ALaw;
import com.elvalio.itelmobiledialer.media.codec.g711.ULaw;
import com.elvalio.itelmobiledialer.media.codec.g729.G729;
import com.elvalio.itelmobiledialer.media.codec.g729_java.G729Decoder;
import com.elvalio.itelmobiledialer.media.codec.opus.OPUSDecoder;
import com.elvalio.itelmobiledialer.media.controller.Configurations;
import com.elvalio.itelmobiledialer.media.controller.Utils.SequenceUtils;
import com.elvalio.itelmobiledialer.media.controller.Utils.TimestampUtils;
import com.elvalio.itelmobiledialer.media.controller.communication.LossPacketRange;
import com.elvalio.itelmobiledialer.media.controller.communication.RTCPFrame;
import com.elvalio.itelmobiledialer.media.controller.datastructure.LinkedPriorityQueue;
import com.elvalio.itelmobiledialer.media.controller.datastructure.MaxSizeHashMap;
import com.elvalio.itelmobiledialer.media.controller.helpers.DTHVAD;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import timber.log.Timber;

public class AudioTransmissionHandler {
    /**
     * Sent-frame history, read both for redundant frames in outgoing packets and for NACK resends.
     */
    public final LinkedPriorityQueue backupFrames = new LinkedPriorityQueue(50, 1);
    public final Object retransmissionLock = new Object();
    public final LinkedBlockingQueue<AudioFrame> frameTobeSent = new LinkedBlockingQueue<>();
    public final MediaInfo mediaInfo;
    /**
     * Created with the construction time as reference. The same instance encodes outgoing
     * timestamps and decodes incoming ones.
     */
    public final TimestampUtils timestampUtils = new TimestampUtils(System.currentTimeMillis());
    public int firstBackupPacketSeq = 1;
    public int lastPlayedSequence = -1; //sequence number of the last played frame, -1 until the first frame arrives
    public LinkedPriorityQueue frameToBePlayed;
    public int lastNackSeqNum;
    public G729 g729Decoder;
    public OPUSDecoder opusDecoder;
    public ULaw ulDecoder;
    public ALaw alDecoder;
    private long lastAudioPacketReceivedTime = -1;
    private final byte[] rtcpData;
    private byte[] rtcpResponseData;
    private final DatagramPacket rtcpPacket;
    private final DatagramPacket rtcpResponsePacket;
    private final ArrayList<LossPacketRange> missingList;
    private final MaxSizeHashMap<Integer, Long> nackSendTimeMap;
    G729Decoder g729DecoderJava;

    public AudioTransmissionHandler(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
        int jitterBufferSize;
        jitterBufferSize = SIPProvider.getStunInfo().jitterBufferLength;
        // The jitter buffer length from the STUN info is raised to at least 10, so a configured 4
        // becomes 10.
        if (jitterBufferSize < 10) {
            jitterBufferSize = 10;
        }
        frameToBePlayed = new LinkedPriorityQueue(75, jitterBufferSize);
        // NACK requests and NACK responses use separate buffers and packets, so building a resend
        // does not overwrite a request being sent. The response buffer is larger because it
        // carries a whole audio frame.
        rtcpData = new byte[1200];
        rtcpResponseData = new byte[1600];
        rtcpPacket = new DatagramPacket(rtcpData, rtcpData.length);
        rtcpResponsePacket = new DatagramPacket(rtcpResponseData, rtcpResponseData.length);
        missingList = new ArrayList<>();
        // Maps each NACKed sequence to the time its NACK was sent. It is bounded at 50 entries and
        // read by waitForRetransmission.
        nackSendTimeMap = new MaxSizeHashMap<>(50);
        // -1 is the starting point passed to getMissingRange before any NACK has been sent.
        lastNackSeqNum = -1;
        g729Decoder = G729.getInstance();
        g729DecoderJava = new G729Decoder();
        opusDecoder = new OPUSDecoder(SIPProvider.getConfiguaration().getOpusSampleRate());
        ulDecoder = ULaw.getInstance();
        alDecoder = ALaw.getInstance();
    }

    /**
     * Stamps the frame with the current time, decodes its bytes into 16-bit samples for the
     * voice-activity check that sets silence, and then assigns the sequence number.
     */
    public AudioFrame setFrameFields(AudioFrame audioFrame, int sequenceNumber) {
        audioFrame.timestamp = System.currentTimeMillis();
        short[] decodedAudio = new short[2048];
        int shortCount = Functions.convertByteToShort(audioFrame.data, 0, audioFrame.len, decodedAudio, 0);
        audioFrame.silence = DTHVAD.isSilence(decodedAudio, 0, shortCount, audioFrame);
        audioFrame.sequenceNumber = sequenceNumber;
        return audioFrame;
    }

    /**
     * The clone goes to backup because the original is freed in getAudioPacketToBeSent after it is
     * sent. Only the copy is left for redundancy and NACK resends.
     */
    public void savePacketToSenderBuffer(final AudioFrame audioFrame) {
        AudioFrame clonedPacket = audioFrame.cloneFrame();
        backupFrames.enqueue(clonedPacket);
        frameTobeSent.offer(audioFrame);

    }

    /**
     * Blocks until a frame is queued. The frame can be freed right after building because its
     * bytes are already copied into data.
     */
    public int getAudioPacketToBeSent(byte[] data, int offset) throws InterruptedException {
        AudioFrame audioFrame = frameTobeSent.take();
        int packetLength = AudioPacketFactory.buildAudioPacket(data, offset, audioFrame, true, this);
        AudioFrame.free(audioFrame);
        return packetLength;
    }


    /**
     * initializeIndexAndData returns the offset where the payload begins. Any exception is logged
     * and swallowed, so a failed NACK does not stop the caller.
     */
    public void sendAudioRTCPNack(int missingStartSeq, int missingEndSeq) {
        try {
            Timber.w("NACK_REQUESTGoing to send NACK from %s to %s for %s packets", missingStartSeq, missingEndSeq, (missingEndSeq - missingStartSeq) + 1);
            int offset = mediaInfo.iMediaDataSend.initializeIndexAndData(rtcpData);
            int packetLength = getAudioRTCPNackToBeSent(rtcpData, offset, missingStartSeq, missingEndSeq);
            rtcpPacket.setSocketAddress(mediaInfo.mediaAddress);
            mediaInfo.iMediaDataSend.applyBSEncodingAndSendData(rtcpData, offset, packetLength, System.currentTimeMillis(), rtcpPacket, mediaInfo.mediaSocket);
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    public int getAudioRTCPNackToBeSent(byte[] data, int offset, int missingStartSequence, int missingEndSequence) {
        RTCPFrame rtcpFrame = new RTCPFrame(missingStartSequence, missingEndSequence);
        return AudioPacketFactory.buildRTCPPacketForSingleNACK(data, offset, rtcpFrame);
    }

    public void setLastAudioPacketReceivedTime(long lastAudioPacketReceivedTime) {
        this.lastAudioPacketReceivedTime = lastAudioPacketReceivedTime;
    }

    public long getLastAudioPacketReceivedTime() {
        return lastAudioPacketReceivedTime;
    }


    /**
     * Returns true when the player should hold before playing the frame after seq. Returns false
     * at once if redundancy is disabled. Otherwise it sends one NACK per missing range and records
     * the send time for every sequence in it; the loop ends at the successor of the end, so a
     * range that wraps past the top is covered. It then waits only if that next sequence was
     * NACKed and has not yet reached the head of the queue. The wait also requires the timeout not
     * to have passed and the queue to be below its jitter size.
     */
    public boolean waitForRetransmission(int seq) {
        if (SIPProvider.getStunInfo().redundantMediaPacketCount <= 0) {
            return false;
        }
        lastNackSeqNum = frameToBePlayed.getMissingRange(lastNackSeqNum, missingList, 2);
        if (missingList.size() > 0) {
            for (LossPacketRange lossPacketRange : missingList) {
                Timber.w("NACK_REQUEST going to send NACK for %s to %s for %s packets", lossPacketRange.startSequenceNumber, lossPacketRange.endSequenceNumber, (lossPacketRange.endSequenceNumber - lossPacketRange.startSequenceNumber) + 1);
                long nackSendTime = System.currentTimeMillis();
                lossPacketRange.mediaID = -1;
                sendAudioRTCPNack(lossPacketRange.startSequenceNumber, lossPacketRange.endSequenceNumber);
                // The loop runs until it reaches the successor of the end sequence, so the end is
                // included and wraparound is handled.
                for (int i = lossPacketRange.startSequenceNumber; i != SequenceUtils.nextSequence(lossPacketRange.endSequenceNumber); i = SequenceUtils.nextSequence(i)) {
                    nackSendTimeMap.put(i, nackSendTime);
                }
            }
            missingList.clear();
        }

        int nextSeq = SequenceUtils.nextSequence(seq);
        Long lasNACKSendTime = nackSendTimeMap.get(nextSeq);
        if (lasNACKSendTime == null) {
            return false;
        }
        AudioFrame firstAudioFrame = (AudioFrame) frameToBePlayed.getFirstElement();
        // Waiting makes sense only if the queue is empty or compareMin says its first frame lies
        // beyond nextSeq, meaning the frame is still missing.
        if (firstAudioFrame == null || SequenceUtils.compareMin(firstAudioFrame.sequenceNumber, nextSeq) > 0) {
            long waitTime = System.currentTimeMillis() - lasNACKSendTime;
            Timber.w("NACK_REQUEST Going to wait : as wait time: %s for %s & queueSize: %s & jitter: %s", waitTime, seq, frameToBePlayed.getSize(), frameToBePlayed.getJitter());
            return waitTime < Configurations.AUDIO_RETRANSMISSION_TIMEOUT_MILLIS && frameToBePlayed.getSize() < frameToBePlayed.getJitter();
        }
        return false;
    }


    public void handleRTCPNACKRequests(ArrayList<RTCPFrame> rtcpFrames) {
        for (RTCPFrame rtcpFrame : rtcpFrames) {
            int diff = SequenceUtils.distance(rtcpFrame.lostPacketStartSeq, rtcpFrame.lostPacketEndSeq);
            // A range whose distance is negative or over 50 is rejected. Because this returns
            // instead of continuing, it also drops any remaining frames in the list.
            if (diff < 0 || diff > 50) {
                Timber.w("NACK_REQUEST Invalid retransmission request from media startSequence: %s endSequence: %s", rtcpFrame.lostPacketStartSeq, rtcpFrame.lostPacketEndSeq);
                return;
            }
            Timber.i("NACK_REQUEST Audio frame retransmitting. backup size: %s", backupFrames.getSize());
            int sequenceNumber = rtcpFrame.lostPacketStartSeq;
            AudioFrame audioFrame;
            while (sequenceNumber != SequenceUtils.nextSequence(rtcpFrame.lostPacketEndSeq)) {
                audioFrame = (AudioFrame) backupFrames.getFrame(sequenceNumber);
                if (audioFrame == null) {
                    Timber.i("NACK_REQUEST Sequence number: %s not found in backup.", sequenceNumber);
                } else {
                    // The backed-up frame is cloned so that the resend path never touches the copy
                    // kept in backupFrames.
                    audioFrame = audioFrame.cloneFrame();
                    prepareRtpPacket(audioFrame);
                }
                sequenceNumber = SequenceUtils.nextSequence(sequenceNumber);
            }
        }
    }

    /**
     * Builds the packet without redundancy, so each resend carries exactly the requested frame. It
     * uses the response buffer, which is separate from the NACK request buffer.
     */
    public void prepareRtpPacket(AudioFrame audioFrame) {
        try {
            Timber.w("Going to send audio data from nack %s", audioFrame);
            int offset = mediaInfo.iMediaDataSend.initializeIndexAndData(rtcpResponseData);
            int packetLength = AudioPacketFactory.buildAudioPacket(rtcpResponseData, offset, audioFrame, false, this);
            rtcpResponsePacket.setSocketAddress(mediaInfo.mediaAddress);
            mediaInfo.iMediaDataSend.applyBSEncodingAndSendData(rtcpResponseData, offset, packetLength, System.currentTimeMillis(), rtcpResponsePacket, mediaInfo.mediaSocket);
        } catch (Exception e) {
            Timber.w(e);
        }
    }
}
