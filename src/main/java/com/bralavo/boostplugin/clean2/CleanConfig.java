/*
 * Settings handed to a scanner's init: by default killBackground and notifyUser are on, skipIdle
 * is off, mode is 1, threshold 0 and the whitelist empty.
 */
package com.bralavo.boostplugin.clean2;

import java.util.ArrayList;

public final class CleanConfig {
   public static final int FLAG_A = 0;
   public static final int FLAG_B = 1;
   public boolean killBackground = true;
   public int mode = 1;
   public boolean notifyUser = true;
   public boolean skipIdle = false;
   public int threshold = 0;
   public ArrayList<String> whitelist;

   public CleanConfig() {
      this.whitelist = new ArrayList<>();
   }
}
