/*
 * Pulls at most one encoded frame per call from each call's playback queue, decodes it with the
 * codec negotiated for that call, and mixes the decoded PCM of every contributing call into one
 * frame for playback. doMixing walks all calls from CallManager, skips calls whose queue is empty,
 * flagged waiting, or waiting for a retransmission, and trims queues that grew past their jitter
 * allowance before decoding. The static decode helpers split a payload into fixed-size chunks,
 * hand each chunk to the handler's decoder with a running frame counter, and return the number of
 * samples produced. Each handler's lastPlayedSequence is shared state: it is written after every
 * played frame and read to decide on retransmission waits and FEC recovery.
 */
package com.elvalio.itelmobiledialer.media.controller.audio;

import com.elvalio.itelmobiledialer.media.controller.Utils.SequenceUtils;
import com.elvalio.itelmobiledialer.media.controller.helpers.DTHVAD;
import com.elvalio.itelmobiledialer.protocol.builder.Functions;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.call.MediaInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import timber.log.Timber;

public class SynchronizedMixer {
    /**
     * Extra frames tolerated beyond the queue's jitter value for non-Opus calls before the oldest
     * frames are thrown away.
     */
    private static final int EXTRA_BUFFER_BEFORE_IGNORING_SILENCE_G7__ = 25;
    /**
     * Margin for Opus calls; once it is exceeded, only silent Opus frames are dropped.
     */
    private static final int EXTRA_BUFFER_BEFORE_IGNORING_SILENCE_OPUS = 5;
    /**
     * Scratch output for AudioMixer.mix, reused on every doMixing call; the result is copied into
     * a new frame, so the returned frame never shares this array.
     */
    private final short[] mixedShortBuffer = new short[2048];
    public AudioFrameComparator audioFrameComparator = new AudioFrameComparator();

    /**
     * Advanced once for each non-empty mixed frame that doMixing produces.
     */
    private int mixedSequence = 0;

