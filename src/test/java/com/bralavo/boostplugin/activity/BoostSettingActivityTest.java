/*
 * Robolectric tests of the boost settings screen. Its two switches, stored in the
 * bralavo_boost_config preferences, change both their icon glyphs and what a running or newly
 * started BoostManager does. The unlock description follows the stored MemoryThreshold, and the
 * assistive-touch rows follow the overlay permission. Floating balls are counted as
 * AssisetTouchView instances among the shadow window manager's views.
 */
package com.bralavo.boostplugin.activity;

import static com.bralavo.splash.SplashTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralavo.boostplugin.R;
import com.bralavo.boostplugin.core.BoostConfig;
import com.bralavo.boostplugin.core.BoostManager;
import com.bralavo.boostplugin.view.AssisetTouchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class BoostSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts only AssisetTouchView windows, so other views the window manager holds don't change
     * the assertions.
     */
    private int balls() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        int balls = 0;
        for (View v : wm.getViews()) {
            balls += v instanceof AssisetTouchView ? 1 : 0;
        }
        return balls;
    }

    /**
     * Starts a fresh manager and counts its balls before the unlock broadcast. Draining the main
     * looper then lets an unlock-triggered activity start be recorded before the manager is
     * released.
     */
    private int ballsShownByStart() {
        BoostManager manager = new BoostManager(app, "boost-unit", new BoostConfig(app));
        manager.start();
        int balls = balls();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        manager.release();
        return balls;
    }

    @Test
    public void switchesFlipAreSavedAndObeyedByBoostManager() throws InterruptedException {
        ShadowSettings.setCanDrawOverlays(true);
        // A threshold of 0 lets the unlock broadcast in ballsShownByStart open the panel once the
        // tip is enabled, which the check after that call confirms.
        app.getSharedPreferences("bralavo_boost_config", Context.MODE_PRIVATE).edit().putFloat("MemoryThreshold", 0f).commit();
        BoostSettingActivity activity = Robolectric.setupActivity(BoostSettingActivity.class);
        TextView touchIcon = activity.findViewById(R.id.bralavo_boost_assiset_touch_switch_icon);
        TextView tipIcon = activity.findViewById(R.id.bralavo_boost_unlock_tip_switch_icon);
        assertEquals("\ue604", touchIcon.getText().toString());
        assertEquals("\ue627", tipIcon.getText().toString());
        BoostManager running = new BoostManager(app, "boost-unit", new BoostConfig(app));
        running.start();
        // With overlays allowed and touch on, a started manager adds exactly one ball.
        assertEquals(1, balls());

        activity.findViewById(R.id.bralavo_boost_assiset_touch_switch_area).performClick();
        activity.findViewById(R.id.bralavo_boost_unlock_tip_switch_area).performClick();
        assertEquals("\ue627", touchIcon.getText().toString());
        assertEquals("\ue604", tipIcon.getText().toString());
        BoostConfig config = new BoostConfig(app);
        assertFalse(config.isAssistTouchEnabled());
        assertTrue(config.isUnlockTipEnabled());
        // the running manager removes its ball, and a new start shows none
        waitUntil(() -> balls() == 0);
        assertEquals(0, balls());
        running.release();
        // Nothing has been started yet, so the activity read after ballsShownByStart can only come
        // from its unlock broadcast.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // With touch off, the new start adds no ball, while tip on with the 0 threshold makes the
        // unlock open BoostAdActivity.
        assertEquals(0, ballsShownByStart());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BoostAdActivity.class.getName(), opened.getComponent().getClassName());

        activity.findViewById(R.id.bralavo_boost_assiset_touch_switch_area).performClick();
        // The same config object answered false before this click, so its getters read the stored
        // preferences at call time rather than a value cached at construction.
        assertTrue(config.isAssistTouchEnabled());
        assertEquals("\ue604", touchIcon.getText().toString());

        activity.findViewById(R.id.bralavo_boost_setting_back_icon).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlockTextShowsConfiguredPercentAndTouchRowNeedsOverlay() {
        ShadowSettings.setCanDrawOverlays(false);
        // 0.75 is shown as 75 in the description text.
        app.getSharedPreferences("bralavo_boost_config", Context.MODE_PRIVATE).edit().putFloat("MemoryThreshold", 0.75f).commit();
        BoostSettingActivity activity = Robolectric.setupActivity(BoostSettingActivity.class);
        TextView desc = activity.findViewById(R.id.bralavo_boost_unlock_tip_switch_desc);
        assertEquals("Remind me after unlocking when memory use is over 75%", desc.getText().toString());
        // Without overlay permission, both the touch title and its switch row are GONE, while the
        // unlock row stays visible.
        assertEquals(View.GONE, activity.findViewById(R.id.bralavo_boost_assiset_touch_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bralavo_boost_assiset_touch_switch_area).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bralavo_boost_unlock_tip_switch_area).getVisibility());
    }
}
