/*
 * Runs one memory clean through ProcessCleaner and reports a MemoryScore to a CleanCallback.
 * clean() needs setContext and setCallback first. It refuses to start within 10 s of the previous
 * finished clean. Each target the cleaner reports as enabled is counted, killed on a background
 * thread and recorded in CleanRecord. When the cleaner signals it is done, free memory is re-read,
 * the finish time is stored in preferences, and the totals are handed to the callback.
 */
package com.bralavo.boostplugin.clean;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralavo.boostplugin.clean2.CleanTarget;
import com.bralavo.boostplugin.clean2.MemoryScore;
import com.bralavo.boostplugin.clean.core.CleanOptions;
import com.bralavo.boostplugin.clean.core.CleanListener;
import com.bralavo.boostplugin.clean.core.ProcessCleaner;

import java.lang.ref.WeakReference;

public final class CleanTask {
    WeakReference<Context> contextRef;
    private ProcessCleaner cleaner = null;
    private CleanOptions config = null;
    /**
     * The same MemoryScore instance is reused across runs and passed to the callback every time.
     * The cached path resends the previous run's values with only the state changed.
     */
    private MemoryScore result = new MemoryScore();
    private long memBefore = 0;
    private long memAfter = 0;
    private int cleanedCount = 0;
    private long cleanedBytes = 0;
    /**
     * Copied into the options as the mode. setLevel only takes effect when the cleaner is next
     * built.
     */
    private int level = 2;
    private int type = CleanOptions.DEFAULT_SCORE;
    private CleanCallback callback = null;

    public CleanTask(int type) {
        this.type = type;
    }

    public final void setCallback(CleanCallback callback) {
        this.callback = callback;
    }

    private void setLevel(int level) {
        this.level = level;
    }

    private MemoryScore getResult() {
        return result;
    }

    /**
     * Returns -1 when the callback or context is missing, -2 when the call is answered from the
     * cooldown, and 0 once cleaning has started. The result then arrives through the callback.
     */
    public final int clean() {
        if ((callback == null) || (this.contextRef == null) || (contextRef.get() == null)) {
            return -1;
        }
        // Wall-clock ms that onCleanDone writes under the same prefs name and key as CleanPrefs. It
        // is 0 if no clean has ever finished.
        long prevCleanTime = contextRef.get().getSharedPreferences("process", Context.MODE_PRIVATE).getLong("Key_clean_time", 0);
        long now = System.currentTimeMillis();
        // Math.abs also treats a wall clock set back by less than 10 s as cooling. A stored time
        // of 0 gives a huge gap, so the first run always proceeds.
        long gap = now - prevCleanTime;
        // A clean finished less than 10 seconds ago: report the cached result instead
        boolean cooling = Math.abs(gap) < 10000;
        if (cooling) {
            result.setState(MemoryScore.STATE_CACHED);
            callback.finishClean(result);
            return -2;
        }
        // The cleaner and its listener are built here. onCleanDone drops the cleaner, so the next
        // clean() builds a fresh one.
        if (cleaner == null) {
            cleaner = new ProcessCleaner();
            cleaner.setContext(contextRef.get());
            config = new CleanOptions();
            config.foreground = true;
            // Options are rebuilt along with each new cleaner, so a changed level or type is
            // picked up on the next run.
            config.mode = this.level;
            config.type = type;
            cleaner.setListener(new CleanListener() {
                @Override
                public final void onCleanDone() {
                    // Set before the work below so an empty run is marked. It is overwritten with
                    // STATE_CLEANED further down only when something was counted.
                    if (cleanedCount == 0) {
                        result.setState(MemoryScore.STATE_NOTHING_CLEANED);
                    }

                    if (contextRef.get() != null) {
                        memAfter = MemoryUtils.getAvailableMemory(contextRef.get());
                    }

                    // cleanedBytes starts at 0 and only grows by target sizes. The measured gap
                    // memAfter - memBefore is used only when that sum is negative.
                    long bytesToRelease = cleanedBytes;
                    if (bytesToRelease < 0L) {
                        bytesToRelease = memAfter - memBefore;
                    }
                    // The reported amount is at least 5. For example, a run whose targets total 0
                    // bytes reports 5.
                    if (bytesToRelease <= 5) {
                        bytesToRelease = 5L;
                    }

                    if (contextRef.get() != null) {
                        Context ctx = contextRef.get();
                        long currentTime = System.currentTimeMillis();
                        SharedPreferences prefs = ctx.getSharedPreferences("process", Context.MODE_PRIVATE);
                        prefs.edit().putLong("Key_clean_time", currentTime).commit();
                    }

                    if (cleanedCount != 0) {
                        result.setState(MemoryScore.STATE_CLEANED);
                    }
                    result.setCleanedCount(cleanedCount);
                    result.setReleasedBytes(bytesToRelease);

                    // Dropping the cleaner here makes the next clean() build a new cleaner with a
                    // new listener.
                    if (cleaner != null) {
                        cleaner = null;
                    }
                    if (callback != null) {
                        callback.finishClean(result);
                    }
                }

                @Override
                public final void onFinish() {
                }

                @Override
                public final void onTargetReady(CleanTarget target) {
                    // Disabled targets are skipped entirely: they are not counted, killed or
                    // recorded.
                    if (target.isEnabled()) {
                        cleanedCount++;
                        cleanedBytes = cleanedBytes + target.getSize();
                        // The kill runs on its own thread, so this callback does not wait for it.
                        // The record is marked right away.
                        ProcessKiller.killTarget(contextRef.get(), target);
                        CleanRecord.getInstance().markCleaned(target);
                    }
                }
            });
        }

        // Each run counts only its own targets.
        cleanedCount = 0;
        cleanedBytes = 0;
        // Baseline for the measured-release fallback in onCleanDone.
        memBefore = MemoryUtils.getAvailableMemory(contextRef.get());
        cleaner.setOptions(config);
        cleaner.startCleaning(contextRef.get());
        return 0;
    }

    public final void setContext(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public interface CleanCallback {
        void finishClean(MemoryScore score);
    }
}
