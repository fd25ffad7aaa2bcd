/*
 * Robolectric tests of BoostManager's floating ball, unlock tip and ad preloading. Each test
 * builds a manager on placement boost-unit through startManager, which first sets whether overlays
 * may be drawn. tearDown releases the manager unless the test already did and cleared the field.
 * Windows are read from the shadow window manager, and touches are dispatched straight to the ball
 * view. Started activities are popped one at a time from the shadow application, so each
 * nextStarted call sees a new start or null.
 */
package com.bralavo.boostplugin.core;

import static com.bralavo.splash.SplashTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralavo.boostplugin.R;
import com.bralavo.boostplugin.activity.BoostAdActivity;
import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class BoostManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private BoostManager manager;

    @After
    public void tearDown() {
        // Tests that release the manager themselves set the field to null so tearDown doesn't
        // release it a second time.
        if (manager != null) {
            manager.release();
        }
    }

    private BoostManager startManager(boolean overlayAllowed) {
        ShadowSettings.setCanDrawOverlays(overlayAllowed);
        manager = new BoostManager(app, "boost-unit", new BoostConfig(app));
        manager.start();
        return manager;
    }

    private List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private static void touch(View view, int action, float x, float y) {
        // Each event carries view coordinates x, y with the current uptime as event time and no
        // meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startShowsBallOnlyWhereOverlaysAreAllowed() {
        // Without overlay permission, start adds no window; with it, exactly one AssisetTouchView.
        startManager(false);
        assertTrue(windows().isEmpty());
        manager.release();

        startManager(true);
        assertEquals(1, windows().size());
        assertTrue(windows().get(0) instanceof com.bralavo.boostplugin.view.AssisetTouchView);

        manager.release();
        manager = null;
        assertTrue(windows().isEmpty());
    }

    @Test
    public void ballDragsWithinScreenSnapsToNearerEdgeAndTapOpensPanel() {
        startManager(true);
        // The ball controller exposes layoutParams, screen size and touchSize, which the
        // assertions below compare against.
        AssistiveTouchManager ball = AssistiveTouchManager.getInstance(app, manager);
        View view = windows().get(0);
        WindowManager.LayoutParams lp = ball.layoutParams;
        // The largest x that keeps the whole ball on screen, where the right-edge snap lands.
        int maxX = ball.screenWidth - ball.touchSize;

        // drag off the screen: clamped to its edges
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        // Moving 505 px left and far down clamps x to 0 and y to screenHeight - touchSize.
        touch(view, MotionEvent.ACTION_MOVE, -500, 100000);
        assertEquals(0, lp.x);
        assertEquals(ball.screenHeight - ball.touchSize, lp.y);
        touch(view, MotionEvent.ACTION_UP, -500, 100000);
        // A drag is not a tap, so releasing it opens nothing.
        assertNull(nextStarted());

        // released left of the middle: slides to the left edge; right of it: to the right edge
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        // The asserted positions show the ball following the touch point minus the 5 px grab
        // offset. Here x = screenWidth/2 - touchSize and y = 100, which leaves the ball's centre
        // left of the middle.
        touch(view, MotionEvent.ACTION_MOVE, 5 + ball.screenWidth / 2 - ball.touchSize, 105);
        touch(view, MotionEvent.ACTION_UP, 5 + ball.screenWidth / 2 - ball.touchSize, 105);
        // The snap is animated, so the looper is advanced 1 s before lp is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, lp.x);
        assertEquals(100, lp.y);
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        // x = screenWidth/2 puts the ball's centre right of the middle, so it snaps to maxX.
        touch(view, MotionEvent.ACTION_MOVE, 5 + ball.screenWidth / 2, 105);
        touch(view, MotionEvent.ACTION_UP, 5 + ball.screenWidth / 2, 105);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(maxX, lp.x);
        assertNull(nextStarted());

        // a tap opens the boost panel with enter_type 2
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
        Intent intent = nextStarted();
        assertEquals(BoostAdActivity.class.getName(), intent.getComponent().getClassName());
        // A ball tap gives enter_type 2, while the unlock path below gives 3.
        assertEquals(2, intent.getIntExtra("enter_type", 0));
        assertEquals("boost-unit", intent.getStringExtra("placement_id"));
    }

    @Test
    public void unlockOpensPanelOnlyWithTipOnAndMemoryOverRatio() {
        BoostConfig config = new BoostConfig(app);
        startManager(false);
        // With the tip off, even a 0 threshold opens nothing on unlock.
        config.preferences.edit().putFloat("MemoryThreshold", 0f).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // idle() lets the broadcast reach the manager's receiver on the main looper before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());

        config.setUnlockTipEnabled(true);
        // With the tip on and a threshold of 1, memory use is not over the ratio here, so still
        // nothing opens.
        config.preferences.edit().putFloat("MemoryThreshold", 1f).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());

        config.preferences.edit().putFloat("MemoryThreshold", 0f).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextStarted();
        assertEquals(BoostAdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("enter_type", 0));

        // after release the unlock no longer reaches the manager
        manager.release();
        manager = null;
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
    }

    @Test
    public void preloadFillsAtMostOnceAnHourAndThePanelShowsThePreloadedAd() throws Exception {
        BoostConfig config = new BoostConfig(app);
        startManager(false);
        // With no campaigns property set, preloadAd still records a preload time.
        System.clearProperty("mpcore.campaigns");
        manager.preloadAd();
        long first = config.preferences.getLong("preloadadtime", 0);
        assertTrue(first > 0);

        // 3599 s ago is under an hour, so preloadAd leaves the stored time unchanged.
        config.preferences.edit().putLong("preloadadtime", first - 3599 * 1000).commit();
        manager.preloadAd();
        assertEquals(first - 3599 * 1000, config.preferences.getLong("preloadadtime", 0));

        File server = tmp.newFile("campaigns.json");
        JSONObject ad = new JSONObject().put("id", 8).put("title", "Preloaded").put("click_url", "https://example.com/8");
        // Writes a campaigns file mapping boost-unit to one ad with id 8 and title Preloaded, and
        // points mpcore.campaigns at it.
        Files.write(server.toPath(), new JSONObject().put("boost-unit", new JSONArray().put(ad)).toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("mpcore.campaigns", server.getPath());
        AtomicBoolean filled = new AtomicBoolean();
        manager.nativeAds.setListener(new AdListener() {
            @Override public void installedCallback() { }
            @Override public void onLoadError(AdError error) { }
            @Override public void onAdfilled() { filled.set(true); }
            @Override public void onAdLoaded(List<Ad> ads) { }
            @Override public void onAdClicked(Ad ad) { }
            @Override public void onAdClickStart(Ad ad) { }
            @Override public void onAdClickEnd(Ad ad) { }
        });
        // 3601 s ago is past the hour, so this call refreshes the time and fills; onAdfilled
        // reports the fill asynchronously.
        config.preferences.edit().putLong("preloadadtime", first - 3601 * 1000).commit();
        manager.preloadAd();
        // The new stamp is taken after the first one, so it is at least first.
        assertTrue(config.preferences.getLong("preloadadtime", 0) >= first);
        waitUntil(filled::get);

        // the server has nothing now: the panel's ad is the preloaded one
        System.clearProperty("mpcore.campaigns");
        // enter_type 2, as from a ball tap.
        Intent intent = new Intent(app, BoostAdActivity.class).putExtra("enter_type", 2);
        BoostAdActivity panel = Robolectric.buildActivity(BoostAdActivity.class, intent).setup().get();
        TextView title = panel.findViewById(R.id.bralavo_boost_native_ad_name);
        // The title is filled asynchronously, so it is polled.
        waitUntil(() -> "Preloaded".equals(title.getText().toString()));
        assertEquals("Preloaded", title.getText().toString());
    }
}
