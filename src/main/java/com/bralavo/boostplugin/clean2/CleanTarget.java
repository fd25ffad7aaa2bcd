/*
 * Collects what ProcessCleaner learns about one package: its pids, one score per merged record,
 * foreground components, delay, size and several flags. While rules are applied, extra holds the
 * list of ProcessRecords behind the target, and it is cleared once the target is ready.
 * shouldClean combines enabledFlag, priority, delay and the lowest score against
 * CleanDefaults.threshold. The score list is the only field guarded by a lock, taken on the list
 * itself.
 */
package com.bralavo.boostplugin.clean2;

import android.content.ComponentName;
import android.text.TextUtils;

import com.bralavo.boostplugin.clean.scan.CleanDefaults;

import java.util.ArrayList;

public final class CleanTarget {
   public static final int CATEGORY_CACHE = 1;
   public static final int CATEGORY_NONE = 0;
   public static final int CATEGORY_OTHER = 4;
   public static final int CATEGORY_PROC = 3;
   public static final int CATEGORY_SERVICE = 2;
   /**
    * Returned by getMinScore when no score exists. A minimum equal to it never lets shouldClean
    * pass on the score branch.
    */
   static final int DEFAULT_SCORE = 20;
   public static final int FLAG_FOREGROUND = 4;
   public static final int MODE_DEFAULT = 0;
   public static final int MODE_FORCE = 3;
   public static final int MODE_IDLE = 4;
   public static final int MODE_KILL = 5;
   public static final int MODE_LAST = 6;
   public static final int MODE_SAFE = 1;
   public static final int MODE_STRICT = 2;
   public static final int PRIORITY_HIGH = 2;
   public static final int PRIORITY_LOW = 1;
   public static final int TYPE_SERVICE = 2;
   private int category;
   private ArrayList<ComponentName> components;
   private Object extra;
   private int level;
   private String packageName;
   private ArrayList<Integer> pids;
   private int priority;
   private int appFlags;
   private ArrayList<Integer> scores;
   /**
    * -1 until createTarget finds the package: then 4 for a system app and 2 otherwise.
    */
   public int type;
   private int killCount;
   private int restartCount;
   private long size;
   private long lastUsed;
   private long idleTime;
   private int rangeMax;
   private int rangeMin;
   /**
    * Holds the running-service count from fillRunningInfo, or total PSS bytes when applyRules
    * measures memory.
    */
   private int delay;
   private String label;
   /**
    * Set only by setPriority and markEnabled, and gates shouldClean; it is separate from enabled,
    * which setEnabled takes from the record action.
    */
   private boolean enabledFlag;
   private boolean whitelisted;
   private boolean killed;
   private boolean enabled;
   private int mode;
   private long startTime;
   private String reason;

   public CleanTarget() {
      this.pids = null;
      this.scores = new ArrayList<>();
      this.enabledFlag = false;
      this.size = 0L;
      this.type = -1;
      this.delay = 0;
      this.lastUsed = 0L;
      this.killCount = 0;
      this.components = null;
      this.mode = 1;
      this.idleTime = 0L;
      this.reason = null;
      this.restartCount = 0;
      this.whitelisted = false;
      this.killed = false;
      // Priority starts at 2, so only an explicit setPriority(0) takes the first branch of
      // shouldClean.
      this.priority = 2;
      this.rangeMin = 0;
      this.rangeMax = 1;
      this.level = 0;
      this.extra = null;
      this.enabled = false;
   }

   private void setRange(int min, int max) {
      this.rangeMin = min;
      this.rangeMax = max;
   }

   private int getRangeMin() {
      return this.rangeMin;
   }

   private int getPriority() {
      return this.priority;
   }

   /**
    * Example with threshold 20: enabledFlag true, priority 2, delay 0 and scores [30, 25] give a
    * minimum of 25, which is not 20 and is at least 20, so the result is true. Scores [20], or
    * none, give 20 and false, and delay 1 gives false. Priority 0 gives true whatever the delay
    * and scores. Without enabledFlag the result is always false.
    */
   private boolean shouldClean() {
      boolean result = false;
      if (this.enabledFlag) {
         if (this.priority == 0) {
            result = true;
         } else if (this.delay <= 0) {
            int minScore = this.getMinScore();
            if (minScore != DEFAULT_SCORE && minScore >= CleanDefaults.threshold) {
               result = true;
            }
         }
      }

      return result;
   }

   public final void setMode(int mode) {
      this.mode = mode;
   }

   private int getMode() {
      return this.mode;
   }

   public final void setDelay(int delay) {
      this.delay = delay;
   }

   private int getDelay() {
      return this.delay;
   }

   public final void setLastUsed(long lastUsed) {
      this.lastUsed = lastUsed;
   }

   private long getLastUsed() {
      return this.lastUsed;
   }

   private int getCategory() {
      return this.category;
   }

   public final void setCategory(int category) {
      this.category = category;
   }

