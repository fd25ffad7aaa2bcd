/*
 * Robolectric tests of CleanTask and the boost panel that uses it. Process lists are fed through
 * ShadowActivityManager, and a kill shows up as its background package. clean() returns -1 without
 * a callback, and -2 while cooling down from the time stored under Key_clean_time in the process
 * preferences. It returns 0 when it starts a scan, which the tests detect by a live thread named
 * ProcessScanner. Results reach the callback as MemoryScore states and cleaned counts.
 */
package com.bralavo.boostplugin.clean;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.bralavo.boostplugin.R;
import com.bralavo.boostplugin.activity.BoostAdActivity;
import com.bralavo.boostplugin.clean.core.CleanOptions;
import com.bralavo.boostplugin.clean2.MemoryScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CleanTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The pid is 1000 plus the low 12 bits of the package hash, so it stays within 1000..5095, and
     * a given package always gets the same pid.
     */
    static ActivityManager.RunningAppProcessInfo process(String pkg, int importance) {
        ActivityManager.RunningAppProcessInfo info =
                new ActivityManager.RunningAppProcessInfo(pkg, 1000 + (pkg.hashCode() & 0xfff), new String[]{pkg});
        info.importance = importance;
        return info;
    }

    /**
     * Scans all live threads for one named ProcessScanner, so the tests can tell whether a scan is
     * still running.
     */
    private static boolean scanning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("ProcessScanner")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void boostPanelKillsBackgroundProcessesThenReportsCachedState() throws Exception {
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        // One foreground and one cached process: only the cached one is expected to be killed.
        am.setProcesses(Arrays.asList(process("com.example.top", IMPORTANCE_FOREGROUND),
                process("com.example.cached", IMPORTANCE_CACHED)));
        Activity panel = Robolectric.setupActivity(BoostAdActivity.class);
        // Right after setup, the panel shows memory use as a whole percentage within 1..100.
        int used = Integer.parseInt(((TextView) panel.findViewById(R.id.bralavo_boost_use_memory_text)).getText().toString());
        assertTrue(used > 0 && used <= 100);

        panel.findViewById(R.id.bralavo_boost_memory_num_area).performClick();
        // Waits up to 500 x 10 ms = 5 s, stopping early only once no scan thread runs and a kill
        // has been recorded.
        for (int i = 0; i < 500 && (scanning() || am.getBackgroundPackage() == null); i++) {
            Thread.sleep(10);
        }
        // The shadow records the package passed to killBackgroundProcesses; it is the cached one,
        // and the foreground process was left.
        assertEquals("com.example.cached", am.getBackgroundPackage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // -3240 degrees is nine full turns (9 x 360) reached by the end of the 5 s of animation.
        assertEquals(-3240f, panel.findViewById(R.id.bralavo_boost_rotate_view).getRotation(), 0.01f);
        assertEquals(1f, panel.findViewById(R.id.bralavo_boost_release_memory_area).getScaleX(), 0f);
        // Robolectric reports no PSS, so the released figure is the 5-byte floor: 0 MB
        assertEquals("0", ((TextView) panel.findViewById(R.id.bralavo_boost_release_memory_num)).getText().toString());

        // a second boost within 10 s scans nothing and shows "complete"
        am.setProcesses(Collections.singletonList(process("com.example.other", IMPORTANCE_CACHED)));
        // A new panel with a different cached process: the previous clean was under 10 s ago, so
        // the click starts no scan, and the background package stays the earlier one.
        Activity again = Robolectric.setupActivity(BoostAdActivity.class);
        again.findViewById(R.id.bralavo_boost_memory_num_area).performClick();
        assertFalse(scanning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1f, again.findViewById(R.id.bralavo_boost_complete_area).getScaleX(), 0f);
        // The complete area grows to full scale while the release-memory area stays at 0.
        assertEquals(0f, again.findViewById(R.id.bralavo_boost_release_memory_area).getScaleX(), 0f);
        assertEquals("com.example.cached", am.getBackgroundPackage());
    }

    @Test
    public void cleanRefusesWithoutCallbackAndCoolsDownForTenSeconds() throws Exception {
        List<Integer> states = new CopyOnWriteArrayList<>();
        // A BOOST_MODE task with a context but no callback: clean() refuses with -1.
        CleanTask task = new CleanTask(CleanOptions.BOOST_MODE);
        task.setContext(app);
        assertEquals(-1, task.clean());
        task.setCallback(score -> states.add(score.getState()));

        // a clean time up to 10 s in the future (clock set back) also counts as cooling
        SharedPreferences prefs = app.getSharedPreferences("process", Context.MODE_PRIVATE);
        // 9000 ms ahead is inside the 10 s window, so clean() returns -2 and reports STATE_CACHED.
        prefs.edit().putLong("Key_clean_time", System.currentTimeMillis() + 9000).commit();
        assertEquals(-2, task.clean());
        // The refused clean reports STATE_CACHED before clean() returns, since the list is checked
        // with no wait.
        assertEquals(Collections.singletonList(MemoryScore.STATE_CACHED), states);

        // 11 s ago is past the cooldown, so clean() starts (0) and reports later from another
        // thread, hence the polling.
        prefs.edit().putLong("Key_clean_time", System.currentTimeMillis() - 11000).commit();
        assertEquals(0, task.clean());
        for (int i = 0; i < 500 && states.size() < 2; i++) {
            Thread.sleep(10);
        }
        // nothing to clean: the service state reaches the callback
        assertEquals(Arrays.asList(MemoryScore.STATE_CACHED, MemoryScore.STATE_NOTHING_CLEANED), states);
        // The successful clean stored a new clean time, so an immediate retry is cooling down
        // again.
        assertEquals(-2, task.clean());
    }

    @Test
    public void aSecondCleanOfTheSameTaskCountsOnlyItsOwnTargets() throws Exception {
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process("com.example.cached", IMPORTANCE_CACHED)));
        List<Integer> levels = new CopyOnWriteArrayList<>();
        CleanTask task = new CleanTask(CleanOptions.BOOST_MODE);
        task.setContext(app);
        task.setCallback(score -> levels.add(score.getCleanedCount()));
        for (int run = 1; run <= 2; run++) {
            // Each run moves the stored time 11 s back, so both cleans get past the cooldown.
            app.getSharedPreferences("process", Context.MODE_PRIVATE).edit().putLong("Key_clean_time", System.currentTimeMillis() - 11000).commit();
            assertEquals(0, task.clean());
            for (int i = 0; i < 500 && levels.size() < run; i++) {
                Thread.sleep(10);
            }
        }
        // Each run reports 1 for the single cached process rather than a running total of 2, so
        // counts don't carry over between cleans of one task.
        assertEquals(Arrays.asList(1, 1), levels);
    }
}
