/*
 * Turns a scan of running processes into one CleanTarget per package and hands each one to a
 * CleanListener. startCleaning builds a ProcessScanner with the current CleanConfig, and its
 * onScanned result goes to cleanProcesses. That method merges records by first package name, then
 * for each target adds running-service data, applies the CleanRules its records carry, sets its
 * PSS size, drops the attached records and reports it, ending with onCleanDone. setContext and
 * setOptions must come first, since target building reads the context field and merging reads
 * options.
 */
package com.bralavo.boostplugin.clean.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import com.bralavo.boostplugin.clean2.CleanConfig;
import com.bralavo.boostplugin.clean2.CleanRule;
import com.bralavo.boostplugin.clean2.CleanTarget;
import com.bralavo.boostplugin.clean2.ProcessRecord;
import com.bralavo.boostplugin.clean.scan.ProcessScanner;
import com.bralavo.boostplugin.clean.scan.Scanner;
import com.bralavo.boostplugin.clean.MemoryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ProcessCleaner {
   public static final int FLAG_ONE = 1;
   public static final int FLAG_THREE = 4;
   public static final int FLAG_TWO = 2;
   public static final int FLAG_FOUR = 5;
   public static final int FLAG_FIVE = 6;
   /**
    * Limit passed to getRunningServices, so at most 256 services are inspected per pass.
    */
   static final int MAX_RUNNING = 256;
   static final int MAX_SERVICES = 9;
   static final int MAX_TIME_MS = 350;
   private ActivityManager activityManager;
   private Context context;
   /**
    * Null until setOptions gets a non-null value; applyRules then does nothing, while
    * collectTargets dereferences it for every record not marked MODE_REMOVE.
    */
   private CleanOptions options;
   /**
    * Passed to each new scanner's init; starts as a default CleanConfig and is replaced, not
    * edited, by setOptions.
    */
   private CleanConfig config;
   private CleanListener listener;
   private Scanner scanner;
   /**
    * Cache for one cleaning pass: filled on first use and reset to null at the end of
    * cleanProcesses, so the next pass queries again.
    */
   private List<ActivityManager.RunningServiceInfo> runningServices;

   public ProcessCleaner() {
      this.listener = null;
      this.options = null;
      this.config = new CleanConfig();
      this.activityManager = null;
      this.runningServices = null;
      this.context = null;
   }

   public final void setListener(CleanListener listener) {
      this.listener = listener;
   }

   /**
    * A null argument is ignored, keeping the previous options and config. Otherwise a fresh config
    * is built, so threshold and whitelist return to their defaults. For example flags 0x13 gives
    * 0x13 & 0x10 = 0x10 and skipIdle true, while flags 0x0F gives 0 and false.
    */
   public final void setOptions(CleanOptions options) {
      if (options != null) {
         this.options = options;
         CleanConfig newConfig = new CleanConfig();
         newConfig.mode = 1;
         newConfig.killBackground = options.cloudControl;
         newConfig.notifyUser = options.abnormalMemCheck;
         // bit 0x10 of the option flags enables skipIdle
         newConfig.skipIdle = (options.flags & 0x10) != 0;
         this.config = newConfig;
      }
   }

   /**
    * Each call creates a new scanner. The context argument is used only for the scanner's init,
    * and all work after the scan reads the field set by setContext. Results arrive through
    * onScanned, which runs cleanProcesses.
    */
   public final void startCleaning(Context context) {
      this.scanner = new ProcessScanner();
      this.scanner.init(context, this.config);
      this.scanner.startScan(new Scanner.ScanListener() {
         @Override
         public final void onStart() {
         }

         @Override
         public final void onFinish() {
         }

         @Override
         public final void onScanned(List<ProcessRecord> records) {
            cleanProcesses(records);
         }
      });
   }

   /**
    * Does the same as startCleaning: a new scanner with the current config, whose result feeds
    * cleanProcesses.
    */
   private void restartCleaning(Context context) {
      this.scanner = new ProcessScanner();
      this.scanner.init(context, this.config);
      this.scanner.startScan(new Scanner.ScanListener() {
         @Override
         public final void onStart() {
         }

         @Override
         public final void onFinish() {
         }

         @Override
         public final void onScanned(List<ProcessRecord> records) {
            cleanProcesses(records);
         }
      });
   }

   /**
    * Targets are visited in HashMap order, not record order. Each is reported before the next is
    * processed. With a listener set, onCleanDone fires even when no record yields a target.
    */
   private void cleanProcesses(List<ProcessRecord> records) {
      HashMap<String, CleanTarget> targets = new HashMap<>();
      this.collectTargets(records, targets);
      List<CleanTarget> readyTargets = new ArrayList<>();
      if (targets.size() > 0) {
         for (CleanTarget target : targets.values()) {
            this.fillRunningInfo(this.context, target);
            // Must run before clearExtra below, because it reads the CleanRules from the records
            // kept in the target's extra.
            this.applyRules(target);
            // PSS comes from MemoryUtils, using the lazily fetched ActivityManager.
            target.setSize(MemoryUtils.getTargetPss(this.getActivityManager(), target));
            if (target != null) {
               target.clearExtra();
            }

            if (this.listener != null) {
               this.listener.onTargetReady(target);
            }

            readyTargets.add(target);
         }
      }

      if (this.listener != null) {
         this.listener.onCleanDone();
      }

      this.runningServices = null;
   }

   /**
    * Returns null, not an empty list, when there are no records. Packages whose first package name
    * starts with the fixed prefix are left out.
    */
   private List<CleanTarget> buildTargets(List<ProcessRecord> records) {
      ArrayList<CleanTarget> targets;
      if (records != null && records.size() != 0) {
         targets = new ArrayList<>();
         for (ProcessRecord record : records) {
            if (record.packageNames != null && record.packageNames.size() > 0 && !record.packageNames.get(0).startsWith("com.cleanmaster.")) {
               CleanTarget target = this.createTarget(record);
               // createTarget returns null only for a record with no package names, which the
               // check above already excludes.
               if (target != null) {
                  targets.add(target);
               }
            }
         }
      } else {
         targets = null;
      }

      return targets;
   }

   /**
    * The first record for a package creates its target; later ones add the pid (duplicates
    * ignored), the score and the record itself. Example: records for package A with pid 10 and
    * MODE_NONE, then pid 11 and MODE_ADD, give one target with pids [10, 11], two scores, enabled
    * false and level 1, since the last record decides those two.
    */
   private void collectTargets(List<ProcessRecord> records, HashMap<String, CleanTarget> targets) {
      if (records != null && records.size() != 0) {
         for (ProcessRecord record : records) {
            if (record != null && record.packageNames != null && record.packageNames.size() > 0) {
               String packageName = record.packageNames.get(0);
               // Drops the target built so far; a later record for the same package starts a fresh
               // one through createTarget.
               if (record.action == ProcessRecord.MODE_REMOVE) {
                  targets.remove(packageName);
               } else if (!this.options.addedOnly || record.action == ProcessRecord.MODE_ADD) {
                  CleanTarget target = targets.get(packageName);
                  if (target == null) {
                     target = this.createTarget(record);
                  } else {
                     target.addPid(record.pid);
                     target.addScore(record.priority);
                     addRecord(target, record);
                  }

                  // True only when the latest record for the package has MODE_NONE.
                  target.setEnabled(record.action == ProcessRecord.MODE_NONE);
                  target.setLevel(record.action);
                  targets.put(packageName, target);
               }
            }
         }
      }

   }

   private static void clearTarget(CleanTarget target) {
      if (target != null) {
         target.clearExtra();
      }

   }

   /**
    * Stores the count of running services whose package equals the target's as delay; applyRules
    * may overwrite it with PSS bytes. lastUsed ends as the lastActivityTime of the last matching
    * service in list order, or 0 with no match. The service list comes through this.context, while
    * ServiceInfo lookups use the argument.
    */
   private void fillRunningInfo(Context context, CleanTarget target) {
      if (this.runningServices == null) {
         this.runningServices = ((ActivityManager)this.context.getSystemService("activity")).getRunningServices(MAX_RUNNING);
      }

      List<ActivityManager.RunningServiceInfo> services = this.runningServices;
      if (services != null && target != null) {
         int serviceCount = 0;
         long lastActivity = 0L;

         for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service.getPackageName().equals(target.getPackageName())) {
               ++serviceCount;
               lastActivity = service.lastActivityTime;
               ServiceInfo serviceInfo = null;

               try {
                  serviceInfo = context.getPackageManager().getServiceInfo(service.service, 0);
               } catch (Exception ignored) {
                  // service info unavailable, treated as unknown
               }

               // Non-foreground services, and those whose ServiceInfo fails to resolve, only
               // count. An exported service with no required permission is added as a component;
               // any other sets the mode to LEVEL_MID, 2.
               if (service.foreground && serviceInfo != null) {
                  if (serviceInfo.exported && TextUtils.isEmpty(serviceInfo.permission)) {
                     target.addComponent(service.service);
                  } else {
                     target.setMode(CleanTarget.Priority.LEVEL_MID);
                  }
               }
            }
         }

         target.setDelay(serviceCount);
         target.setLastUsed(lastActivity);
      }

   }

   private List<ActivityManager.RunningServiceInfo> getRunningServices() {
      if (this.runningServices == null) {
         this.runningServices = ((ActivityManager)this.context.getSystemService("activity")).getRunningServices(MAX_RUNNING);
      }

      return this.runningServices;
   }

   private void clearRunningServices() {
      this.runningServices = null;
   }

   /**
    * Does nothing when options is null.
    */
   private void applyRules(CleanTarget target) {
      if (this.options != null) {
         // The total PSS in bytes of the target's pids replaces the service count in delay, so
         // shouldClean then needs it to be 0 or less.
         if (this.options.measureMemory) {
            ActivityManager manager;
            if (this.activityManager != null) {
               manager = this.activityManager;
            } else {
               this.activityManager = (ActivityManager)this.context.getSystemService("activity");
               manager = this.activityManager;
            }

            int memory = (int) MemoryUtils.getTotalPssBytes(manager, target.getPids());
            target.setDelay(memory);
         }

         // Gathers every CleanRule from all attached records, as collectItems does; rules stays
         // null when none carry items.
         ArrayList<CleanRule> rules = null;
         Object extra = target.getExtra();
         if (extra != null && extra instanceof List) {
            for (ProcessRecord record : (List<ProcessRecord>)extra) {
               if (record.items != null && record.items.size() > 0) {
                  if (rules == null) {
                     rules = new ArrayList<>();
                  }

                  rules.addAll(record.items);
               }
            }
         }

         if (rules != null && rules.size() > 0) {
            for (CleanRule rule : rules) {
               if (!TextUtils.isEmpty(rule.name)) {
                  // Accout with count 0 sets priority 0, which also sets enabledFlag and so makes
                  // shouldClean true; UnuesdSvc with count 1 only sets enabledFlag. Other counts
                  // for these names are ignored.
                  if (rule.name.equals("Accout") && rule.count == 0) {
                     target.setPriority(rule.count);
                  } else if (rule.name.equals("UnuesdSvc") && rule.count == 1) {
                     target.markEnabled();
                  }

                  // AbnormalMem and CloudCtrl act only when the matching option is on; rules with
                  // a null or empty name are skipped above.
                  if (this.options.abnormalMemCheck && rule.name.equals("AbnormalMem")) {
                     target.markWhitelisted();
                  }

                  if (this.options.cloudControl && rule.name.equals("CloudCtrl")) {
                     target.markKilled();
                  }
               }
            }
         }
      }

   }

   private ActivityManager getActivityManager() {
      ActivityManager manager;
      if (this.activityManager != null) {
         manager = this.activityManager;
      } else {
         this.activityManager = (ActivityManager)this.context.getSystemService("activity");
         manager = this.activityManager;
      }

      return manager;
   }

   private static void attachRecord(ProcessRecord record, CleanTarget target) {
      target.addPid(record.pid);
      target.addScore(record.priority);
      addRecord(target, record);
   }

   /**
    * Same mapping as setOptions: bit 0x10 of flags sets skipIdle.
    */
   private static CleanConfig toConfig(CleanOptions options) {
      CleanConfig newConfig = new CleanConfig();
      newConfig.mode = 1;
      newConfig.killBackground = options.cloudControl;
      newConfig.notifyUser = options.abnormalMemCheck;
      newConfig.skipIdle = (options.flags & 0x10) != 0;
      return newConfig;
   }

   /**
    * Returns null when the record has no package names. If the package cannot be found, type stays
    * -1 and appFlags stays 0.
    */
   private CleanTarget createTarget(ProcessRecord record) {
      CleanTarget target = null;
      if (record != null && record.packageNames != null && record.packageNames.size() != 0) {
         target = new CleanTarget();
         String packageName = record.packageNames.get(0);
         target.setPackageName(packageName);
         target.setCategory(record.type);
         target.addPid(record.pid);
         // Looked up through this.context, so setContext must have been called.
         ApplicationInfo appInfo = getAppInfo(this.context, packageName);
         if (appInfo != null) {
            target.setAppFlags(appInfo.flags);
            // system apps get type 4, others type 2
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
               target.type = 4;
            } else {
               target.type = 2;
            }
         }

         // The creating record's priority becomes the first score, and the record starts the extra
         // list that applyRules reads.
         target.addScore(record.priority);
         addRecord(target, record);
      }

      return target;
   }

   /**
    * Any exception from the lookup, such as an unknown package, gives null.
    */
   private static ApplicationInfo getAppInfo(Context context, String packageName) {
      try {
         PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
         if (packageInfo != null) {
            return packageInfo.applicationInfo;
         }
      } catch (Exception ignored) {
         // package not found
      }

      return null;
   }

   /**
    * Appends to the list already in extra, changing it in place; if extra is null or not a List, a
    * new list replaces it.
    */
   private static void addRecord(CleanTarget target, ProcessRecord record) {
      Object extra = target.getExtra();
      List<ProcessRecord> records;
      if (extra != null && extra instanceof List) {
         records = (List<ProcessRecord>)extra;
      } else {
         records = new ArrayList<>();
      }

      records.add(record);
      target.setExtra(records);
   }

   /**
    * Returns null, never an empty list, when no attached record carries rules.
    */
   private static ArrayList<CleanRule> collectItems(CleanTarget target) {
      ArrayList<CleanRule> rules = null;
      Object extra = target.getExtra();
      if (extra != null && extra instanceof List) {
         for (ProcessRecord record : (List<ProcessRecord>)extra) {
            if (record.items != null && record.items.size() > 0) {
               if (rules == null) {
                  rules = new ArrayList<>();
               }

               rules.addAll(record.items);
            }
         }
      }

      return rules;
   }

   private static void doNothing() {
   }

   /**
    * Cleans the scanner's getRecords result on the calling thread, with no callback. Returns false
    * without scanning when no context has been set.
    */
   private boolean initService() {
      boolean started;
      if (this.context != null) {
         this.scanner = new ProcessScanner();
         this.scanner.init(this.context, this.config);
         List<ProcessRecord> records = this.scanner.getRecords();
         this.cleanProcesses(records);
         started = true;
      } else {
         started = false;
      }

      return started;
   }

   public final void setContext(Context context) {
      this.context = context;
   }

   interface ScanCallback {
      void onScanned();
   }
}
