/*
 * Makes the calls that the game makes into FacebookAdsManip's static methods, on a T4Activity
 * launched by Robolectric. Setup calls init, drains the main looper and takes the content view's
 * last child as the banner container. Banners are created from the looper, so their views exist
 * only after idle(), and a show request made before that still takes effect. The tests check each
 * banner's placement id, position rules, margins and size, the interstitial's dismissal and click
 * reports in the native log, the rewarded load log line, the store link intent and the exit
 * status.
 */
package com.fennotix.facebookads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import t4.common.T4Activity;
import t4.common.T4ActivityTest;

/** The game's native code calls FacebookAdsManip after the launch; these tests make those calls. */
@RunWith(RobolectricTestRunner.class)
public class FacebookAdsManipTest {
    private T4Activity activity;
    private ViewGroup banners;

    @Before
    public void launchAndInit() {
        activity = Robolectric.buildActivity(T4Activity.class).setup().get();
        FacebookAdsManip.init();
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the last child, unlike AdmobManipTest's first, because the container init adds is
        // expected to be the view added most recently.
        banners = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannersBySizeAndPositionShownById() {
        // 320 x 470 px screen at density 1: game x 72 is 32 px, game y 128 is 47 px
        assertEquals(21, FacebookAdsManip.loadAD(21, 0, 0, 0, 0, 72, 0, 0, 0, 1));
        // Load 22 passes 0 as its last argument and is expected hidden once created.
        assertEquals(22, FacebookAdsManip.loadAD(22, 2, 3, 0, 0, 72, 128, 0, 0, 0));
        assertEquals(23, FacebookAdsManip.loadAD(23, 5, 1, 100, 40, 0, 0, 0, 0, 0));
        assertEquals(0, FacebookAdsManip.isBannerLoadedById(21));
        // The show for 23 is made before idle() creates the view and still returns 1; after idle()
        // the custom banner is VISIBLE even though its load passed 0.
        assertEquals(1, FacebookAdsManip.showBannerById(23, 1));
        idle();

        AdView bottom = (AdView) banners.getChildAt(0), box = (AdView) banners.getChildAt(1),
                custom = (AdView) banners.getChildAt(2);
        assertEquals(1, FacebookAdsManip.isBannerLoadedById(21));
        // Id 24 was never loaded and reads 0.
        assertEquals(0, FacebookAdsManip.isBannerLoadedById(24));
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.INVISIBLE, box.getVisibility());
        assertEquals(View.VISIBLE, custom.getVisibility());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottom.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(32, lp.leftMargin);
        lp = (RelativeLayout.LayoutParams) box.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(47, lp.topMargin);
        lp = (RelativeLayout.LayoutParams) custom.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        // Sizes 0 and 5 both use the banner placement id; size 2 uses the medium-box id.
        assertEquals("YOUR_BANNER_PLACEMENT_ID", bottom.getPlacementId());
        assertEquals("YOUR_MEDIUM_BOX_PLACEMENT_ID", box.getPlacementId());
        assertEquals("YOUR_BANNER_PLACEMENT_ID", custom.getPlacementId());
        for (View ad : new View[] {bottom, box, custom}) {
            // An AT_MOST 320 width lets the full-width banner fill the 320 px screen while the
            // fixed 300 px and 100 px views keep their own widths.
            ad.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.AT_MOST), 0);
        }
        assertEquals(320, bottom.getMeasuredWidth());
        assertEquals(50, bottom.getMeasuredHeight());
        assertEquals(300, box.getMeasuredWidth());
        assertEquals(250, box.getMeasuredHeight());
        assertEquals(100, custom.getMeasuredWidth());
        assertEquals(40, custom.getMeasuredHeight());

        assertEquals(1, FacebookAdsManip.showBannerById(22, 1));
        assertEquals(1, FacebookAdsManip.showBannerById(21, 0));
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        // Unloaded ids, 24 or 0, answer 0 and change nothing.
        assertEquals(0, FacebookAdsManip.showBannerById(24, 1));
        assertEquals(0, FacebookAdsManip.showBannerById(0, 1));
    }

    @Test
    public void interstitialShowReportsItsDismissalToTheGame() {
        // Unlike Admob, this checkADState takes no type and covers only the interstitial.
        assertEquals(1, FacebookAdsManip.checkADState());

        // dismissed without a click: 0
        assertEquals(1, FacebookAdsManip.showAD());
        // While the interstitial is open it reads 0, and a second showAD returns 0.
        assertEquals(0, FacebookAdsManip.checkADState());
        assertEquals(0, FacebookAdsManip.showAD());
        // Dismissing the dialog and draining the looper reports state 0 to the game.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(T4ActivityTest.nativeLog().contains("facebook nativeNotifyAdState type=1 state=0 info=0"));

        // clicked: 30
        assertEquals(1, FacebookAdsManip.checkADState());
        assertEquals(1, FacebookAdsManip.showAD());
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The click is followed by idle() so that the posted reports reach the native log.
        idle();
        assertTrue(T4ActivityTest.nativeLog().contains("facebook nativeNotifyAdState type=1 state=30 info=0"));
        assertTrue(T4ActivityTest.nativeLog().contains("facebook nativeNotifyAdState type=1 state=1 info=0"));
    }

    @Test
    public void rewardedLoadsExitEndsTheGameAndAdLinkOpensTheStore() {
        FacebookAdsManip.initRewardAD();
        idle();
        // Exactly one "loaded" line under the FacebookAds tag is expected after the rewarded init
        // and idle().
        assertEquals(1, ShadowLog.getLogsForTag("FacebookAds").stream()
                .filter(item -> item.msg.startsWith("Rewarded video ad is loaded")).count());

        FacebookAdsManip.adLink();
        // adLink opens an ACTION_VIEW intent aimed at the store app's package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());

        // exit is expected to ask System.exit for status 0, which exitStatusOf blocks, and to
        // finish the activity.
        assertEquals(Integer.valueOf(0), T4ActivityTest.exitStatusOf(FacebookAdsManip::exit));
        assertTrue(activity.isFinishing());
    }
}
