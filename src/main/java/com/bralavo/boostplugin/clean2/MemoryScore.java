package com.bralavo.boostplugin.clean2;

import com.bralavo.boostplugin.clean.MemoryUtils;

import java.util.Random;

public final class MemoryScore {
   public static int STATE_ACTIVE = 1;
   public static int STATE_CACHED = 2;
   public static int STATE_EMPTY = 4;
   public static int STATE_IDLE = 0;
   public static int STATE_SERVICE = 3;
   private int level;
   private int state = STATE_IDLE;
   private long timestamp;

   public final int getState() {
      return this.state;
   }

   public final void setState(int state) {
      this.state = state;
   }

   public final int getLevel() {
      return this.level;
   }

   public final void setLevel(int level) {
      this.level = level;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }

   public final void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   /**
    * Score is used memory over total memory as a percent, e.g. 512 MB of 2048 MB gives 25.
    */
   private int computeScore() {
      int jitter = (new Random()).nextInt(6);
      float ratio = (float)(this.timestamp >> 20) / (MemoryUtils.getTotalMemory() >> 20);
      float score = ratio;
      // ratios outside (0.2, 1] fall back to 20% plus a small random jitter
      if ((double)ratio <= 0.2D || ratio > 1.0F) {
         // nextInt(6) gives 0..5, so the fallback score is always 20..25.
         score = 0.2F + (float)jitter / 100.0F;
      }

      return (int)(score * 100.0F);
   }
}
