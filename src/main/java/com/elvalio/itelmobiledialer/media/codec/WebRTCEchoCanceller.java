package com.elvalio.itelmobiledialer.media.codec;

import android.media.AudioManager;

/**
 * Echo suppressor for speaker-phone calls, working on 10 ms frames. The player feeds every frame
 * it plays (feedPlayerDataPJ); the recorder passes every captured frame through cancelEchoDataPJ,
 * which attenuates captured frames while recently played audio is loud and the local talker is
 * not clearly louder (no double talk).
 */
public class WebRTCEchoCanceller {
    /** Far-end frames remembered, 200 ms: covers the play-out to capture delay. */
    private static final int HISTORY_FRAMES = 20;
    /** Far-end energy (mean square) under which no echo is assumed. */
    private static final double FAR_END_SILENCE = 200.0 * 200.0;
    /** Near end must be this many times louder than the far end to count as double talk. */
    private static final double DOUBLE_TALK_RATIO = 4.0;
    private static final float SUPPRESSION_GAIN = 0.05f;
    private static volatile WebRTCEchoCanceller instance;

    private final AudioManager audioManager;
    private final int frameSize;
    private final double[] farEndEnergy = new double[HISTORY_FRAMES];
    private int farEndIndex;
    private float currentGain = 1.0f;

    private WebRTCEchoCanceller(AudioManager audioManager, int sampleRate) {
        this.audioManager = audioManager;
        this.frameSize = sampleRate / 100;
    }

    /**
     * Returns the canceller for this sample rate, creating a new one after release or when the
     * rate changed.
     */
    public static WebRTCEchoCanceller getInstance(AudioManager audioManager, int sampleRate) {
        synchronized (WebRTCEchoCanceller.class) {
            if (instance == null || instance.frameSize != sampleRate / 100) {
                instance = new WebRTCEchoCanceller(audioManager, sampleRate);
            }
            return instance;
        }
    }

    private static double energy(short[] data, int offset, int len) {
        double sum = 0;
        for (int i = 0; i < len; i++) {
            sum += (double) data[offset + i] * data[offset + i];
        }
        return len > 0 ? sum / len : 0;
    }

    /** Records frameCount played frames from the start of data. */
    public synchronized void feedPlayerDataPJ(short[] data, int frameCount) {
        for (int f = 0; f < frameCount && (f + 1) * frameSize <= data.length; f++) {
            farEndEnergy[farEndIndex] = energy(data, f * frameSize, frameSize);
            farEndIndex = (farEndIndex + 1) % HISTORY_FRAMES;
        }
    }

    /** Suppresses echo in frameCount captured frames from the start of data, in place. */
    public synchronized void cancelEchoDataPJ(short[] data, int frameCount) {
        double farEnd = 0;
        for (double e : farEndEnergy) {
            farEnd = Math.max(farEnd, e);
        }
        for (int f = 0; f < frameCount && (f + 1) * frameSize <= data.length; f++) {
            int offset = f * frameSize;
            double nearEnd = energy(data, offset, frameSize);
            boolean echoOnly = farEnd > FAR_END_SILENCE && nearEnd < farEnd * DOUBLE_TALK_RATIO;
            float targetGain = echoOnly ? SUPPRESSION_GAIN : 1.0f;
            // The gain moves linearly over the frame so that switching does not click.
            float step = (targetGain - currentGain) / frameSize;
            for (int i = 0; i < frameSize; i++) {
                currentGain += step;
                data[offset + i] = (short) (data[offset + i] * currentGain);
            }
            currentGain = targetGain;
        }
    }

    /** Forgets the played history, for example when the audio route changes. */
    public synchronized void resetEchoCancellerPJ() {
        java.util.Arrays.fill(farEndEnergy, 0);
        farEndIndex = 0;
        currentGain = 1.0f;
    }

    public void release() {
        synchronized (WebRTCEchoCanceller.class) {
            resetEchoCancellerPJ();
            if (instance == this) {
                instance = null;
            }
        }
    }
}
