/*
 * Checks the splash ad screen end to end. The show helper serves and loads a campaign for a unit,
 * calls SplashAd.show, builds the SplashAdActivity that show started and waits until the loading
 * view is hidden. The tests then check the default layout and the click path, the three ways the
 * screen closes (close icon, timed skip and no loaded ad), and how a SplashConfig sets the
 * landscape layout, the colours and the local app texts. Events records the callbacks, so each
 * test compares the exact order of calls.
 */
package com.bralavo.splash.activity;

import static com.bralavo.splash.SplashTestSupport.campaign;
import static com.bralavo.splash.SplashTestSupport.serve;
import static com.bralavo.splash.SplashTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavo.core.api.SDK;
import com.bralavo.splash.R;
import com.bralavo.splash.SplashTestSupport.Events;
import com.bralavo.splash.api.SplashAd;
import com.bralavo.splash.api.SplashConfig;
import com.bralavo.splash.load.SplashAdTracker;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Loads the campaign (if any) for the unit, calls show and starts the screen it asks for. */
    private SplashAdActivity show(String unitId, SplashConfig config, JSONObject campaign, final Events events) throws Exception {
        SDK.init(app, "app-id", "app-key", null);
        SplashAd ad = new SplashAd(app, unitId);
        ad.setAdListener(events);
        ad.setSplashConfig(config);
        if (campaign != null) {
            serve(tmp.getRoot(), unitId, campaign);
            ad.loadAd();
            // show is only called after "loaded" arrives, so the screen has a cached ad to
            // display.
            waitUntil(() -> events.calls.contains("loaded"));
        }
        ad.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashAdActivity.class.getName(), intent.getComponent().getClassName());
        final SplashAdActivity activity = Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();
        if (campaign != null) {
            // The ad is bound after setup, so waiting for the loading view to be GONE means the
            // views below already hold the campaign.
            waitUntil(() -> activity.findViewById(R.id.bralavo_loading_view).getVisibility() == View.GONE);
        }
        return activity;
    }

    private static TextView text(SplashAdActivity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void showDisplaysTheAdAndAClickReachesTheListenerAndOpensTheAd() throws Exception {
        Events events = new Events();
        JSONObject campaign = campaign(tmp.getRoot(), 401, "com.ad.show");
        SplashAdActivity activity = show("splash-show", null, campaign, events);

        // With no config the ad view is a RelativeLayout, while orientation 2 in the landscape
        // test gives a LinearLayout.
        assertTrue(activity.findViewById(R.id.bralavo_splash_ad_view) instanceof RelativeLayout);
        assertEquals("Title 401", text(activity, R.id.bralavo_splash_app_name).getText().toString());
        assertEquals("Install", text(activity, R.id.bralavo_splash_download).getText().toString());
        assertEquals(4.5f, ((RatingBar) activity.findViewById(R.id.bralavo_splash_app_rating)).getRating(), 0f);
        assertNotNull(((ImageView) activity.findViewById(R.id.bralavo_splash_app_banner)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.bralavo_splash_app_icon)).getDrawable());
        assertEquals(app.getColor(R.color.bralavo_splash_app_name_color), text(activity, R.id.bralavo_splash_app_name).getCurrentTextColor());
        // With no config setting a local app name, the name reads "Game".
        assertEquals("Game", text(activity, R.id.bralavo_splash_local_appname).getText().toString());
        assertEquals(Arrays.asList("loaded", "showed"), events.calls);
        // The tracker records the impression under the campaign's exact notice_url string.
        assertTrue(SplashAdTracker.impressionTimes.containsKey(campaign.getString("notice_url")));

        activity.findViewById(R.id.bralavo_splash_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "clicked" follows "showed", and the click also starts a VIEW intent for the campaign's
        // click_url.
        assertEquals(Arrays.asList("loaded", "showed", "clicked"), events.calls);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/401", open.getDataString());
    }

    @Test
    public void closeIconAutoSkipAndAMissingAdAllCallOnAdClose() throws Exception {
        Events byHand = new Events();
        SplashAdActivity activity = show("splash-close", null, campaign(tmp.getRoot(), 501, "com.ad.close"), byHand);
        View close = activity.findViewById(R.id.bralavo_splash_icon_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // The close icon reports close and finishes the screen in one step.
        assertEquals(Arrays.asList("loaded", "showed", "close"), byHand.calls);
        assertTrue(activity.isFinishing());

        SplashConfig config = new SplashConfig();
        config.setIsSupportCloseByHand(false);
        config.setSkipDuration(2);
        Events auto = new Events();
        activity = show("splash-skip", config, campaign(tmp.getRoot(), 502, "com.ad.skip"), auto);
        assertEquals(View.GONE, activity.findViewById(R.id.bralavo_splash_icon_close).getVisibility());
        // A skip duration of 2 closes the screen after 2000 ms: at 1900 ms it is still open, and
        // the next 100 ms triggers close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("loaded", "showed", "close"), auto.calls);
        assertTrue(activity.isFinishing());

        Events none = new Events();
        activity = show("splash-none", null, null, none);
        // With no ad loaded, the screen reports ACTIVITY_ERROR and then close, and finishes
        // itself.
        assertEquals(Arrays.asList("error:" + SplashAd.ERROR.ACTIVITY_ERROR, "close"), none.calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void landscapeScreenUsesTheConfigColoursAndLocalApp() throws Exception {
        SplashConfig config = new SplashConfig();
        config.setOrientation(2);
        // Each setter receives a colour resource named after some other part, so each assertion
        // below passes only if the screen used the colour from that particular setter.
        config.setBackgroundColorId(R.color.bralavo_splash_local_app_slogan_color);
        config.setAdTitleColorId(R.color.bralavo_splash_cta_bg_color);
        config.setButtonBgColorId(R.color.bralavo_splash_app_name_color);
        config.setButtonTextColorId(R.color.bralavo_splash_local_app_name_color);
        config.setLocalAppName("My Game");
        config.setLocalAppSlogan("Play now");
        config.setLocalAppNameColorId(R.color.bralavo_splash_cta_bg_color);
        config.setLocalAppSloganColorId(R.color.bralavo_splash_app_name_color);
        // An empty cta makes the download button fall back to the bralavo_splash_btn_download_text
        // string.
        JSONObject noCta = campaign(tmp.getRoot(), 601, "com.ad.land").put("cta", "");
        SplashAdActivity activity = show("splash-land", config, noCta, new Events());

        assertTrue(activity.findViewById(R.id.bralavo_splash_ad_view) instanceof LinearLayout);
        assertEquals(app.getColor(R.color.bralavo_splash_local_app_slogan_color),
                ((ColorDrawable) activity.findViewById(R.id.bralavo_splash_bg).getBackground()).getColor());
        assertEquals(app.getColor(R.color.bralavo_splash_cta_bg_color), text(activity, R.id.bralavo_splash_app_name).getCurrentTextColor());
        TextView download = text(activity, R.id.bralavo_splash_download);
        assertEquals(app.getString(R.string.bralavo_splash_btn_download_text), download.getText().toString());
        // The button background is a ColorDrawable in the button background colour, and its text
        // takes the button text colour.
        assertEquals(app.getColor(R.color.bralavo_splash_app_name_color), ((ColorDrawable) download.getBackground()).getColor());
        assertEquals(app.getColor(R.color.bralavo_splash_local_app_name_color), download.getCurrentTextColor());
        TextView name = text(activity, R.id.bralavo_splash_local_appname);
        TextView slogan = text(activity, R.id.bralavo_splash_local_slogan);
        assertEquals(Arrays.asList("My Game", "Play now"), Arrays.asList(name.getText().toString(), slogan.getText().toString()));
        assertEquals(app.getColor(R.color.bralavo_splash_cta_bg_color), name.getCurrentTextColor());
        assertEquals(app.getColor(R.color.bralavo_splash_app_name_color), slogan.getCurrentTextColor());
    }
}
