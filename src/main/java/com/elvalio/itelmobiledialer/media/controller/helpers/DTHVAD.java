/*
 * Classifies audio frames as silence using static state shared by every caller. isSilence computes
 * the frame's RMS and passes it to process, which tracks voice and background averages into a
 * clamped threshold. isSilence then compares the RMS against an adaptive floor set between the
 * tracked minimum and maximum energies. Emin grows by a compounding factor on each frame and snaps
 * back down whenever a lower energy arrives.
 */
package com.elvalio.itelmobiledialer.media.controller.helpers;

import com.elvalio.itelmobiledialer.media.controller.audio.AudioFrame;

import java.util.ArrayList;

// double talk handling vad
public class DTHVAD {

    public static final double INITIAL_DELTAJ = 1.0001;
    public static final int INITIAL_EMIN = 100;
    private static double Emax = 0;
    private static double Emin = 0;
    private static boolean isFirstFrame = true;
    private static double Lamda = 0.95;
    private static double DeltaJ = 1.0001;
    public static ArrayList<Float> thressoldList = new ArrayList<>();
    public static ArrayList<Integer> RMSlist = new ArrayList<>();


    static {
        initDTH();
    }

    private static void initDTH() {
        Emax = 0;
        Emin = 0;
        isFirstFrame = true;
        Lamda = 0.95;
        DeltaJ = INITIAL_DELTAJ;
        thressoldList = new ArrayList<>();
        RMSlist = new ArrayList<>();
    }

    @SuppressWarnings("ConstantConditions")
    public static boolean isSilence(final short[] data, int start, int length, final AudioFrame frame) {
        final long current = energyRMSE(data, start, length);
        frame.rms = (int) current;
        process((int) current);
        if (isFirstFrame == true) {
            Emax = current;
            Emin = INITIAL_EMIN;
            isFirstFrame = false;
        }
        if (current > Emax) {
            Emax = current;
        }
        if (current < Emin) {
            // At zero energy, Emin would stay at 0 because multiplying by DeltaJ cannot raise it,
            // so 100 is used instead.
            if (frame.rms == 0) {
                Emin = INITIAL_EMIN;
            } else {
                Emin = current;
            }
            DeltaJ = INITIAL_DELTAJ;

        } else {
            // DeltaJ compounds on each frame without a new minimum: after 3 such frames it is
            // 1.0001^4, about 1.0004, so Emin climbs faster the longer it goes unrefreshed.
            DeltaJ = DeltaJ * INITIAL_DELTAJ;
        }
        double PrevLamda = Lamda;
        // Lamda is the relative spread between the energies and is 0 when Emax equals Emin.
        Lamda = (Emax - Emin) / Emax;
        boolean isSilence = false;
        // The floor uses the previous frame's Lamda: (1-λ)·Emax + λ·Emin. With λ 0.95, Emax 2000
        // and Emin 100, the floor is 100 + 95 = 195, so an RMS of 195 or below counts as silence.
        if (current <= (long) ((1 - PrevLamda) * Emax + (PrevLamda * Emin))) {
            isSilence = true;
        }
        Emin = Emin * DeltaJ;
        return isSilence;
    }


    public static long energyRMSE(final short[] samples, int offset, int numberOfSamplesRead) {

        // Each square is scaled by 1/n and truncated before summing, then the square root gives
        // the RMS. For samples 3 and 4 with n = 2, the sum is 4 + 8 = 12, whose root truncates to
        // 3.
        final float normalizeValue = 1.0f / (numberOfSamplesRead);
        double millDistance = 0.0;
        for (int z = offset; z < (offset + numberOfSamplesRead); z++) {
            millDistance += ((long) ((long) (samples[z] * samples[z]) * normalizeValue));
        }
        return (long) Math.pow(millDistance, 0.5);
    }

    //Lamda = (Emax - Emin)/Emax
    // Delta = 1+0.0001


    public static float thresold = 500;
    private static float voiceAverage = 700;
    private static int voicePacketCount = 0;
    private static int PacketCount = 0;
    private static float sideTalkAverage = 300;
    private static float currentToPrevImpact = 0.1f;
    private static int lastVoicePacket = 0;

    public static void process(int RMS) {
        PacketCount++;
        if (RMS > thresold) {
            voicePacketCount++;
            lastVoicePacket = PacketCount;
        }
        // The voice average follows loud frames and also the 8 frames after the last loud one, so
        // trailing speech still feeds it.
        if (RMS > thresold || lastVoicePacket + 8 >= PacketCount) {
            voiceAverage = (voiceAverage * (1 - currentToPrevImpact)) + RMS * currentToPrevImpact;

        }
        if (RMS < thresold) {
            sideTalkAverage = (sideTalkAverage * (1 - currentToPrevImpact)) + RMS * currentToPrevImpact;
        }
        // The threshold is the midpoint of the two averages, clamped to 200 through 1500; it
        // starts at (700 + 300) / 2 = 500.
        thresold = (voiceAverage + sideTalkAverage) / 2f;
        if (thresold < 200) {
            thresold = 200;
        } else if (thresold > 1500) {
            thresold = 1500;
        }
    }


}