    /**
     * Returns null when no call contributes a frame or when mixing yields no samples; otherwise
     * returns a frame from AudioFrameShort.getNewFrame, and the per-call frames are freed before
     * returning.
     */
    public AudioFrameShort doMixing() {

        ArrayList<AudioFrameShort> allStreams = new ArrayList<AudioFrameShort>();

        Collection<CallParameters> audioTrees = CallManager.getCallManager().getAllCalls().values();
        Iterator<CallParameters> callIterator = audioTrees.iterator();
        while (callIterator.hasNext()) {

            CallParameters currentCall = callIterator.next();
            Timber.v("Queue: before: %s", currentCall.mediaInfo.audioTransmissionHandler.frameToBePlayed);
            // An empty queue is flagged as waiting; while isWaiting() stays true, the check below
            // keeps skipping this call so the queue can refill.
            if (currentCall.mediaInfo.audioTransmissionHandler.frameToBePlayed.isEmpty()) {
                currentCall.mediaInfo.audioTransmissionHandler.frameToBePlayed.setWaiting(true);
                continue;
            }
            // Nothing is dequeued on a skip, so the frames stay queued for a later pass.
            if (currentCall.mediaInfo.audioTransmissionHandler.waitForRetransmission(
                    currentCall.mediaInfo.audioTransmissionHandler.lastPlayedSequence)
                    || currentCall.mediaInfo.audioTransmissionHandler.frameToBePlayed.isWaiting()) {
                Timber.w("Going to wait for: %s & isWaiting: %s",
                        currentCall.mediaInfo.audioTransmissionHandler.lastPlayedSequence,
                        currentCall.mediaInfo.audioTransmissionHandler.frameToBePlayed.isWaiting());
                continue;
            }

            // Sized like mixedShortBuffer so the decoded samples of one payload fit.
            AudioFrameShort streamToBeAdded = AudioFrameShort.getNewFrame(2048);
            AudioFrame newFrame = (AudioFrame) currentCall.mediaInfo.audioTransmissionHandler.frameToBePlayed.dequeue();

            if (SIPProvider.DEBUG) {
                Timber.d("player queue size for %s is %s and seqNo is %s and isSilence: %s",
                        currentCall.inviteCallIDStr.toString(),
                        currentCall.mediaInfo.audioTransmissionHandler.frameToBePlayed.getSize(),
                        newFrame.sequenceNumber, newFrame.silence);
            }

            // Cleared once silent Opus frames are skipped. lastPlayedSequence is not advanced for
            // them, so the gap they leave must not be mistaken for a single lost packet and
            // rebuilt through FEC.
            boolean needExtraProcess = true;
            // Compares the size left after the dequeue with jitter plus the codec margin. Example:
            // jitter 10 gives a limit of 15 for Opus and 35 otherwise, and the loop runs only
            // while the size is strictly above that.
            while (currentCall.mediaInfo.audioTransmissionHandler.frameToBePlayed
                    .getSize() > (currentCall.mediaInfo.audioTransmissionHandler.frameToBePlayed
                            .getJitter()
                    + (currentCall.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS.value() ? EXTRA_BUFFER_BEFORE_IGNORING_SILENCE_OPUS : EXTRA_BUFFER_BEFORE_IGNORING_SILENCE_G7__))) {
                Timber.e("Queue is increasing.. please take action...");

                // Non-Opus: the current frame is freed and the next one taken until the size is
                // within the limit. Example: size 37 with limit 35 drops two frames, stopping at
                // 35.
                if (currentCall.mediaInfo.audioPayloadType != CallConstants.AudioCodecs.CODEC_OPUS.value()) {
                    Timber.e("Queue size is increasing dangerously ... discarding old packets to reduce delay !!!!");
                    AudioFrame.free(newFrame);
                    newFrame = (AudioFrame) currentCall.mediaInfo.audioTransmissionHandler.frameToBePlayed.dequeue();
                    continue;
                }
// Do it for opus only

                if (newFrame.silence) {
                    // If this frame's sequence is awaiting retransmission, skipping stops here and
                    // the frame is played normally.
                    if(currentCall.mediaInfo.audioTransmissionHandler.waitForRetransmission(newFrame.sequenceNumber)){
                        break;
                    }
                    Timber.w("found silence data.. " +
                            "skipping to adjust queue to jitter size or fast playing.. ");
                    if (currentCall.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS.value()) {
                        // The dropped silent frame still goes through the Opus decoder, so the
                        // decoder sees every frame in order; the length written here is
                        // overwritten by the decode further down.
                        streamToBeAdded.len = currentCall.mediaInfo.audioTransmissionHandler.
                                opusDecoder.decode(newFrame.data, 0, newFrame.len,
                                streamToBeAdded.data, 0);
                    }

                    AudioFrame.free(newFrame);
                    newFrame = (AudioFrame) currentCall.mediaInfo.audioTransmissionHandler.frameToBePlayed.dequeue();
                    needExtraProcess = false;
                    continue;
                }

                break;
            }

            if (SIPProvider.DEBUG) {
                Timber.d("going to decode data for codecType: %s and seqNo %s",
                        currentCall.mediaInfo.audioPayloadType, newFrame.sequenceNumber);
            }

            // Every codec branch decodes into streamToBeAdded, classifies silence with DTHVAD, and
            // records the played sequence. The FEC case is the only one that keeps newFrame
            // instead of freeing it.
            if (currentCall.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPUS.value()) {

                if (SIPProvider.DEBUG) {
                    Timber.d("Encoded data length: %s", newFrame.len);
                }

                // A distance of 2 means exactly one frame is missing. Example: lastPlayedSequence
                // 100 and frame 102, so 101 is rebuilt from the FEC data carried in 102.
                if (SequenceUtils.distance(currentCall.mediaInfo
                        .audioTransmissionHandler.lastPlayedSequence, newFrame.sequenceNumber) == 2
                        && needExtraProcess) {
                    Timber.w("found single missing packet for seqNo %s, " +
                            "generating it using FEC", newFrame.sequenceNumber - 1);
                    streamToBeAdded.len = currentCall.mediaInfo
                            .audioTransmissionHandler.opusDecoder.decodeLostPacket(newFrame.data,
                            0, newFrame.len, streamToBeAdded.data, 0);
                    // DTHVAD.isSilence receives newFrame, and newFrame.rms is read right after, so
                    // the rms energy copied here comes from that call.
                    newFrame.silence = DTHVAD.isSilence(streamToBeAdded.data, 0, streamToBeAdded.len, newFrame);
                    streamToBeAdded.rmsEnergy = newFrame.rms;
                    streamToBeAdded.isSilence = newFrame.silence;
                    if (SIPProvider.DEBUG) {
                        Timber.d("Decoded data length: %s", streamToBeAdded.len);
                    }

                    // Frame 102 goes back into the queue, and lastPlayedSequence becomes 101. On a
                    // later pass the distance to 102 is 1, so it is decoded normally.
                    currentCall.mediaInfo.audioTransmissionHandler.frameToBePlayed.enqueue(newFrame);
                    currentCall.mediaInfo.audioTransmissionHandler.lastPlayedSequence =
                            SequenceUtils.previousSequence(newFrame.sequenceNumber);
                } else {

                    // Normal path: decode the frame, classify it, record its sequence as played,
                    // and return the frame to its pool.
                    streamToBeAdded.len = currentCall.mediaInfo
                            .audioTransmissionHandler.opusDecoder.decode(newFrame.data, 0, newFrame.len,
                            streamToBeAdded.data, 0);
                    newFrame.silence = DTHVAD.isSilence(streamToBeAdded.data, 0, streamToBeAdded.len, newFrame);
                    streamToBeAdded.rmsEnergy = newFrame.rms;
                    streamToBeAdded.isSilence = newFrame.silence;
                    currentCall.mediaInfo.audioTransmissionHandler.lastPlayedSequence = newFrame.sequenceNumber;
                    if (SIPProvider.DEBUG) {
                        Timber.d("Decoded data length: %s", streamToBeAdded.len);
                    }
                    AudioFrame.free(newFrame);

                }

            } else if (currentCall.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G729.value()) {

                if (SIPProvider.DEBUG) {
                    Timber.d("Encoded data length: %s", newFrame.len);
                }

                // The G.729, G.711 and optimized branches below differ only in the helper called;
                // each one frees newFrame after recording its sequence.
                streamToBeAdded.len = decodeG729(currentCall.mediaInfo.audioTransmissionHandler,
                        newFrame.data, newFrame.len, streamToBeAdded.data);
                newFrame.silence = DTHVAD.isSilence(streamToBeAdded.data, 0, streamToBeAdded.len, newFrame);
                streamToBeAdded.rmsEnergy = newFrame.rms;
                streamToBeAdded.isSilence = newFrame.silence;
                currentCall.mediaInfo.audioTransmissionHandler.lastPlayedSequence = newFrame.sequenceNumber;
                if (SIPProvider.DEBUG) {
                    Timber.d("Decoded data length: %s", streamToBeAdded.len);
                }

                AudioFrame.free(newFrame);

            } else if (currentCall.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ULAW.value()) {

                if (SIPProvider.DEBUG) {
                    Timber.d("Encoded data length: %s", newFrame.len);
                }

                streamToBeAdded.len = decodeG711U(currentCall.mediaInfo.audioTransmissionHandler,
                        newFrame.data, newFrame.len, streamToBeAdded.data);
                newFrame.silence = DTHVAD.isSilence(streamToBeAdded.data, 0, streamToBeAdded.len, newFrame);
                streamToBeAdded.rmsEnergy = newFrame.rms;
                streamToBeAdded.isSilence = newFrame.silence;
                currentCall.mediaInfo.audioTransmissionHandler.lastPlayedSequence = newFrame.sequenceNumber;
                if (SIPProvider.DEBUG) {
                    Timber.d("Decoded data length: %s", streamToBeAdded.len);
                }
                AudioFrame.free(newFrame);

            } else if (currentCall.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_G711_ALAW.value()) {

                if (SIPProvider.DEBUG) {
                    Timber.d("Encoded data length: %s", newFrame.len);
                }

                streamToBeAdded.len = decodeG711A(currentCall.mediaInfo.audioTransmissionHandler,
                        newFrame.data, newFrame.len, streamToBeAdded.data);
                newFrame.silence = DTHVAD.isSilence(streamToBeAdded.data, 0, streamToBeAdded.len, newFrame);
                streamToBeAdded.rmsEnergy = newFrame.rms;
                streamToBeAdded.isSilence = newFrame.silence;
                currentCall.mediaInfo.audioTransmissionHandler.lastPlayedSequence = newFrame.sequenceNumber;
                if (SIPProvider.DEBUG) {
                    Timber.d("Decoded data length: %s", streamToBeAdded.len);
                }
                AudioFrame.free(newFrame);

            } else if (currentCall.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ULAW.value()) {

                if (SIPProvider.DEBUG) {
                    Timber.d("Encoded data length: %s", newFrame.len);
                }

                // The optimized µ-law payload mixes µ-law chunks with G.729 frames, so it goes
                // through the hybrid helper.
                streamToBeAdded.len = decodeG729UHybrid(currentCall.mediaInfo.audioTransmissionHandler,
                        newFrame.data, newFrame.len, streamToBeAdded.data);
                newFrame.silence = DTHVAD.isSilence(streamToBeAdded.data, 0, streamToBeAdded.len, newFrame);
                streamToBeAdded.rmsEnergy = newFrame.rms;
                streamToBeAdded.isSilence = newFrame.silence;
                currentCall.mediaInfo.audioTransmissionHandler.lastPlayedSequence = newFrame.sequenceNumber;
                if (SIPProvider.DEBUG) {
                    Timber.d("Decoded data length: %s", streamToBeAdded.len);
                }

                AudioFrame.free(newFrame);

            } else if (currentCall.mediaInfo.audioPayloadType == CallConstants.AudioCodecs.CODEC_OPTIMIZED_ALAW.value()) {

                if (SIPProvider.DEBUG) {
                    Timber.d("Encoded data length: %s", newFrame.len);
                }

                streamToBeAdded.len = decodeG729AHybrid(currentCall.mediaInfo.audioTransmissionHandler,
                        newFrame.data, newFrame.len, streamToBeAdded.data);
                newFrame.silence = DTHVAD.isSilence(streamToBeAdded.data, 0, streamToBeAdded.len, newFrame);
                streamToBeAdded.rmsEnergy = newFrame.rms;
                streamToBeAdded.isSilence = newFrame.silence;
                currentCall.mediaInfo.audioTransmissionHandler.lastPlayedSequence = newFrame.sequenceNumber;
                if (SIPProvider.DEBUG) {
                    Timber.d("Decoded data length: %s", streamToBeAdded.len);
                }

                AudioFrame.free(newFrame);

            } else {
                Timber.e("Encoded data length: %s with unsupported codec", newFrame.len);

// not checking for decoder.. simply copying newFrame
                currentCall.mediaInfo.audioTransmissionHandler.lastPlayedSequence = newFrame.sequenceNumber;
                // Unsupported codec: the raw bytes are converted to shorts, and silence and rms
                // are taken from the frame as received rather than computed from the samples.
                streamToBeAdded.len = Functions.convertByteToShort(newFrame.data, 0, newFrame.len,
                        streamToBeAdded.data, 0);
                streamToBeAdded.isSilence = newFrame.silence;
                streamToBeAdded.rmsEnergy = newFrame.rms;
                AudioFrame.free(newFrame);
                Timber.e("playing directly without decoding: %s", streamToBeAdded.len);
            }

            // Each call adds at most one decoded frame per doMixing pass.
            allStreams.add(streamToBeAdded);

            if (SIPProvider.DEBUG) {
                Timber.w("Queue: after: %s", currentCall.mediaInfo.audioTransmissionHandler.frameToBePlayed);
            }
        }

        AudioFrameShort mixedStream = null;

        if (allStreams.size() > 0) {
            Timber.w("going to merge decoded data of different participants: %s",
                    allStreams.size());

            short[] mixed = mixedShortBuffer;
            // The first stream's sample count is passed as the mix length for all streams.
            int length = AudioMixer.mix(allStreams, mixed, 0, allStreams.get(0).len);

            if (length > 0) {
                mixedStream = AudioFrameShort.getNewFrame(length);
                mixedStream.copy(mixed, length);
                this.mixedSequence = SequenceUtils.nextSequence(this.mixedSequence);

                // Static running total of mixed samples handed to playback.
                MediaInfo.playedRawDataCount += length;
            }

            // The mixed frame holds its own copy, so the per-call frames can go back to their
            // pool.
            for (AudioFrameShort r : allStreams) {
                AudioFrameShort.free(r);
            }
        }

        return mixedStream;
    }

