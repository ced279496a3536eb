/*
 * Encodes and decodes the audio media packet: a 2-byte media ID, a 1-byte packet type, a 1-byte
 * frame count, then frames that each carry a 2-byte length prefix. buildAudioPacket writes the
 * current frame and then older frames taken from the handler's backupFrames as redundancy.
 * parseAudioPacket checks bounds, decodes the frames, sorts them and offers them to the handler's
 * frameToBePlayed queue, or sends RTCP packets to handleRTCPNACKRequests.
 * buildRTCPPacketForSingleNACK and parseRTCPNACKRequests write and read the same NACK layout.
 * Timestamps are encoded and decoded through the handler's timestampUtils.
 */
package com.elvalio.itelmobiledialer.media.controller.audio;

import com.elvalio.itelmobiledialer.media.controller.Configurations;
import com.elvalio.itelmobiledialer.media.controller.Utils.SequenceUtils;
import com.elvalio.itelmobiledialer.media.controller.communication.RTCPFrame;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;

import java.util.ArrayList;
import java.util.Collections;

import timber.log.Timber;

public class AudioPacketFactory {
    private static final int PACKET_TYPE_AUDIO = 0;
    private static final int PACKET_TYPE_SCREEN_SHARE = 1;
    private static final int PACKET_TYPE_VIDEO = 2;
    private static final int PACKET_TYPE_RTCP = 3;

    /**
     * The 12 bytes are the 2-byte length, 1 flag byte, 1 codec byte, 2-byte sequence, 2-byte rms
     * and 4-byte timestamp, so the length prefix counts itself.
     */
    private static final int AUDIO_FRAME_HEADER_LENGTH = 12;
    private static final int AUDIO_SILENCE_FLAG_BIT = 7;
    private static final int RTCP_TYPE_AUDIO_NACK = 0;

    /**
     * Returns the number of bytes written from the starting offset. Redundant frames walk
     * backwards from the current sequence and stop at the first gap: for sequence 100 with a
     * redundancy count of 2, the packet holds 100, 99, 98, or only 100 and 99 if 98 is not in
     * backup.
     */
    public static int buildAudioPacket(byte[] data, int offset, AudioFrame audioFrame, boolean shouldAddRedundantFrame, AudioTransmissionHandler audioManger) {
        int packetStartOffset = offset;
        Functions.putInt2(data, offset, Configurations.getInstance().getMediaID());
        offset += 2;
        data[offset++] = PACKET_TYPE_AUDIO;
        int audioFrameCount = 0;
        // The count byte is reserved here and written only after the frames are appended, once the
        // real count is known.
        int audioFrameCountOffset = offset++;
        // A null frame still produces a valid 4-byte header with a frame count of 0.
        if (audioFrame == null) {
            data[audioFrameCountOffset] = (byte) audioFrameCount;
            return offset - packetStartOffset;
        }

        offset = appendAudioFrameToPacket(data, offset, audioFrame, audioManger);
        audioFrameCount++;

        if (shouldAddRedundantFrame) {
            for (int i = 0; i < SIPProvider.getStunInfo().redundantMediaPacketCount; i++) {
                int sequenceNumber = SequenceUtils.previousSequence(audioFrame.sequenceNumber);
                // Reassigning audioFrame makes each pass step one sequence further back from the
                // frame found on the previous pass.
                audioFrame = (AudioFrame) audioManger.backupFrames.getFrame(sequenceNumber);
                if (audioFrame == null) {
                    break;
                }
                offset = appendAudioFrameToPacket(data, offset, audioFrame, audioManger);
                audioFrameCount++;
            }
        }

        // The count is stored in a single byte, so it is only read correctly while it stays below
        // 256.
        data[audioFrameCountOffset] = (byte) audioFrameCount;

        return offset - packetStartOffset;
    }

    /**
     * Reserves 2 bytes for the length and fills them in at the end, once the payload size is
     * known. A 20-byte payload gives a stored length of 32. Returns the offset just past the
     * frame.
     */
    private static int appendAudioFrameToPacket(byte[] data, int offset, AudioFrame audioFrame, AudioTransmissionHandler audioTransmissionHandler) {

        int dataIndex = offset;
        dataIndex += 2;

        // Bit 7 of the flag byte marks silence; the other bits are written as zero.
        data[dataIndex++] = (byte) (audioFrame.silence ? 0x00 | (1 << AUDIO_SILENCE_FLAG_BIT) : 0x00);
        data[dataIndex++] = (byte) (audioFrame.codec.value() & 0xFF);
        Functions.putInt2(data, dataIndex, audioFrame.sequenceNumber);
        dataIndex += 2;
        Functions.putInt2(data, dataIndex, audioFrame.rms);
        dataIndex += 2;
        Functions.putLong4(data, dataIndex, audioTransmissionHandler.timestampUtils.referenceEncode(audioFrame.timestamp));
        dataIndex += 4;
        System.arraycopy(audioFrame.data, 0, data, dataIndex, audioFrame.len);
        dataIndex += audioFrame.len;

        Functions.putInt2(data, offset, dataIndex - offset);

        return dataIndex;
    }

