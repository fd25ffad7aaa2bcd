/*
 * Makes the calls that the game makes into AdmobManip's static methods, on a T4Activity that
 * Robolectric launched with phone-state permission already granted. Setup calls init, drains the
 * main looper and takes the first child of the content view as the banner container, so banners
 * appear there in load order. Work queued by loadAD and by the interstitial and rewarded flows
 * runs only when idle() drains the main looper, so view and native-log checks follow an idle()
 * call. Results are read from visibility, enabled state, layout params, measured size and the
 * native log that T4ActivityTest collects.
 */
package com.fennotix.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fennotix.facebookads.FacebookAdsManip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import t4.common.T4Activity;
import t4.common.T4ActivityTest;

/** The game's native code calls AdmobManip after the launch; these tests make those calls. */
@RunWith(RobolectricTestRunner.class)
public class AdmobManipTest {
    private T4Activity activity;
    private ViewGroup banners;

    @Before
    public void launchWithPhoneStateAndInit() {
        // The permission is granted before launch because T4ActivityTest shows the banner
        // RelativeLayout entering the content view only on a grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(T4Activity.class).setup().get();
        AdmobManip.init();
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        banners = (ViewGroup) content.getChildAt(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A shown ad is VISIBLE and enabled; a hidden one is INVISIBLE, so it keeps its layout space,
     * and also disabled.
     */
    private static void assertShown(boolean shown, View ad) {
        assertEquals(shown ? View.VISIBLE : View.INVISIBLE, ad.getVisibility());
        assertEquals(shown, ad.isEnabled());
    }

    @Test
    public void bannersBySizeAndPositionShownAndHiddenById() {
        // 320 x 470 px screen at density 1: game x 72 is 32 px, game y 128 is 47 px
        assertEquals(11, AdmobManip.loadAD(11, 0, 0, 0, 0, 72, 0, 0, 0, 1));
        // loadAD returns the id it was given; loads whose last argument is 1 start shown and this
        // one, with 0, starts hidden.
        assertEquals(12, AdmobManip.loadAD(12, 2, 3, 0, 0, 72, 128, 0, 128, 0));
        assertEquals(13, AdmobManip.loadAD(13, 9, 1, 100, 40, 0, 0, 0, 0, 1));
        // The banner view is created from the looper, so the id reports 0 until idle() runs it.
        assertEquals(0, AdmobManip.isBannerLoadedById(11));
        idle();

        View bottom = banners.getChildAt(0), placed = banners.getChildAt(1), custom = banners.getChildAt(2);
        assertEquals(1, AdmobManip.isBannerLoadedById(11));
        assertShown(true, bottom);
        assertShown(false, placed);
        assertShown(true, custom);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottom.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(32, lp.leftMargin);
        lp = (RelativeLayout.LayoutParams) placed.getLayoutParams();
        assertEquals(47, lp.topMargin);
        // Both the top and bottom margins come out as 47, matching the two 128 arguments of load
        // 12.
        assertEquals(47, lp.bottomMargin);
        lp = (RelativeLayout.LayoutParams) custom.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(0, lp.topMargin);
        for (View ad : new View[] {bottom, placed, custom}) {
            // Measuring with 0, which is UNSPECIFIED, yields each view's own preferred size: a 50
            // px tall banner, a 300 × 250 box and the 100 × 40 that load 13 asked for.
            ad.measure(0, 0);
        }
        assertEquals(50, bottom.getMeasuredHeight());
        assertEquals(300, placed.getMeasuredWidth());
        assertEquals(250, placed.getMeasuredHeight());
        assertEquals(100, custom.getMeasuredWidth());
        assertEquals(40, custom.getMeasuredHeight());

        // showBannerById answers 1 for a loaded id and changes visibility at once, without idle();
        // id 0 was never loaded and answers 0.
        assertEquals(1, AdmobManip.showBannerById(12, 1));
        assertEquals(1, AdmobManip.showBannerById(11, 0));
        assertShown(true, placed);
        assertShown(false, bottom);
        assertEquals(0, AdmobManip.showBannerById(0, 1));
    }

    @Test
    public void bannerHiddenWhileFacebookBannerWithSameIdShows() {
        AdmobManip.loadAD(14, 0, 0, 0, 0, 0, 0, 0, 0, 1);
        idle();
        View ad = banners.getChildAt(0);
        assertShown(true, ad);

        FacebookAdsManip.init();
        // A FacebookAdsManip banner loaded under the same id 14 hides the Admob one.
        FacebookAdsManip.loadAD(14, 0, 0, 0, 0, 0, 0, 0, 0, 1);
        idle();
        assertShown(false, ad);
        // While that banner shows, asking Admob to show id 14 leaves its view hidden.
        AdmobManip.showBannerById(14, 1);
        assertShown(false, ad);
    }

    @Test
    public void interstitialAndRewardedShowAndReportTheirCloseToTheGame() {
        // After init and idle() both type 1 (interstitial) and type 2 (rewarded) report ready.
        assertEquals(1, AdmobManip.checkADState(1));
        assertEquals(1, AdmobManip.checkADState(2));

        // closed without a tap: 0
        assertEquals(1, AdmobManip.showAD(1));
        // While the interstitial is open, type 1 reads 0, type 3 reads 1 and a second showAD(1)
        // returns 0.
        assertEquals(0, AdmobManip.checkADState(1));
        assertEquals(1, AdmobManip.checkADState(3));
        assertEquals(0, AdmobManip.showAD(1));
        // Dismissing the dialog and draining the looper sends state 0 to the game.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(T4ActivityTest.nativeLog().contains("admob nativeNotifyAdState type=1 state=0 info=0"));

        // tapped, leaving the app: 30
        assertEquals(1, AdmobManip.checkADState(1));
        // A click on the dialog content's first child is the tap that leaves the app, reported as
        // state 30.
        assertEquals(1, AdmobManip.showAD(1));
        Dialog shown = ShadowDialog.getLatestDialog();
        ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
        assertTrue(T4ActivityTest.nativeLog().contains("admob nativeNotifyAdState type=1 state=30 info=0"));

        // rewarded video watched to the end: 50
        assertEquals(1, AdmobManip.showAD(2));
        // The rewarded completion, state 50, is logged straight from showAD, before any idle().
        assertTrue(T4ActivityTest.nativeLog().contains("admob nativeNotifyAdState type=2 state=50 info=0"));
        assertEquals(0, AdmobManip.checkADState(2));
        // While the rewarded ad is used up, showAD(2) returns 0; after idle() type 2 is ready
        // again.
        assertEquals(0, AdmobManip.showAD(2));
        idle();
        assertEquals(1, AdmobManip.checkADState(2));
    }
}