    /**
     * Decodes 10-byte G.729 frames while 10 bytes remain, then 2-byte frames; each chunk counts 80
     * samples. Example: 22 bytes become 10, 10 and 2, returning 240. A trailing single byte is
     * ignored.
     */
    public static int decodeG729(AudioTransmissionHandler audioTransmissionHandler,
                                 byte[] buffer, int bufferLength, short[] output) {
        int frameSize = 10;
        int pos = 0;
        int count = 0;
        int j = 0;

        // full 10-byte frames first, then 2-byte SID frames
        while (true) {
            // pos + frameSize - 1 < bufferLength means a whole frame fits, that is, pos +
            // frameSize <= bufferLength.
            if (pos + frameSize - 1 < bufferLength) {
                audioTransmissionHandler.g729Decoder.decode(buffer, pos, frameSize, output, j);
                count += 80;
                pos += frameSize;
            } else if (pos + 1 < bufferLength) {
                audioTransmissionHandler.g729Decoder.decode(buffer, pos, 2, output, j);
                count += 80;
                pos += 2;
            } else {
                break;
            }
            ++j;
        }

        return count;
    }

    /**
     * Same framing as decodeG729, but it uses the Java decoder and writes each frame at output
     * offset j * 80.
     */
    public static int decodeG729Java(AudioTransmissionHandler audioTransmissionHandler,
                                     byte[] buffer, int bufferLength, short[] output) {
        int frameSize = 10;
        int pos = 0;
        int count = 0;
        int j = 0;

        // full 10-byte frames first, then 2-byte SID frames; each yields 80 samples
        while (true) {
            if (pos + frameSize - 1 < bufferLength) {
                audioTransmissionHandler.g729DecoderJava.G729AB_Decode(buffer, pos, output, j * 80, frameSize, 0);
                count += 80;
                pos += frameSize;
            } else if (pos + 1 < bufferLength) {
                audioTransmissionHandler.g729DecoderJava.G729AB_Decode(buffer, pos, output, j * 80, 2, 0);
                count += 80;
                pos += 2;
            } else {
                break;
            }
            ++j;
        }

        return count;
    }