    public static void parseAudioPacket(byte[] data, int offset, int length, AudioTransmissionHandler audioTransmissionHandler) {
        long packetReceivedTime = System.currentTimeMillis();
        int packetOffset = offset;
        int packetEnd = packetOffset + length;
        // The packetEnd < packetOffset test catches int overflow when offset + length wraps
        // negative.
        if (offset < 0 || length < 4 || packetEnd > data.length || packetEnd < packetOffset) {
            Timber.w("Invalid audio packet offset: %s, len: %s", packetOffset, length);
            return;
        }
        offset += 2; //skip mediaID
        byte packetType = data[offset++];
        // Masking with 0xFF reads the count as unsigned, from 0 to 255.
        int audioFrameCount = data[offset++] & 0xFF;
        if (SIPProvider.DEBUG) {
            Timber.i("audioFrameCount: %s, packetType %s, offset: %s, len: %s", audioFrameCount, packetType, packetOffset, length);
        }
        if (packetType == PACKET_TYPE_RTCP) {
            // 15 bytes is exactly what parseRTCPNACKRequests reads: 7 skipped, a 4-byte timestamp
            // and two 2-byte sequences.
            if (packetEnd - offset < 15) {
                Timber.w("Invalid rtcp packet offset: %s, len: %s", packetOffset, length);
                return;
            }
            ArrayList<RTCPFrame> arrayList = parseRTCPNACKRequests(data, offset);
            Timber.e("NACK_REQUEST Got rtcp nack packet %s", arrayList);
            audioTransmissionHandler.handleRTCPNACKRequests(arrayList);
        } else if (packetType == PACKET_TYPE_AUDIO) {
            ArrayList<AudioFrame> audioFrameArrayList = new ArrayList<>();
            for (int i = 0; i < audioFrameCount; i++) {
                // A truncated or malformed frame stops the loop, but the frames decoded before it
                // are still queued.
                if (packetEnd - offset < 2) {
                    Timber.w("Audio packet truncated at frame %s of %s", i, audioFrameCount);
                    break;
                }
                int audioFrameLength = Functions.getInt2(data, offset);
                // The lower bound of 12 keeps the payload length computed in parseAudioFrame from
                // going negative. The upper bound keeps the frame inside the packet.
                if (audioFrameLength < AUDIO_FRAME_HEADER_LENGTH || audioFrameLength > packetEnd - offset) {
                    Timber.w("Invalid audio frame length: %s at frame %s of %s", audioFrameLength, i, audioFrameCount);
                    break;
                }
                AudioFrame audioFrame = parseAudioFrame(data, offset + 2, audioFrameLength, audioTransmissionHandler);
                offset += audioFrameLength;
                audioFrameArrayList.add(audioFrame);
            }
            if (audioFrameCount == 1) {
                Timber.w("NACK_REQUEST most probably this is a nack packet %s", audioFrameArrayList);
            }
            // Frames are sorted by ascending sequence number so that redundant copies, which
            // arrive newest first, are offered to the queue oldest first.
            Collections.sort(audioFrameArrayList, (o1, o2) -> o1.sequenceNumber - o2.sequenceNumber);
            for (AudioFrame audioFrame : audioFrameArrayList) {
                if (audioFrame == null) continue;
                if (SIPProvider.DEBUG) {
                    Timber.i("going to insert seq: %s", audioFrame.sequenceNumber);
                }
                // A sequence already in the play queue is freed. Otherwise the frame is queued if
                // it is newer than lastPlayedSequence, or if it is 50 or more away. That second
                // case treats a large jump as a new stream position instead of a late frame. With
                // lastPlayedSequence 200, frame 190 is freed and frame 120 (distance 80) is
                // queued.
                if (audioTransmissionHandler.frameToBePlayed.isUniqueSequence(audioFrame.sequenceNumber)) {
                    // The first frame received sets the reference point used for the comparison.
                    if (audioTransmissionHandler.lastPlayedSequence == -1) {
                        audioTransmissionHandler.lastPlayedSequence = audioFrame.sequenceNumber;
                    }
                    int latestSequence = SequenceUtils.latestSequence(audioTransmissionHandler.lastPlayedSequence, audioFrame.sequenceNumber);
                    if (latestSequence == audioFrame.sequenceNumber || Math.abs(SequenceUtils.distance(audioTransmissionHandler.lastPlayedSequence, audioFrame.sequenceNumber)) >= 50) {
                        try {
                            Timber.d("adding data to player queue %s and lastPlayedSequence %s", audioFrame.sequenceNumber, audioTransmissionHandler.lastPlayedSequence);
                            audioTransmissionHandler.frameToBePlayed.enqueue(audioFrame);
                        } catch (Exception e) {
                            Timber.w(e);
                        }
                    } else {
                        AudioFrame.free(audioFrame);
                    }
                } else {
                    AudioFrame.free(audioFrame);
                }
            }
            // Only audio packets update the receive time, and the time stored is the one captured
            // before parsing began.
            audioTransmissionHandler.setLastAudioPacketReceivedTime(packetReceivedTime);
        }
    }

