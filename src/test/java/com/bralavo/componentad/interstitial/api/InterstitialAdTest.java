/*
 * Exercises InterstitialAd under Robolectric, from fill through show to destory. fill loads a
 * campaign and reports the result to the listener. show checks SDK init, the upload data level and
 * the network before starting InterstitialAdActivity, and destory finishes the open screen. setUp
 * writes three campaigns for each of units inter1 to inter5, points the mpcore.campaigns property
 * at that file and initialises the SDK, and each test uses different units. The listener appends
 * every callback to events in order, "loaded" as a String and errors as their Integer codes, so a
 * single list can be compared against both.
 */
package com.bralavo.componentad.interstitial.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavo.core.api.SDK;
import com.mpcore.common.config.UploadDataLevelManager;
import com.mpcore.common.core.Const;
import com.mpcore.common.core.SDKContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    /**
     * Holds Strings and Integers together, so assertions compare it against "loaded" and ERROR
     * codes alike.
     */
    private final List<Object> events = new ArrayList<>();
    private final InterstitialAdListener listener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onLoadError(int errorCode) {
            events.add(errorCode);
        }

        // Left empty: no test here checks install callbacks.
        @Override
        public void installedCallback() {
        }
    };

    /** Each unit gets three campaigns, ids unit*10+1..3, titles "T" + id. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File png = tmp.newFile("a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Writes a real 4x4 PNG, so that decoding the icon_url and image_url images succeeds.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String img = png.toURI().toString();
        JSONObject units = new JSONObject();
        for (int unit = 1; unit <= 5; unit++) {
            JSONArray list = new JSONArray();
            // For unit 2 this gives ids 21, 22 and 23 with titles T21 to T23; the show test
            // expects the first of these, unit*10+1.
            for (int id = unit * 10 + 1; id <= unit * 10 + 3; id++) {
                list.put(new JSONObject().put("id", id).put("title", "T" + id).put("body", "B")
                        .put("cta", "Install").put("icon_url", img).put("image_url", img).put("rating", 4.5)
                        .put("package_name", "com.x.p" + id).put("offer_type", 1).put("cache_type", 1)
                        .put("exclude_type", 0).put("click_url", "https://example.com/" + id));
            }
            units.put("inter" + unit, list);
        }
        File file = tmp.newFile("campaigns.json");
        Files.write(file.toPath(), units.toString().getBytes("UTF-8"));
        System.setProperty("mpcore.campaigns", file.getPath());
        // The first test clears the SDK context again to reach the uninitialised path.
        SDK.init(app, "app", "key", null);
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about 5 seconds, draining the main looper each
     * round. It does not assert on timeout, so callers check the outcome themselves. The final
     * idle runs callbacks posted during the last round.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private InterstitialAd fill(InterstitialAd ad) throws InterruptedException {
        // Clearing first makes events.get(0) this fill's first callback, so a fill that reports an
        // error first fails the assertion.
        events.clear();
        ad.fill();
        await(() -> events.contains("loaded"));
        assertEquals("loaded", events.get(0));
        return ad;
    }

    private InterstitialAd newAd(int unit, int type) {
        InterstitialAd ad = new InterstitialAd(app, "inter" + unit);
        ad.setAdListener(listener);
        ad.setType(type);
        return ad;
    }

    /** Runs the posted show step and starts the screen it asked for. */
    private InterstitialAdActivity shown() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the started intent, so it reads the extras that show put
        // there.
        return Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup().get();
    }

    /**
     * Collects the text of every TextView in a depth-first walk, so the test can find the ad's
     * texts without knowing the layout's ids.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void fillLoadsAnAdThatBecomesAvailableAfterTheInitAndUploadChecks() throws Exception {
        // The SDK's state lives as long as the process: take it back to before SDK.init.
        Field context = SDKContext.class.getDeclaredField("context");
        context.setAccessible(true);
        // Setting the private context field to null makes SDKContext look uninitialised, so the
        // next fill and show each report INIT_ERROR.
        context.set(SDKContext.getInstance(), null);
        InterstitialAd ad = newAd(5, InterstitialAd.Type.DIALOG);
        ad.fill();
        ad.show();
        SDK.init(app, "app", "key", null);
        SharedPreferences prefs = app.getSharedPreferences(Const.SP_NAME, Context.MODE_PRIVATE);
        // With LEVEL_NONE stored, both fill and show report UPLOAD_DATA_LEVEL_NONE; removing the
        // key later lets fill succeed.
        prefs.edit().putInt(UploadDataLevelManager.KEY_LEVEL, UploadDataLevelManager.LEVEL_NONE).commit();
        ad.fill();
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Four errors in call order: fill and show before init, then fill and show with the level
        // set. No screen is started.
        assertEquals(Arrays.asList(InterstitialAd.ERROR.INIT_ERROR, InterstitialAd.ERROR.INIT_ERROR,
                InterstitialAd.ERROR.UPLOAD_DATA_LEVEL_NONE, InterstitialAd.ERROR.UPLOAD_DATA_LEVEL_NONE), events);
        assertNull(shadowOf(app).getNextStartedActivity());

        prefs.edit().remove(UploadDataLevelManager.KEY_LEVEL).commit();
        // None of the failed fills cached an ad.
        assertFalse(ad.isAvailable());
        fill(ad);
        assertTrue(ad.isAvailable());
    }

    @Test
    public void showOpensTheScreenWithTheAdForEachType() throws Exception {
        int[] types = {InterstitialAd.Type.FULLSCREEN, InterstitialAd.Type.DIALOG, InterstitialAd.Type.HALFSCREEN};
        // Expected box heights by type: FULLSCREEN matches the parent, DIALOG wraps its content,
        // and HALFSCREEN is half the display height, for example 400 px on a display 800 px high.
        int[] heights = {ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                app.getResources().getDisplayMetrics().heightPixels / 2};
        for (int i = 0; i < types.length; i++) {
            int unit = i + 1;
            InterstitialAd ad = fill(newAd(unit, types[i]));
            ad.show();
            InterstitialAdActivity activity = shown();
            // The first child of the content view is the screen's root, and the root's first child
            // is the box sized by type.
            ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            ViewGroup box = (ViewGroup) root.getChildAt(0);
            assertEquals(heights[i], box.getLayoutParams().height);
            List<String> texts = new ArrayList<>();
            collectTexts(box, texts);
            assertTrue(texts.toString(), texts.contains("T" + (unit * 10 + 1)) && texts.contains("B") && texts.contains("Install"));
            // The ad was handed to the screen: it is no longer cached.
            assertFalse(ad.isAvailable());
        }
    }

    @Test
    public void showChecksTheNetworkReplacesTheScreenAndDestoryFinishesIt() throws Exception {
        InterstitialAd ad = fill(newAd(4, InterstitialAd.Type.FULLSCREEN));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // With a DISCONNECTED wifi network, show reports NETWORK_ERROR and starts nothing, while
        // the filled ad stays available for the retry below.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        events.clear();
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InterstitialAd.ERROR.NETWORK_ERROR, events.get(0));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ad.isAvailable());

        shadowOf(cm).setActiveNetworkInfo(connected);
        ad.show();
        InterstitialAdActivity first = shown();
        // The key in the intent identifies the ad view handed to this screen; the second show must
        // use a different key.
        String firstKey = first.getIntent().getStringExtra("interstitialAdViewKey");

        // A tap on the ad opens its click url.
        ViewGroup box = (ViewGroup) ((ViewGroup) ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The test taps the box's last child; unit 4's first campaign has id 41, hence the
        // expected click url.
        box.getChildAt(box.getChildCount() - 1).performClick();
        Intent[] click = new Intent[1];
        await(() -> (click[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, click[0].getAction());
        assertEquals("https://example.com/41", click[0].getDataString());

        // A second show finishes the first screen and opens a new one 200 ms later.
        fill(ad);
        ad.show();
        assertTrue(first.isFinishing());
        // Advancing the looper clock by 200 ms releases the delayed start of the second screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        InterstitialAdActivity second = shown();
        assertNotEquals(firstKey, second.getIntent().getStringExtra("interstitialAdViewKey"));
        assertFalse(second.isFinishing());

        // destory finishes the screen that is currently open.
        ad.destory();
        assertTrue(second.isFinishing());
    }
}
