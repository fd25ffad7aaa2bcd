/*
 * Keeps one process-wide map from package name to the uptime at which that package was last
 * cleaned. Callers use it to skip packages cleaned within the last 30 seconds. Entries are never
 * removed, and a package's time is replaced each time it is cleaned again.
 */
package com.bralavo.boostplugin.clean;

import android.os.SystemClock;

import com.bralavo.boostplugin.clean2.CleanTarget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CleanRecord {
    /**
     * 30000 ms, measured on the uptime clock, which stops during deep sleep and restarts at boot.
     */
    public static final long INTERVAL_MS = 1000 * 30;
    private Map<String, Long> cleanTimes;

    private CleanRecord() {
        cleanTimes = new HashMap<String, Long>();
    }

    private synchronized void markAll(List<CleanTarget> list) {
        long now = SystemClock.uptimeMillis();

        if ((list == null) || (list.isEmpty())) {
            return;
        }
        for (CleanTarget target : list) {
            cleanTimes.put(target.getPackageName(), now);
        }
    }

    private synchronized void removeRecent(List<CleanTarget> list) {
        long now = SystemClock.uptimeMillis();

        if ((list == null) || (list.isEmpty())) {
            return;
        }
        // Walking backwards means removing an element never shifts an index that has not been
        // visited yet.
        for (int pos = list.size() - 1; pos >= 0; pos--) {
            CleanTarget target = list.get(pos);
            Long last = cleanTimes.get(target.getPackageName());
            // A package with no entry counts as cleaned at uptime 0. It is only "recent" if the
            // device has been up for less than 30 s, e.g. now = 12000 gives 12000 < 30000.
            long cleanTime = null == last ? 0 : last;
            if (now - cleanTime < INTERVAL_MS) {
                list.remove(pos);
            }
        }
    }

    private static CleanRecord instance = null;

    public final void markCleaned(CleanTarget target) {
        long now = SystemClock.uptimeMillis();
        cleanTimes.put(target.getPackageName(), now);
    }

    private boolean isRecent(CleanTarget target) {
        if (null == target) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        Long last = cleanTimes.get(target.getPackageName());
        long cleanTime = null == last ? 0 : last;

        // Example: cleaned at uptime 100000 and checked at 125000 gives a gap of 25000, so it is
        // recent. Checked at 131000, it is not.
        return now - cleanTime < INTERVAL_MS;
    }

    public static synchronized CleanRecord getInstance() {
        if (null == instance) {
            instance = new CleanRecord();
        }
        return instance;
    }
}