    /**
     * Decodes µ-law in 80-byte chunks, one sample per byte, so the count equals the bytes
     * consumed. Example: 170 bytes yield 160 samples, and the last 10 bytes are ignored.
     */
    public static int decodeG711U(AudioTransmissionHandler audioTransmissionHandler,
                                  byte[] buffer, int bufferLength, short[] output) {
        int frameSize = 80;
        int pos = 0;
        int count = 0;
        int j = 0;

        while (pos + frameSize - 1 < bufferLength) {
            audioTransmissionHandler.ulDecoder.decode(buffer, pos, frameSize, output, j);
            pos += frameSize;
            count += frameSize;
            ++j;
        }

        return count;
    }

    /**
     * A-law counterpart of decodeG711U with the same 80-byte chunking and count.
     */
    public static int decodeG711A(AudioTransmissionHandler audioTransmissionHandler,
                                  byte[] buffer, int bufferLength, short[] output) {
        int frameSize = 80;
        int pos = 0;
        int count = 0;
        int j = 0;

        while (pos + frameSize - 1 < bufferLength) {
            audioTransmissionHandler.alDecoder.decode(buffer, pos, frameSize, output, j);
            pos += frameSize;
            count += frameSize;
            ++j;
        }

        return count;
    }

    /**
     * The chunk type depends only on the bytes left: 80 or more go to the A-law decoder, 10 to 79
     * take a 10-byte G.729 frame, and 2 to 9 take a 2-byte frame. Each chunk counts 80 samples.
     * Example: 100 bytes decode as 80 A-law, then 10 and 10 G.729, returning 240.
     */
    public static int decodeG729AHybrid(AudioTransmissionHandler audioTransmissionHandler,
                                        byte[] buffer, int bufferLength, short[] output) {
        int frameSize;
        int pos = 0;
        int count = 0;
        int j = 0;

        while (pos < bufferLength) {
            int type;
            if (pos + 80 - 1 < bufferLength) {
                frameSize = 80;
                type = 1;
            } else if (pos + 10 - 1 < bufferLength) {
                frameSize = 10;
                type = 2;
            } else if (pos + 2 - 1 < bufferLength) {
                frameSize = 2;
                type = 2;
            } else {
                // Fewer than 2 bytes remain, so the leftover byte is dropped.
                break;
            }

            switch (type) {

                case 1:
                    audioTransmissionHandler.alDecoder.decode(buffer, pos, frameSize, output, j);
                    break;
                case 2:
                    audioTransmissionHandler.g729Decoder.decode(buffer, pos, frameSize, output, j);
                    break;
            }
            // 80 samples per chunk whichever decoder ran, including the 2-byte frames.
            count += 80;
            pos += frameSize;
            ++j;
        }

        return count;
    }

    /**
     * µ-law twin of decodeG729AHybrid with the same size thresholds. Example: 25 bytes decode as
     * 10, 10, 2 and 2, returning 320 and dropping the last byte.
     */
    public static int decodeG729UHybrid(AudioTransmissionHandler audioTransmissionHandler,
                                        byte[] buffer, int bufferLength, short[] output) {
        int frameSize;
        int pos = 0;
        int count = 0;
        int j = 0;

        while (pos < bufferLength) {
            int type;
            if (pos + 80 - 1 < bufferLength) {
                frameSize = 80;
                type = 1;
            } else if (pos + 10 - 1 < bufferLength) {
                frameSize = 10;
                type = 2;
            } else if (pos + 2 - 1 < bufferLength) {
                frameSize = 2;
                type = 2;
            } else {
                break;
            }

            switch (type) {
                case 1:
                    audioTransmissionHandler.ulDecoder.decode(buffer, pos, frameSize, output, j);
                    break;
                case 2:
                    audioTransmissionHandler.g729Decoder.decode(buffer, pos, frameSize, output, j);
                    break;
            }
            count += 80;
            pos += frameSize;
            ++j;
        }

        return count;
    }
}
