/*
 * Reads the running app processes from ActivityManager and builds one ProcessRecord for each, with
 * its packages, pid, name, a priority bucket, a type from importance and an action. init must be
 * called first, since getRecords reads the context and config it stores. startScan runs getRecords
 * on a new thread and hands the list to the listener between onStart and onFinish.
 */
package com.bralavo.boostplugin.clean.scan;

import android.app.ActivityManager;
import android.content.Context;

import com.bralavo.boostplugin.clean2.CleanConfig;
import com.bralavo.boostplugin.clean2.ProcessRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns the running app processes into ProcessRecords. This app, the config's whitelist and
 * foreground or visible processes get MODE_REMOVE; every other process MODE_NONE.
 */
public final class ProcessScanner implements Scanner {
   private Context context;
   private CleanConfig config;

   @Override
   public final void init(Context context, CleanConfig config) {
      this.context = context;
      this.config = config;
   }

   /**
    * The scan runs on its own thread, which also reports to the listener.
    */
   @Override
   public final void startScan(final ScanListener listener) {
      new Thread(new Runnable() {
         @Override
         public final void run() {
            listener.onStart();
            listener.onScanned(getRecords());
            listener.onFinish();
         }
      }, "ProcessScanner").start();
   }

   @Override
   public final List<ProcessRecord> getRecords() {
      ArrayList<ProcessRecord> records = new ArrayList<>();
      // "activity" is the ActivityManager service name. getRunningAppProcesses can return null,
      // and then an empty list is returned.
      ActivityManager manager = (ActivityManager) this.context.getSystemService("activity");
      List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
      if (processes == null) {
         return records;
      }

      for (ActivityManager.RunningAppProcessInfo process : processes) {
         ProcessRecord record = new ProcessRecord();
         if (process.pkgList != null) {
            Collections.addAll(record.packageNames, process.pkgList);
         }
         record.pid = process.pid;
         record.processName = process.processName;
         // e.g. 400 (cached) gives 4, 300 (service) gives 3
         record.priority = process.importance / 100;
         // Thresholds are checked from the highest down: importance 400 or more is TYPE_CACHED,
         // 300 up to 399 is TYPE_SERVICE, and anything lower is TYPE_NONE.
         if (process.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED) {
            record.type = ProcessRecord.TYPE_CACHED;
         } else if (process.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
            record.type = ProcessRecord.TYPE_SERVICE;
         } else {
            record.type = ProcessRecord.TYPE_NONE;
         }

         // Foreground (100) and visible (200) processes are kept, and so are processes holding
         // this app's package. A whitelist hit on any of the record's packages also sets keep, and
         // nothing resets it to false afterwards.
         boolean keep = process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
               || record.packageNames.contains(this.context.getPackageName());
         for (String packageName : record.packageNames) {
            if (this.config.whitelist.contains(packageName)) {
               keep = true;
            }
         }
         record.action = keep ? ProcessRecord.MODE_REMOVE : ProcessRecord.MODE_NONE;
         records.add(record);
      }

      return records;
   }
}
