/*
 * PCM sample frame with an energy value, a silence flag and a static pool. getNewFrame reuses a
 * pooled frame or allocates one with a 2048-sample buffer. free clears only the energy and the
 * silence flag before pooling the frame, so stale samples and len remain until the frame is taken
 * again.
 */
package com.elvalio.itelmobiledialer.media.controller.audio;

import java.util.concurrent.LinkedBlockingQueue;

public class AudioFrameShort {
  public short[] data;
  public long rmsEnergy;
  public boolean isSilence;
  public int len;

  /**
   * Unbounded and shared by all threads; frames return here only through free.
   */
  private static LinkedBlockingQueue<AudioFrameShort> freeFrames = new LinkedBlockingQueue<AudioFrameShort>();

  public AudioFrameShort(int len) {
    this.len = len;
    data = new short[2048];
  }

  public AudioFrameShort(short[] data) {
    this(data, data.length);
  }

  public AudioFrameShort(short[] data, int len) {
    this(len);
    System.arraycopy(data, 0, this.data, 0, len);
  }

  public void copy(short[] data, int len) {
    copy(data, 0, len);
  }

  public void copy(short[] data, int offset, int len) {
    this.len = len;
    // The buffer is kept when it holds at least len+offset samples. Otherwise it is replaced with
    // an array of exactly len, because copying always writes from index 0.
    if (this.data == null || this.data.length < len+offset) {
      this.data = new short[len];
    }

    System.arraycopy(data, offset, this.data, 0, len);
  }

  public void copy(short[] data) {
    copy(data, data.length);
  }

  public static AudioFrameShort getNewFrame(int len) {
    AudioFrameShort audioFrameShort;
    audioFrameShort = freeFrames.poll();
    if (audioFrameShort == null) {
      audioFrameShort = new AudioFrameShort(len);
    }
    // Only len is set on reuse, so the buffer may still hold the previous frame's samples beyond
    // what the caller writes.
    audioFrameShort.len = len;
    return audioFrameShort;
  }

  public static void free(AudioFrameShort audioFrame) {
    if (audioFrame == null) {
      return;
    }
    audioFrame.rmsEnergy = 0;
    audioFrame.isSilence = false;
    // Frames are never removed except by getNewFrame, so the pool holds every frame freed and not
    // yet taken back.
    freeFrames.offer(audioFrame);
  }

}
