/*
 * Launches T4Activity under Robolectric and checks what the game library receives through log
 * lines under the tag that nativeLog reads. It also covers the READ_PHONE_STATE request and grant,
 * the two-press back exit, URL and store intents, and the wake lock across pause and resume.
 * AdmobManipTest and FacebookAdsManipTest reuse nativeLog and exitStatusOf. ShadowLog.stream is
 * set before each test so log calls are echoed to stdout as they happen.
 */
package t4.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fennotix.admob.AdmobManip;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** Starts the game host under Robolectric; its log lines (and the native stand-in's) go to stdout. */
@RunWith(RobolectricTestRunner.class)
public class T4ActivityTest {

    @Before
    public void printLog() {
        ShadowLog.stream = System.out;
    }

    /** What the game's native library (the stand-in) received, one line per call. */
    public static List<String> nativeLog() {
        List<String> lines = new ArrayList<String>();
        // Each call the game library receives is one log message under this tag, in call order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("The9_cli")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Runs the action with System.exit blocked; returns the exit status it asked for, or null. */
    @SuppressWarnings("removal")
    public static Integer exitStatusOf(Runnable action) {
        // A one-element array lets the anonymous SecurityManager write the status back to this
        // method.
        final Integer[] status = new Integer[1];
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission means only exit is intercepted, including the later
            // setSecurityManager(old) that restores the previous manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops System.exit from ending the test JVM; the catch below swallows
                // only this SecurityException.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
        } finally {
            // The previous manager is restored even when the action throws something else.
            System.setSecurityManager(old);
        }
        // Stays null when the action never asks to exit.
        return status[0];
    }

    @Test
    public void launchAsksForPhoneStateAndHandsTheGameItsDetails() {
        // ANDROID_ID is set before launch; the expected deviceId line is this id followed directly
        // by Build.SERIAL.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2");
        T4Activity activity = Robolectric.buildActivity(T4Activity.class).setup().get();

        assertEquals(activity, T4Activity.getInstance());
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        List<String> got = nativeLog();
        assertTrue(got.contains("setAndroidApk apk " + activity.getApplicationInfo().publicSourceDir));
        assertTrue(got.contains("setAndroidApk deviceId a1b2" + Build.SERIAL));
        assertTrue(got.contains("setJavaVM kept"));
        assertTrue(got.contains("setInternalDir " + activity.getFilesDir().getAbsolutePath()));
        assertTrue(got.contains("setExternalDir " + activity.getExternalFilesDir(null).getAbsolutePath()));
        assertTrue(got.contains("setAssetManager kept"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Each listed tag must have logged at least once during launch.
        for (String wrapper : new String[] {"ad_tracking", "umeng", "GooglePay", "GoogleLogin",
                "FacebookLogin", "FacebookShare", "Bralavo"}) {
            assertFalse(wrapper, ShadowLog.getLogsForTag(wrapper).isEmpty());
        }
    }

    @Test
    public void phoneStateGrantStartsAdmob() {
        T4Activity activity = Robolectric.buildActivity(T4Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        String[] asked = {Manifest.permission.READ_PHONE_STATE};

        activity.onRequestPermissionsResult(T4Activity.REQUEST_READ_PHONE_STATE, asked,
                new int[] {PackageManager.PERMISSION_DENIED});
        // A denial and an empty result array, as from a cancelled request, are both expected to
        // leave the content view empty.
        activity.onRequestPermissionsResult(T4Activity.REQUEST_READ_PHONE_STATE, asked, new int[0]);
        assertEquals(0, content.getChildCount());

        activity.onRequestPermissionsResult(T4Activity.REQUEST_READ_PHONE_STATE, asked,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Only a grant adds the banner RelativeLayout as the content's first child.
        assertTrue(content.getChildAt(0) instanceof RelativeLayout);
        // Draining the looper lets AdmobManip report both ad types loaded (state 1) to the game.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nativeLog().contains("admob nativeNotifyAdState type=1 state=1 info=0"));
        assertTrue(nativeLog().contains("admob nativeNotifyAdState type=2 state=1 info=0"));
        assertEquals(1, AdmobManip.checkADState(1));
        assertEquals(1, AdmobManip.checkADState(2));
    }

    @Test
    public void backOnceShowsToastTwiceExits() {
        final T4Activity activity = Robolectric.buildActivity(T4Activity.class).setup().get();
        final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first back press is consumed and only shows the toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("Click again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The second press asks System.exit for 0, caught by exitStatusOf, and finishes the
        // activity.
        assertEquals(Integer.valueOf(0), exitStatusOf(new Runnable() {
            public void run() {
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            }
        }));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openurlEventOpensTheUrlAndLinkToTheStorePage() {
        T4Activity activity = Robolectric.buildActivity(T4Activity.class).setup().get();
        // Takes the launch's permission request off the queue so that later reads see only the
        // intents this test causes.
        shadowOf(activity).getNextStartedActivity(); // the permission request

        // A "share" event starts nothing; only "openurl" opens its argument.
        activity.onSendEvent("share", "https://example.com/a");
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onSendEvent("openurl", "https://example.com/a");
        Intent url = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.com/a", url.getDataString());

        // linkTo opens the store page for com.example.game in the store app's package.
        activity.linkTo();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", store.getDataString());
    }

    @Test
    public void pauseReleasesAndResumeRetakesTheWakeLock() {
        ActivityController<T4Activity> controller = Robolectric.buildActivity(T4Activity.class).setup();
        PowerManager.WakeLock held = ShadowPowerManager.getLatestWakeLock();

        controller.pause();
        // Pause is expected to release the wake lock taken at launch.
        assertFalse(held.isHeld());

        controller.resume();
        PowerManager.WakeLock retaken = ShadowPowerManager.getLatestWakeLock();
        // Resume is expected to take a new WakeLock object rather than acquire the released one
        // again.
        assertNotSame(held, retaken);
        assertTrue(retaken.isHeld());
    }
}
