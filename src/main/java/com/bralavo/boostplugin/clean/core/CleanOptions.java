package com.bralavo.boostplugin.clean.core;

/**
 * Options of one clean. CleanTask fills foreground, mode and type; ProcessCleaner turns
 * cloudControl, abnormalMemCheck, flags, addedOnly and measureMemory into its config.
 */
public final class CleanOptions {
   public static final int DEFAULT_SCORE = 0;
   public static final int BOOST_MODE = 1;
   public boolean foreground = false;
   public int mode = 0;
   public int type = DEFAULT_SCORE;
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