    /**
     * offset points just past the 2-byte length prefix. The payload size is the frame length minus
     * the full 12-byte header.
     */
    private static AudioFrame parseAudioFrame(byte[] data, int offset, int audioFrameLength, AudioTransmissionHandler audioTransmissionHandler) {
        int audioFrameDataLength = audioFrameLength - AUDIO_FRAME_HEADER_LENGTH;
        AudioFrame audioFrame = AudioFrame.getNewFrame(audioFrameDataLength);
        audioFrame.silence = (data[offset++] & (1 << AUDIO_SILENCE_FLAG_BIT)) > 0;
        audioFrame.codec = CallConstants.AudioCodecs.getCodec(data[offset++]);
        audioFrame.sequenceNumber = Functions.getInt2(data, offset);
        offset += 2;
        if (SIPProvider.DEBUG) {
            Timber.i("audioFrame.sequenceNumber: %s, audioFrameDataLength: %s", audioFrame.sequenceNumber, audioFrameDataLength);
        }
        audioFrame.rms = Functions.getInt2(data, offset);
        offset += 2;
        audioFrame.timestamp = audioTransmissionHandler.timestampUtils.referenceDecode(Functions.getLong4(data, offset));
        offset += 4;
        audioFrame.copy(data, offset, audioFrameDataLength);
        // A payload shorter than 10 bytes is marked silent even when the sender's flag is clear.
        if (!audioFrame.silence) {
            audioFrame.silence = audioFrame.len < 10; //very short payloads are treated as silence
        }
        return audioFrame;
    }

    /**
     * Writes a 4-byte header with type RTCP and count 1. The RTCP block then holds a flag byte
     * (bit 7 plus 1), a 2-byte length, the source, receiver, timestamp, start and end. The length
     * covers that block: 1+2+2+2+4+2+2 = 15. The method returns 19.
     */
    public static int buildRTCPPacketForSingleNACK(byte[] data, int offset, RTCPFrame rtcpFrame) {
        int packetStartOffset = offset;
        Functions.putInt2(data, offset, Configurations.getInstance().getMediaID());
        offset += 2;
        data[offset++] = PACKET_TYPE_RTCP;
        data[offset++] = 1;
        int rtcpStartIndex = offset;
        data[offset++] = (byte) ((1 << AUDIO_SILENCE_FLAG_BIT) | 1);
        int lengthIndex = offset; // length index
        offset += 2; // skipping for length setting
        Functions.putInt2(data, offset, rtcpFrame.sourceIdentifier);//source
        offset += 2;
        Functions.putInt2(data, offset, rtcpFrame.receiverIdentifier);//receiver
        offset += 2;
        Functions.putLong4(data, offset, rtcpFrame.timestamp);
        offset += 4;
        Functions.putInt2(data, offset, rtcpFrame.lostPacketStartSeq);
        offset += 2;
        Functions.putInt2(data, offset, rtcpFrame.lostPacketEndSeq);
        offset += 2;
        Functions.putInt2(data, lengthIndex, offset - rtcpStartIndex);
        return offset - packetStartOffset;
    }

    /**
     * Caller must ensure 15 bytes remain after offset. Always returns a list with exactly one
     * frame.
     */
    static ArrayList<RTCPFrame> parseRTCPNACKRequests(byte[] data, int offset) {
        ArrayList<RTCPFrame> rtcpFrameArrayList = new ArrayList<>();
        // The 7 skipped bytes are the flag byte, the length, the source and the receiver written
        // by buildRTCPPacketForSingleNACK. Only the timestamp and the range are kept.
        offset += 7;
        long timestamp = Functions.getLong4(data, offset);
        offset += 4;
        int lostPacketStartSeq = Functions.getInt2(data, offset);
        offset += 2;
        int lostPacketEndSeq = Functions.getInt2(data, offset);
        RTCPFrame rtcpFrame = new RTCPFrame(lostPacketStartSeq, lostPacketEndSeq);
        rtcpFrame.timestamp = timestamp;
        rtcpFrameArrayList.add(rtcpFrame);
        return rtcpFrameArrayList;
    }
}
