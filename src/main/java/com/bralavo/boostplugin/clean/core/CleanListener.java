package com.bralavo.boostplugin.clean.core;

import com.bralavo.boostplugin.clean2.CleanTarget;

public interface CleanListener {
   int STATE_DONE = 3;
   int STATE_RUNNING = 2;
   int STATE_START = 1;

   void onCleanDone();

   /**
    * In ProcessCleaner this is called for each target before onCleanDone, with its extra data
    * already cleared.
    */
   void onTargetReady(CleanTarget target);

   void onFinish();
}
