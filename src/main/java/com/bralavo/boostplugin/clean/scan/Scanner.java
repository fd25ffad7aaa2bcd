/*
 * Contract for a process scan: init supplies the context and config, getRecords builds the list
 * directly, and startScan delivers the list to a ScanListener.
 */
package com.bralavo.boostplugin.clean.scan;

import android.content.Context;

import com.bralavo.boostplugin.clean2.CleanConfig;
import com.bralavo.boostplugin.clean2.ProcessRecord;

import java.util.List;

public interface Scanner {
   void init(Context context, CleanConfig config);

   /**
    * Starts a scan whose results reach the listener.
    */
   void startScan(ScanListener listener);

   List<ProcessRecord> getRecords();

   interface ScanListener {
      void onStart();

      void onFinish();

      void onScanned(List<ProcessRecord> records);
   }
}
