/*
 * Estimates available and total memory and sums per-process PSS. Available memory is free plus
 * cached from MemInfoReader. A memory-info query through ActivityManager and then a 15% share of
 * the total serve as fallbacks when that sum is out of range. The largest plausible total seen is
 * cached in a static field shared by both public memory getters. PSS is queried through
 * reflection, with the looked-up Method objects kept in static fields.
 */
package com.bralavo.boostplugin.clean;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.os.Debug;

import com.bralavo.boostplugin.clean2.CleanTarget;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class MemoryUtils {
    /**
     * 100 GiB. Totals at or above this are treated as misreads and not cached.
     */
    final static long MAX_TOTAL_BYTES = 1024L * 1024L * 1024L * 100L;
    /**
     * -1 means no total has been read yet. It only increases after that.
     */
    private static long cachedTotal = -1L;
    private static Method totalPssMethod = null;
    private static Method processMemMethod = null;

    public static long getAvailableMemory(Context ctx) {
        return computeAvailable(ctx);
    }

    public static long getTotalMemory() {
        // A read that failed leaves 0 or 1 here, so the next call reads /proc/meminfo again.
        if (cachedTotal > 1L) {
            return cachedTotal;
        }
        long total = readTotal();
        cachedTotal = total;
        return total;
    }

    private static long computeAvailable(Context ctx) {
        MemInfoReader reader = new MemInfoReader();
        reader.read();
        long availableFromProc = reader.getFree() + reader.getCached();
        long total = reader.getTotal();
        // Only a larger, positive, plausible total replaces the cache, so one bad read cannot
        // shrink it.
        if (0L < total && cachedTotal < total && total < MAX_TOTAL_BYTES) {
            cachedTotal = reader.getTotal();
        }
        // Fall back to the system memory info, or to 15% of the total, when /proc/meminfo looks wrong
        if (availableFromProc <= 0L || cachedTotal <= availableFromProc) {
            MemoryInfo memoryInfo = getMemoryInfo(ctx);
            if (null != memoryInfo && 0L < memoryInfo.availMem && memoryInfo.availMem < cachedTotal) {
                return memoryInfo.availMem;
            }
            // With a cached total of 4 GiB this is about 614 MiB. If no total was ever read, -1
            // times 0.15 truncates to 0.
            availableFromProc = (long) (cachedTotal * 0.15f);
        }
        return availableFromProc;
    }

    private static long readTotal() {
        MemInfoReader reader = new MemInfoReader();
        reader.read();
        long total = reader.getTotal();
        // Clamped to 1 so a total is never negative.
        if (total < 0L) {
            total = 1L;
        }
        return total;
    }

    private static MemoryInfo getMemoryInfo(Context ctx) {
        if (null == ctx) {
            return null;
        }
        MemoryInfo info = new MemoryInfo();
        try {
            // "activity" is the ACTIVITY_SERVICE name. A SecurityException leaves availMem at 0,
            // which the caller's range check rejects.
            ActivityManager am = (ActivityManager) ctx.getSystemService("activity");
            am.getMemoryInfo(info);
        } catch (SecurityException e) {
        }
        return info;
    }

    public static long getTargetPss(ActivityManager am, CleanTarget target) {
        if (target != null) {
            return getTotalPssBytes(am, target.getPids());
        }
        return 0L;
    }

    /**
     * Summed PSS in kB times 1024. A process whose lookup fails adds 0.
     */
    public static long getTotalPssBytes(ActivityManager am, ArrayList<Integer> pidList) {
        if ((pidList == null) || (pidList.size() == 0)) {
            return 0L;
        }
        long result = 0L;

        int size = pidList.size();
        // getProcessMemoryInfo takes a primitive int array, so the boxed list is unboxed first.
        int[] pids = new int[size];
        for (int i = 0; i < size; i++) {
            pids[i] = pidList.get(i);
        }
        try {
            Debug.MemoryInfo[] memoryInfos = queryMemoryInfos(am, pids);
            if ((memoryInfos != null) && (memoryInfos.length > 0)) {
                for (Debug.MemoryInfo one : memoryInfos) {
                    result += getPssTotal(one);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1024 * result;
    }

    private static int getPssTotal(Debug.MemoryInfo memoryInfo) {
        int result = 0;
        try {
            // The lookup happens once. The cached Method is reused for every later MemoryInfo.
            if (totalPssMethod == null) {
                totalPssMethod = memoryInfo.getClass()
                        .getMethod("getTotalPss");
            }
            result = (Integer) totalPssMethod.invoke(memoryInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static Debug.MemoryInfo[] queryMemoryInfos(
            ActivityManager am,
            int[] pids) {
        Debug.MemoryInfo[] memoryInfos = null;
        try {
            if (processMemMethod == null) {
                // Found by reflection and cached in a static field. If the lookup or call throws,
                // null is returned and the caller's total stays 0.
                processMemMethod = ActivityManager.class.getMethod(
                        "getProcessMemoryInfo",
                        new Class[] {int[].class});
            }
            memoryInfos = (Debug.MemoryInfo[]) processMemMethod.invoke(am, pids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memoryInfos;
    }
}
