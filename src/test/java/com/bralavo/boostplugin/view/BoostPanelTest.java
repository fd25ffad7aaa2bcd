/*
 * Drives the boost panel screen under Robolectric. It checks that the quick switches change system
 * state and then follow the system broadcasts, and that the flashlight checks for a flash and the
 * camera permission before acting. It also checks that the setting icon and app logo reach either
 * a default screen or the listeners set on BoostManager, and that the native ad area shows an
 * error until campaigns are served and the ad after a retry. Each test opens the panel through
 * openPanel, then drains the main looper through broadcast or waitUntil so that posted work and
 * receivers run before each assertion. tearDown releases any manager a test created and clears the
 * campaigns property, so no test inherits another's setup.
 */
package com.bralavo.boostplugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavo.boostplugin.R;
import com.bralavo.boostplugin.activity.BoostAdActivity;
import com.bralavo.boostplugin.activity.BoostSettingActivity;
import com.bralavo.boostplugin.core.BoostConfig;
import com.bralavo.boostplugin.core.BoostManager;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BoostPanelTest {
    /**
     * TemporaryFolder is deleted after each test, so the campaigns file written by the native ad
     * test does not outlive that test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the dispatcher test creates a manager; it stays null in the other tests, which is why
     * tearDown checks it before releasing.
     */
    private BoostManager manager;

    @After
    public void tearDown() {
        if (manager != null) {
            manager.release();
        }
        // System properties last for the whole JVM, so a campaigns path set by one test would
        // otherwise reach the next one.
        System.clearProperty("mpcore.campaigns");
    }

    /**
     * setup runs create, start, resume and visible, so the panel's views and receivers exist
     * before a test clicks anything; every test opens it with enter_type 2.
     */
    private static BoostAdActivity openPanel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoostAdActivity.class).putExtra("enter_type", 2);
        return Robolectric.buildActivity(BoostAdActivity.class, intent).setup().get();
    }

    /**
     * Alternates a 5 ms sleep with draining the main looper until the condition holds or 10
     * seconds pass, then fails the test if it never held. The result of the last check is kept in
     * met and asserted, rather than calling the condition again; this matters for conditions with
     * side effects, such as the lambda that takes the next started activity off the queue.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(met);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Robolectric delivers broadcasts through the main looper, so idling here is what makes
        // the panel's receivers run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void quickSwitchesActAndFollowTheSystemBroadcasts() {
        // Granted before the panel opens, so the bluetooth switch below can turn the adapter on.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BoostAdActivity activity = openPanel();
        QuickIconTextView wifi = activity.findViewById(R.id.bralavo_boost_wifi_text);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean wifiOn = wifiManager.isWifiEnabled();
        // The switch status is 2 when wifi is enabled and 0 when it is disabled, as this assertion
        // and the broadcasts below show.
        assertEquals(wifiOn ? 2 : 0, wifi.getStatus());
        wifi.performClick();
        assertEquals(!wifiOn, wifiManager.isWifiEnabled());
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra("wifi_state", WifiManager.WIFI_STATE_ENABLING));
        // The ENABLING broadcast puts the switch into status 1, its in-between state, whatever the
        // click did to WifiManager.
        assertEquals(1, wifi.getStatus());
        wifi.performClick(); // ignored while switching
        // WifiManager still holds the state set by the first click, showing that the second tap
        // changed nothing.
        assertEquals(!wifiOn, wifiManager.isWifiEnabled());
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra("wifi_state", WifiManager.WIFI_STATE_DISABLED));
        // The switch takes its state from the broadcast's wifi_state extra, not from WifiManager:
        // after a DISABLED broadcast it reads 0, even though the first click may have turned wifi
        // on.
        assertEquals(0, wifi.getStatus());

        QuickIconTextView bluetooth = activity.findViewById(R.id.bralavo_boost_bluetooth_text);
        assertEquals(0, bluetooth.getStatus());
        bluetooth.performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The bluetooth broadcast carries no state extra, so reaching status 2 shows that the
        // switch reads the adapter itself.
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        assertEquals(2, bluetooth.getStatus());
        bluetooth.performClick();
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        assertEquals(0, bluetooth.getStatus());

        // ringer: asks for policy access first, then cycles normal -> silent
        View ring = activity.findViewById(R.id.bralavo_boost_ring_text);
        TextView ringName = activity.findViewById(R.id.bralavo_boost_ring_name_text);
        // Before any tap, the ringer label reads "SOUND".
        assertEquals("SOUND", ringName.getText().toString());
        ring.performClick();
        // Without notification policy access, the first tap only opens the policy access settings
        // and leaves the ringer mode unchanged.
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        ring.performClick();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // The label changes only when RINGER_MODE_CHANGED arrives, so it is checked after the
        // broadcast and not straight after the tap.
        broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        assertEquals("Mute", ringName.getText().toString());

        activity.findViewById(R.id.bralavo_boost_camera_text).performClick();
        // The camera tile starts the still image camera intent; it does not use the camera itself.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void flashlightNeedsAFlashAndTheCameraPermission() {
        BoostAdActivity activity = openPanel();
        QuickIconTextView flash = activity.findViewById(R.id.bralavo_boost_flash_light_text);

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        // With the flash feature turned off, the tap stops at a toast.
        flash.performClick();
        assertEquals("This device has no flashlight", ShadowToast.getTextOfLatestToast());

        // with a flash but no permission: the tap only asks for the camera permission
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        flash.performClick();
        // The request object is kept so that the last step can show that no second request was
        // made.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs whatever the request posted; the switch stays at 0 because the permission
        // was not granted.
        assertEquals(0, flash.getStatus());

        // granted: the tap goes to the flashlight and asks nothing more (Robolectric's camera
        // shadow cannot open a torch session for the null handler Camera2Flashlight passes)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        flash.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame is used because the last request must be the very object captured earlier,
        // not just an equal one.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void settingIconAndAppInfoReachTheHostThroughTheDispatcher() throws Exception {
        // Overlay drawing is turned off before the panel opens; with no listeners set on the
        // manager, the setting icon then starts BoostSettingActivity.
        ShadowSettings.setCanDrawOverlays(false);
        manager = new BoostManager(app, "boost-unit", new BoostConfig(app));
        BoostAdActivity activity = openPanel();
        Intent[] started = new Intent[1];
        activity.findViewById(R.id.bralavo_boost_setting_icon).performClick();
        // The start can come after posted work, so the test waits for it; the lambda stores the
        // intent because getNextStartedActivity removes it from the queue.
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(BoostSettingActivity.class.getName(), started[0].getComponent().getClassName());

        AtomicInteger settingClicks = new AtomicInteger();
        AtomicInteger appClicks = new AtomicInteger();
        // Once listeners are set, the same clicks reach them instead of starting an activity,
        // which the final assertNull confirms.
        manager.setSettingClickListener(settingClicks::incrementAndGet);
        manager.setClickListener(appClicks::incrementAndGet);
        activity.findViewById(R.id.bralavo_boost_setting_icon).performClick();
        waitUntil(() -> settingClicks.get() == 1);
        activity.findViewById(R.id.bralavo_boost_app_logo_info).performClick();
        waitUntil(() -> appClicks.get() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bralavo_boost_app_logo_info).getVisibility());
        // settingClicks is still 1, so the app logo click did not also reach the setting listener.
        assertEquals(1, settingClicks.get());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void nativeAdShowsErrorWhenServerHasNoneAndRetryShowsTheAd() throws Exception {
        File server = folder.newFile("campaigns.json");
        // An empty JSON object holds campaigns for no unit, so the first load fails and the error
        // view appears.
        Files.write(server.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mpcore.campaigns", server.getPath());
        BoostAdActivity activity = openPanel(); // no placement_id: boost_placement_id from the manifest
        View error = activity.findViewById(R.id.bralavo_boost_native_network_error);
        View info = activity.findViewById(R.id.bralavo_boost_native_ad_info_area);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        // While the error shows, the info area is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, info.getVisibility());

        // The icon url is a file: URI to a drawable in the source tree, so the image loads without
        // a network.
        String icon = new File("src/main/res/drawable/bralavo_boost_ad_star.png").toURI().toString();
        JSONObject ad = new JSONObject().put("id", 7).put("title", "Cleaner").put("body", "Fast").put("cta", "Get")
                .put("icon_url", icon).put("rating", 3.6).put("click_url", "https://example.com/7");
        // The file is rewritten before the retry, so the next load reads one campaign under the
        // boost-unit key.
        Files.write(server.toPath(), new JSONObject().put("boost-unit", new JSONArray().put(ad)).toString()
                .getBytes(StandardCharsets.UTF_8));
        activity.findViewById(R.id.bralavo_boost_ad_loading_view).performClick();
        // Tapping the loading view retries the load, and the error view is hidden at once, before
        // the load finishes.
        assertEquals(View.GONE, error.getVisibility());
        waitUntil(() -> info.getVisibility() == View.VISIBLE);
        assertEquals("Cleaner", ((TextView) activity.findViewById(R.id.bralavo_boost_native_ad_name)).getText().toString());
        assertEquals("Fast", ((TextView) activity.findViewById(R.id.bralavo_boost_ad_desc)).getText().toString());
        assertEquals("Get", ((TextView) activity.findViewById(R.id.bralavo_boost_native_ad_install_btn)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bralavo_boost_ad_loading_view).getVisibility());
        LinearLayout stars = activity.findViewById(R.id.bralavo_boost_rate_view);
        // A rating of 3.6 gives three full stars and two gray ones, so the star count drops the
        // fraction instead of rounding up to 4.
        for (int i = 0; i < 5; i++) {
            int star = shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertEquals(i < 3 ? R.drawable.bralavo_boost_ad_star : R.drawable.bralavo_boost_ad_star_gray, star);
        }
        ImageView iconView = activity.findViewById(R.id.bralavo_boost_native_ad_icon);
        // The icon loads after the texts are bound, so the test waits for its drawable separately.
        waitUntil(() -> iconView.getDrawable() != null);
        assertNotNull(iconView.getDrawable());
    }
}
