/*
 * Sorts frames so that non-silent ones come first and, within each group, higher RMS energy comes
 * first.
 */
package com.elvalio.itelmobiledialer.media.controller.audio;

import java.util.Comparator;

public class AudioFrameComparator implements Comparator<AudioFrameShort> {
  @Override
  public int compare(AudioFrameShort o1, AudioFrameShort o2) {
    int x = Boolean.compare(o1.isSilence, o2.isSilence);
    int y = Long.compare(o1.rmsEnergy, o2.rmsEnergy);
    // Boolean.compare places false before true, so a non-silent frame comes before a silent one
    // whatever their energy.
    if(x != 0) return x;
    return -y; //high rms has priority
  }
}
