/*
 * Robolectric tests of which running processes ProcessCleaner hands on as enabled targets, and of
 * ProcessScanner with a whitelist. The clean helper installs the process list, starts a cleaner
 * and blocks on a latch released by onCleanDone. Meanwhile it collects the package of each enabled
 * target from onTargetReady.
 */
package com.bralavo.boostplugin.clean.core;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.bralavo.boostplugin.clean.scan.ProcessScanner;
import com.bralavo.boostplugin.clean2.CleanConfig;
import com.bralavo.boostplugin.clean2.CleanTarget;
import com.bralavo.boostplugin.clean2.ProcessRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProcessCleanerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The pid is given explicitly, so one package can appear twice with different pids.
     */
    private static ActivityManager.RunningAppProcessInfo process(String pkg, int pid, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        info.importance = importance;
        return info;
    }

    /** Runs one clean over these processes and returns the packages handed on as enabled targets. */
    private List<String> clean(CleanOptions options, ActivityManager.RunningAppProcessInfo... processes) throws Exception {
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(processes));
        // A CopyOnWriteArrayList, since onTargetReady may be called off the test thread.
        List<String> cleaned = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        ProcessCleaner cleaner = new ProcessCleaner();
        cleaner.setContext(app);
        cleaner.setOptions(options);
        cleaner.setListener(new CleanListener() {
            @Override public void onCleanDone() { done.countDown(); }
            @Override public void onTargetReady(CleanTarget target) {
                if (target.isEnabled()) {
                    cleaned.add(target.getPackageName());
                }
            }
            @Override public void onFinish() { }
        });
        cleaner.startCleaning(app);
        // Fails if onCleanDone doesn't arrive within 5 s, instead of hanging the test.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return cleaned;
    }

    @Test
    public void foregroundVisibleOwnAndWhitelistedProcessesAreKept() throws Exception {
        // Kept: foreground and visible importance, and the test app's own package even though it
        // is cached. Cleaned: the service and cached ones, under default options.
        List<String> cleaned = clean(new CleanOptions(),
                process("com.example.top", 11, IMPORTANCE_FOREGROUND),
                process("com.example.seen", 12, IMPORTANCE_VISIBLE),
                process(app.getPackageName(), 13, IMPORTANCE_CACHED),
                process("com.example.service", 14, IMPORTANCE_SERVICE),
                process("com.example.cached", 15, IMPORTANCE_CACHED));
        assertEquals(new HashSet<>(Arrays.asList("com.example.service", "com.example.cached")), new HashSet<>(cleaned));

        // The scanner reads the process list set by the clean() call above, so its records come
        // from those five processes.
        CleanConfig config = new CleanConfig();
        config.whitelist.add("com.example.service");
        ProcessScanner scanner = new ProcessScanner();
        scanner.init(app, config);
        assertEquals(ProcessRecord.MODE_REMOVE, scanner.getRecords().get(3).action);
        assertEquals(ProcessRecord.MODE_NONE, scanner.getRecords().get(4).action);
    }

    @Test
    public void laterRecordOfAPackageDecidesAndAddedOnlyKeepsNoPlainRecord() throws Exception {
        // Two packages, each with two pids. com.example.back's later record is cached, so it is
        // cleaned. com.example.gone's later record is foreground, so it is kept although its first
        // one is cached.
        List<String> cleaned = clean(new CleanOptions(),
                process("com.example.back", 21, IMPORTANCE_VISIBLE),
                process("com.example.back", 22, IMPORTANCE_CACHED),
                process("com.example.gone", 23, IMPORTANCE_CACHED),
                process("com.example.gone", 24, IMPORTANCE_FOREGROUND));
        assertEquals(Collections.singletonList("com.example.back"), cleaned);

        // With addedOnly set, a plain cached process yields no enabled target.
        CleanOptions addedOnly = new CleanOptions();
        addedOnly.addedOnly = true;
        assertEquals(Collections.emptyList(), clean(addedOnly, process("com.example.cached", 31, IMPORTANCE_CACHED)));
    }
}
