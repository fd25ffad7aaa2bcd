package com.bralavo.boostplugin.clean.core;

/**
 * Options of one clean. CleanTask fills FLAG_FOREGROUND, mode and CATEGORY_NONE; ProcessCleaner
 * turns cloudControl, abnormalMemCheck, flags, addedOnly and measureMemory into its config.
 */
public final class CleanOptions {
   public static final int DEFAULT_SCORE = 0;
   public static final int BOOST_MODE = 1;
   public boolean FLAG_FOREGROUND = false;
   public int mode = 0;
   public int CATEGORY_NONE = DEFAULT_SCORE;
   public boolean cloudControl = false;
   public boolean abnormalMemCheck = false;
   public int flags = 0;
   /**
    * Only add records are kept when set.
    */
   public boolean addedOnly = false;
   /**
    * The PSS of a target's pids replaces its service count as delay when set.
    */
   public boolean measureMemory = false;
}
