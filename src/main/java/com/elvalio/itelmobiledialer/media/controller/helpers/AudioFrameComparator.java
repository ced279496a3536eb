/*
 * Orders audio frames with non-silent ones first, then by RMS energy from highest to lowest.
 */
package com.elvalio.itelmobiledialer.media.controller.helpers;

import java.util.Comparator;

public class AudioFrameComparator implements Comparator<AudioFrameShort> {

    @Override
    public int compare(AudioFrameShort frame1, AudioFrameShort frame2) {
        int result = Boolean.compare(frame1.isSilence, frame2.isSilence);
        int energyResult = Long.compare(frame1.rmsEnergy, frame2.rmsEnergy);
        if(result != 0) {
            return result;
        }
        else {
            // Negating the result sorts larger rmsEnergy earlier, so 900 comes before 300.
            return -energyResult;
        }
    }
}
