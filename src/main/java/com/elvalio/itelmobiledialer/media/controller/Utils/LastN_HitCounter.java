/*
 * Counts events in a sliding time window by keeping a list of millisecond timestamps. Both hit and
 * getLastN_Count first drop entries older than the window.
 */
package com.elvalio.itelmobiledialer.media.controller.Utils;

import java.util.LinkedList;

public class LastN_HitCounter {
  private final LinkedList<Long> hitNodes = new LinkedList<Long>();
  private int lastN_duration;

  public LastN_HitCounter(int duration) {
    this.lastN_duration = duration;
  }

  private void deleteOldNodes() {
    long currentTime = System.currentTimeMillis();
    // Timestamps are appended in time order, so pruning stops at the first entry inside the
    // window. With a 3000 ms window and hits at 0, 1000, 2000 and 3500, the hit at 0 is dropped
    // and the count is 3.
    while (hitNodes.size() > 0 && currentTime - hitNodes.getFirst() > lastN_duration)
      hitNodes.removeFirst();
  }

  public void hit() {
    deleteOldNodes();
    hitNodes.addLast(System.currentTimeMillis());
    // Prints the whole timestamp list to standard output on every hit.
    System.out.print(hitNodes);
  }

  public int getLastN_Count() {
    deleteOldNodes();
    return hitNodes.size();
  }

  /**
   * Demo: hits come every 500–1000 ms against a 3000 ms window, and the extra 2500 ms pause after
   * the eleventh hit lets the count drop.
   */
  public static void main(String[] args) throws InterruptedException {
    LastN_HitCounter lastN_hitCounter = new LastN_HitCounter(3000);
    for (int i = 0; i < 100; i++) {
      double factor = Math.random();
      long time = (long) (500 + 500 * factor);
      Thread.sleep(time);
      lastN_hitCounter.hit();
      System.out.println(" " + lastN_hitCounter.getLastN_Count());

      if (i + 1 == 11) {
        Thread.sleep(2500);
      }
    }
  }

}