   /**
    * True only for mode 1 on a target not typed 4. LEVEL_MID from fillRunningInfo sets mode 2 and
    * makes it false.
    */
   private boolean isDefaultMode() {
      boolean result;
      if (this.mode == 1 && this.type != 4) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   private void setKillCount(int killCount) {
      this.killCount = killCount;
   }

   private int getKillCount() {
      return this.killCount;
   }

   private long getStartTime() {
      return this.startTime;
   }

   private void setStartTime(long startTime) {
      this.startTime = startTime;
   }

   public final String getPackageName() {
      return this.packageName;
   }

   public final void setPackageName(String packageName) {
      this.packageName = packageName;
   }

   /**
    * Falls back to the package name when the label is null or empty; getShownName does the same.
    */
   private String getDisplayName() {
      String name;
      if (TextUtils.isEmpty(this.label)) {
         name = this.packageName;
      } else {
         name = this.label;
      }

      return name;
   }

   private void setLabel(String label) {
      this.label = label;
   }

   public final long getSize() {
      return this.size;
   }

   public final void setSize(long size) {
      this.size = size;
   }

   public final ArrayList<ComponentName> getComponents() {
      return this.components;
   }

   /**
    * Duplicates are dropped by equals, so each component appears once.
    */
   public final void addComponent(ComponentName component) {
      if (this.components == null) {
         this.components = new ArrayList<>();
      }

      if (!this.components.contains(component)) {
         this.components.add(component);
      }

   }

   /**
    * Also sets enabledFlag, so any priority set here lets shouldClean be considered.
    */
   public final void setPriority(int priority) {
      this.enabledFlag = true;
      this.priority = priority;
   }

   public final void markEnabled() {
      this.enabledFlag = true;
   }

   // lowest recorded score, or 20 when none was recorded
   private int getMinScore() {
      // Locks the same list that addScore locks, so a minimum is never read while a score is being
      // added.
      synchronized (this.scores) {
         int minScore;
         if (this.scores != null && this.scores.size() != 0) {
            minScore = this.scores.get(0);
            for (Integer score : this.scores) {
               if (score < minScore) {
                  minScore = score;
               }
            }
         } else {
            minScore = DEFAULT_SCORE;
         }

         return minScore;
      }
   }

   public final void addScore(int score) {
      synchronized (this.scores) {
         this.scores.add(score);
      }
   }

   public final void setAppFlags(int appFlags) {
      this.appFlags = appFlags;
   }

   private int getAppFlags() {
      return this.appFlags;
   }

   /**
    * Returns the live list, or null before the first addPid.
    */
   public final ArrayList<Integer> getPids() {
      return this.pids;
   }

   /**
    * 0 before any pid is added.
    */
   private int getPidCount() {
      int count;
      if (this.pids != null) {
         count = this.pids.size();
      } else {
         count = 0;
      }

      return count;
   }

   /**
    * Duplicates are dropped: addPid(10) twice leaves [10].
    */
   public final void addPid(int pid) {
      if (this.pids == null) {
         this.pids = new ArrayList<>();
      }

      if (!this.pids.contains(pid)) {
         this.pids.add(pid);
      }

   }

   private String getReason() {
      return this.reason;
   }

   private void setReason(String reason) {
      this.reason = reason;
   }

   private void setRestartCount(int restartCount) {
      this.restartCount = restartCount;
   }

   private int getRestartCount() {
      return this.restartCount;
   }

   private boolean isWhitelisted() {
      return this.whitelisted;
   }

   public final void markWhitelisted() {
      this.whitelisted = true;
   }

   private boolean isKilled() {
      return this.killed;
   }

   public final void markKilled() {
      this.killed = true;
   }

   public final void setLevel(int level) {
      this.level = level;
   }

   private int getLevel() {
      return this.level;
   }

   /**
    * ProcessCleaner keeps its List of ProcessRecords here from createTarget until clearExtra.
    */
   public final Object getExtra() {
      return this.extra;
   }

   public final void setExtra(Object extra) {
      this.extra = extra;
   }

   public final void clearExtra() {
      this.extra = null;
   }

   private String getShownName() {
      return TextUtils.isEmpty(this.label) ? this.packageName : this.label;
   }

   /**
    * Orders by package name; both targets need a non-null name.
    */
   private int compareByName(CleanTarget other) {
      return this.packageName.compareTo(other.packageName);
   }

   /**
    * Levels run from 1 to 3. values returns a copy, so callers cannot change the shared array.
    */
   public static final class Priority {
      public static final int LEVEL_HIGH = 3;
      public static final int LEVEL_LOW = 1;
      public static final int LEVEL_MID = 2;
      private static final int[] LEVELS = new int[]{LEVEL_LOW, LEVEL_MID, LEVEL_HIGH};

      private Priority() {
      }

      private static int[] values() {
         return LEVELS.clone();
      }
   }
}
