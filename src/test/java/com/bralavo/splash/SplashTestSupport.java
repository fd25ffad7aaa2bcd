/*
 * Shared helpers for the splash tests. campaign builds one campaign JSON whose images are PNG
 * files written to a directory. serve writes the campaigns for one unit to a file and points
 * mpcore.campaigns at it, and Events records listener callbacks as strings. waitUntil drains the
 * main looper while background loads finish.
 */
package com.bralavo.splash;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bralavo.splash.api.SplashAdListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Campaigns for the stand-in ad server, and a listener that records its calls. */
public final class SplashTestSupport {

    /** Records the calls in order: "loaded", "showed", "clicked", "close", "error:CODE". */
    public static final class Events implements SplashAdListener {
        /**
         * A copy-on-write list lets the test thread read calls, for example through contains in
         * waitUntil, while another thread adds to it.
         */
        public final List<String> calls = new CopyOnWriteArrayList<>();

        @Override public void installedCallback() { }
        @Override public void onAdLoaded() { calls.add("loaded"); }
        @Override public void onAdShowed() { calls.add("showed"); }
        @Override public void onAdClicked() { calls.add("clicked"); }
        @Override public void onAdClose() { calls.add("close"); }
        @Override public void onLoadError(int errorCode) { calls.add("error:" + errorCode); }
    }

    /** Writes a small PNG and answers its file: url. */
    public static String png(File dir, String name) throws Exception {
        File file = new File(dir, name);
        // An 8x8 ARGB bitmap, enough to give a valid PNG.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.toURI().toString();
    }

    /**
     * Every url except click_url points at the icon file. impression_url and the single entry of
     * extra_impression_urls are the icon url itself, while notice_url adds "?notice", which gives
     * it a distinct string for the tracker to be checked against. extra_impression_urls is stored
     * as the array's JSON string, not as an array.
     */
    public static JSONObject campaign(File dir, long id, String packageName) throws Exception {
        String icon = png(dir, "icon" + id + ".png");
        return new JSONObject().put("id", id).put("title", "Title " + id).put("body", "Body").put("cta", "Install")
                .put("icon_url", icon).put("image_url", png(dir, "image" + id + ".png")).put("rating", 4.5)
                .put("package_name", packageName).put("offer_type", 1).put("cache_type", 1).put("exclude_type", 0)
                .put("impression_url", icon).put("extra_impression_urls", new JSONArray().put(icon).toString())
                .put("notice_url", icon + "?notice").put("click_url", "https://example.com/" + id);
    }

    /** Makes the stand-in server answer these campaigns for the unit (and none for any other). */
    public static void serve(File dir, String unitId, JSONObject... campaigns) throws Exception {
        // Each call rewrites the property, so serving one unit stops answering any unit served
        // earlier.
        File file = new File(dir, "campaigns-" + unitId + ".json");
        JSONArray list = new JSONArray();
        for (JSONObject campaign : campaigns) {
            list.put(campaign);
        }
        Files.write(file.toPath(), new JSONObject().put(unitId, list).toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("mpcore.campaigns", file.getPath());
    }

    /** Runs the main looper until the condition holds (at most 10 s of background work). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        // This helper does not assert on timeout; callers check the condition afterwards.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
