/*
 * Changes 16-bit PCM samples in place: amplify scales a range by a fixed gain with clipping, and
 * normalize rescales a buffer around its peak.
 */
package com.elvalio.itelmobiledialer.media.controller.Utils;

public class GainController {
  public static void amplify(short[] buffer, int offset, int bufferLen, double GAIN_FACTOR) {
    for (int i = 0; i < bufferLen; i++) {
      int j = i + offset;

      // clip to the 16-bit range instead of letting the product overflow
      if (buffer[j] < 0) {
        // The threshold is checked before multiplying. With gain 2 it is -16384, so -20000 becomes
        // -32768 instead of wrapping.
        if (buffer[j] < (double) Short.MIN_VALUE / GAIN_FACTOR) buffer[j] = Short.MIN_VALUE;
        else buffer[j] = (short) (buffer[j] * GAIN_FACTOR);
      } else {
        // With gain 2 the limit is 16383.5, so 20000 is clipped to 32767.
        if (buffer[j] > Short.MAX_VALUE / GAIN_FACTOR) buffer[j] = Short.MAX_VALUE;
        else buffer[j] = (short) (buffer[j] * GAIN_FACTOR);
      }
    }
  }

  public static void normalize(short[] buf, int len) {
    final long TARGET_AMPLITUDE = 8000;
    short MAX = Short.MIN_VALUE;
    short MIN = Short.MAX_VALUE;
    for (int j = 0; j < len; j++) {
      if (buf[j] > MAX) MAX = buf[j];
      if (buf[j] < MIN) MIN = buf[j];
    }

    // With a peak of 16000 this gives 1 - 8000/16000 = 0.5.
    double TARGET_GAIN = 1f - ((double) TARGET_AMPLITUDE / MAX);

    for (int i = 0; i < len; i++) {
      long CURRENT_AMPLITUDE = Math.abs(buf[i]);

      // Larger samples are scaled down more. With peak 16000 and gain 0.5, the peak maps to (1 -
      // 0.5) * 16000 = 8000.
      buf[i] = (short) Math.round((1f - CURRENT_AMPLITUDE * TARGET_GAIN / MAX) * buf[i]);
    }
  }
}
