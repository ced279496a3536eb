package com.elvalio.itelmobiledialer.media.codec.g729_java;

import com.elvalio.itelmobiledialer.media.codec.g729.G729;

/**
 * G.729 Annex A/B decoding with an output offset given in samples. It decodes through the shared
 * G729 codec.
 */
public class G729Decoder {
    private final G729 codec = G729.getInstance();

    /**
     * Decodes one frame of frameSize bytes (10, or 2 for SID) into output at outputOffset, a
     * multiple of 80. Callers pass badFrameIndicator 0 (a received frame). Returns the number of
     * samples written.
     */
    public int G729AB_Decode(byte[] input, int inputOffset, short[] output, int outputOffset, int frameSize, int badFrameIndicator) {
        return codec.decode(input, inputOffset, frameSize, output, outputOffset / G729.FRAME_SAMPLES);
    }
}
