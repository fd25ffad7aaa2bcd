/*
 * Checks ProbeManager through its log lines under the AppHelper tag. One manager probes an
 * installed package with probe and another probes an absent one with probeEx; each logs its result
 * once straight away. Later results come from repeated passes that post to the main looper, so the
 * test keeps draining the looper. It stops once each line appears at least seven times or 20
 * seconds pass, then checks that each probe polled six or seven times beyond the first.
 */
package com.teltator.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProbeManagerTest {

    /**
     * Collects the messages logged so far under the AppHelper tag, in order, as a fresh list each
     * call.
     */
    private static List<String> probeLogs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppHelper")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static int count(List<String> messages, String message) {
        int n = 0;
        for (String m : messages) {
            if (m.equals(message)) n++;
        }
        return n;
    }

    @Test
    public void probesNowThenPollsEveryTenthPassAndOnceMore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.other.app";
        info.versionName = "2.1";
        shadowOf(app.getPackageManager()).installPackage(info);

        new ProbeManager(app).probe("com.other.app", "hello");
        new ProbeManager(app).probeEx("com.missing.app", "hi");

        List<String> now = probeLogs();
        assertEquals(1, count(now, "probe com.other.app: hello"));
        // The installed package's version name, 2.1, is expected in the package line.
        assertTrue(now.contains("package com.other.app version 2.1 (0)"));
        assertEquals(1, count(now, "probe com.missing.app: absent"));

        // 50 passes of 100 ms, each posting to the main looper; the last probe follows them.
        long end = System.currentTimeMillis() + 20000;
        // Posted passes run only when the main looper is drained, so each loop turn sleeps briefly
        // and then idles; the loop ends after seven of each line, meaning the first plus six
        // polls, or after 20 s.
        while ((count(probeLogs(), "probe com.other.app: hello") < 7
                || count(probeLogs(), "probe com.missing.app: absent") < 7)
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra wait and drain let a last pending probe log before the final count.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> all = probeLogs();
        for (String message : new String[] {"probe com.other.app: hello", "probe com.missing.app: absent"}) {
            // One is subtracted for the probe logged at once, so a count of 7 means 6 polls.
            int polled = count(all, message) - 1;
            assertTrue(message + " polled " + polled, polled >= 6 && polled <= 7);
        }
    }
}
