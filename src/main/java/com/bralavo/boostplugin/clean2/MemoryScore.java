/*
 * Holds the outcome of a cleaning run, namely its state, cleaned count and released bytes, and
 * turns the bytes into a percent score against total memory; state starts at STATE_IDLE.
 */
package com.bralavo.boostplugin.clean2;

import com.bralavo.boostplugin.clean.MemoryUtils;

import java.util.Random;

public final class MemoryScore {
   public static int STATE_ACTIVE = 1;
   public static int STATE_CACHED = 2;
   public static int STATE_CLEANED = 4;
   public static int STATE_IDLE = 0;
   public static int STATE_NOTHING_CLEANED = 3;
   private int cleanedCount;
   private int state = STATE_IDLE;
   private long releasedBytes;

   public final int getState() {
      return this.state;
   }

   public final void setState(int state) {
      this.state = state;
   }

   public final int getCleanedCount() {
      return this.cleanedCount;
   }

   public final void setCleanedCount(int cleanedCount) {
      this.cleanedCount = cleanedCount;
   }

   public final long getReleasedBytes() {
      return this.releasedBytes;
   }

   public final void setReleasedBytes(long releasedBytes) {
      this.releasedBytes = releasedBytes;
   }

   /**
    * Score is the released memory over total memory as a percent, e.g. 512 MB of 2048 MB gives 25.
    */
   private int computeScore() {
      // nextInt(6) gives 0 to 5, so the fallback score lies from 20 to 25.
      int jitter = (new Random()).nextInt(6);
      // Both sizes are shifted to whole MB before the float division, so anything under 1 MB is
      // dropped.
      float ratio = (float)(this.releasedBytes >> 20) / (MemoryUtils.getTotalMemory() >> 20);
      float score = ratio;
      // ratios outside (0.2, 1] fall back to 20% plus a small random jitter
      if ((double)ratio <= 0.2D || ratio > 1.0F) {
         score = 0.2F + (float)jitter / 100.0F;
      }

      // The cast truncates toward zero.
      return (int)(score * 100.0F);
   }
}
