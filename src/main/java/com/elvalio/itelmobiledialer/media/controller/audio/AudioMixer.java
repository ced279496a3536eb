package com.elvalio.itelmobiledialer.media.controller.audio;

import java.util.ArrayList;

public class AudioMixer {

  public static synchronized int mix(ArrayList<AudioFrameShort> shortFrameList, short[] outValue, int outOffset, int shortFrameLen) {
    if (shortFrameList.size() == 0) {
      return 0;
    }
    // Output length is the longest frame within shortFrameLen, seeded with the first frame's len capped at shortFrameLen.
    int maxLen = Math.min(shortFrameList.get(0).len, shortFrameLen);

    for (int i = 1; i < shortFrameList.size(); i++) {
      if (shortFrameList.get(i).len > maxLen && shortFrameList.get(i).len <= shortFrameLen) {
        maxLen = shortFrameList.get(i).len;
      }
    }

    for (int j = 0; j < maxLen; j++) {

      double calculatedValue = 0.0; // the sum can exceed the 16-bit range, so it is kept as double
      double normalizingFactor = 0.0;
      for (AudioFrameShort frame : shortFrameList) {
        if (j < frame.len) {
          normalizingFactor += 1.0;
          calculatedValue += frame.data[j];
        }
      }
      // Each sample averages only the frames long enough to reach it: with frames of 160 and 80
      // samples, index 100 takes the first frame's value alone.
      calculatedValue = calculatedValue / normalizingFactor;

      outValue[outOffset + j] = (short) (calculatedValue);
    }
    return maxLen;
  }



}
