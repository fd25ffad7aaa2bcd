package com.bralavo.boostplugin.clean2;

import java.util.ArrayList;

public final class ProcessRecord {
   public static final int MODE_ADD = 1;
   public static final int MODE_NONE = 0;
   public static final int MODE_REMOVE = 2;
   public static final int TYPE_NONE = 0;
   public static final int TYPE_CACHED = 1;
   public static final int TYPE_SERVICE = 2;
   /**
    * Holds one of the MODE_ values: collectTargets drops the package on MODE_REMOVE and enables it
    * only on MODE_NONE.
    */
   public int action;
   public ArrayList<CleanRule> items;
   public String processName;
   public int pid;
   public int priority;
   public int status;
   /**
    * Element 0 is taken as the package name; records with no package names are skipped.
    */
   public ArrayList<String> packageNames;
   public int type;

   public ProcessRecord() {
      this.processName = null;
      this.packageNames = new ArrayList<>();
      this.pid = 0;
      // The "no score" value of CleanTarget, so a record left at this default never makes its
      // target cleanable.
      this.priority = CleanTarget.DEFAULT_SCORE;
      this.type = 0;
      this.items = new ArrayList<>();
      this.action = 0;
      this.status = 0;
   }
}
