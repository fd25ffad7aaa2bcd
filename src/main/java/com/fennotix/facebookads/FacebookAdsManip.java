/*
 * Manages Facebook ads SDK banners and one interstitial for a game running in a T4Activity, and
 * reports interstitial state to native code through FacebookAdsListener.nativeNotifyAdState.
 * Callers pass the activity to setActivity and then call init, which records the screen size and,
 * on the UI thread, builds the interstitial and a full-screen RelativeLayout overlay for banners.
 * Banners are requested by caller-chosen id through loadAD, kept in m_map_ad, placed by scaling
 * game coordinates to pixels, and toggled by showBannerById. Interstitial callbacks drive the
 * shared ad_stat and showTime fields, which checkADState, showAD and the dismiss handler read.
 */
package com.fennotix.facebookads;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.fennotix.admob.AdmobManip;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import t4.common.T4Activity;

public class FacebookAdsManip
{
    static final String TAG = "FacebookAds";
    /**
     * Placement ids passed to the SDK: banners pick one of the first two by sizeType, and the
     * interstitial and rewarded video use the other two.
     */
    static final String FACEBOOK_BANNER = "YOUR_BANNER_PLACEMENT_ID";
    static final String FACEBOOK_MEDIUM_BOX = "YOUR_MEDIUM_BOX_PLACEMENT_ID";
    static final String FACEBOOK_INTERSTITIAL = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    static final String FACEBOOK_REWARDED_VIDEO = "YOUR_REWARDED_VIDEO_PLACEMENT_ID";
    static String fb_id = "";
    static T4Activity m_activity;
    static FacebookAdsListener m_facebook_ads_listener;
    private static InterstitialAd interstitialAd;
    private static RewardedVideoAd rewardedVideoAd;
    private static RelativeLayout m_layout;
    /**
     * Banners keyed by the caller's id; newBanner puts each entry with its view already set, so
     * later code reads view without a null check.
     */
    private static Map<Integer, ADData> m_map_ad = new HashMap<Integer, ADData>();

    /**
     * Design resolution that loadAD coordinates are given in; addBannerToLayout scales them to
     * m_screenWidth and m_screenHeight, which stay 0 until init runs.
     */
    static final int GAME_WIDTH = 720;
    static final int GAME_HEIGHT = 1280;
    private static int m_screenWidth = 0;
    private static int m_screenHeight = 0;

    /**
     * Wall-clock time of the interstitial's logged impression, or 0 when none has been logged
     * since the last dismissal.
     */
    private static long showTime = 0;
    static int ad_stat = 0; //0=ad not loaded, 1=ad loaded ok, 3=clicked, 4=impression logged

    /**
     * Returns 1 only while ad_stat is 1, meaning an interstitial has loaded and has not yet logged
     * an impression or click; states 0, 3 and 4 all give 0.
     */
    public static int checkADState()
    {
        Log.e(TAG, "checkADState");

        if (ad_stat == 1)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Returns 1 and posts the interstitial's show to the UI thread only when ad_stat is 1; ad_stat
     * is left as is here and changes when the impression or click callback runs.
     */
    public static int showAD()
    {
        int ret = 0;

        Log.e(TAG, "showAD");

        if (ad_stat == 1)
        {
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.show();
                }
            });
            ret = 1;
        }

        return ret;
    }

    public static void exit()
    {
        Log.e(TAG, "exit");

        T4Activity.getInstance().promptExit();
    }

    public static void adLink()
    {
        Log.e(TAG, "adLink");
        T4Activity.getInstance().linkTo();
    }

    public static void setActivity(T4Activity activity)
    {
        m_activity = activity;
    }

    /**
     * Releases the SDK objects on the UI thread: the interstitial, the rewarded video, which is
     * also cleared to null, and each banner view in m_map_ad; the map entries themselves stay.
     */
    public static void onDestroy()
    {
        m_activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Log.d(TAG, "fb onDestroy start");
                if (interstitialAd != null)
                {
                    interstitialAd.destroy();
                }

                if (rewardedVideoAd != null)
                {
                    rewardedVideoAd.destroy();
                    rewardedVideoAd = null;
                }

                Set<Map.Entry<Integer, ADData>> set = m_map_ad.entrySet();
                Iterator<Map.Entry<Integer, ADData>> iterator = set.iterator();
                while (iterator.hasNext())
                {
                    Map.Entry<Integer, ADData> mapentry = iterator.next();

                    ADData adData = mapentry.getValue();

                    AdView adView = adData.view;
                    adView.destroy();
                }

                Log.d(TAG, "fb onDestroy finish");
            }
        });
    }

    /**
     * Runs on the UI thread via init; the overlay layout it adds over the activity's content is
     * what addBannerToLayout places banners into, so no banner can be placed before this runs.
     */
    public static void initAD()
    {
        Log.e(TAG, "AdSettings start, activity: " + m_activity);

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        initInterstitialAD();

        m_layout = new RelativeLayout(m_activity);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        );
        m_activity.addContentView(m_layout, adParams);
    }

    /**
     * Must follow setActivity; reads the real display size synchronously so banner scaling has it,
     * then defers SDK and layout setup to the UI thread.
     */
    public static void init()
    {
        DisplayMetrics dMetrics = new DisplayMetrics();
        m_activity.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);

        m_screenWidth = dMetrics.widthPixels;
        m_screenHeight = dMetrics.heightPixels;

        m_activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                initAD();
            }
        });
    }

    /**
     * Records placement data at once and returns the caller's id immediately; the AdView is built
     * later on the UI thread, so isBannerLoadedById stays 0 until its load callback fires.
     * Coordinates are in the 720x1280 game space.
     */
    public static int loadAD(int id, int sizeType, int posType, int width, int height, int left, int top, int right, int bottom, int show)
    {
        Log.e(TAG, "FB loadAD begin.");

        final ADData adData = new ADData();
        adData.left = left;
        adData.top = top;
        adData.right = right;
        adData.bottom = bottom;
        adData.posType = posType;
        adData.id = id;
        adData.show = show;

        m_activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                String banner_id = FACEBOOK_BANNER;
                AdSize adSize = AdSize.BANNER_HEIGHT_50;

                // sizeType 0 gives a 50-high banner and 2 a 250-high medium box; any other value,
                // such as 1, builds a custom AdSize from width and height while keeping the banner
                // placement id.
                switch(sizeType)
                {
                    case 0:
                    {
                        banner_id = FACEBOOK_BANNER;
                        adSize = AdSize.BANNER_HEIGHT_50;
                    }
                    break;

                    case 2:
                    {
                        banner_id = FACEBOOK_MEDIUM_BOX;
                        adSize = AdSize.RECTANGLE_HEIGHT_250;
                    }
                    break;

                    default:
                    {
                        adSize = new AdSize(width, height);
                    }
                    break;
                }

                Log.d(TAG, "FB loadAD 2, id = " + id + ", banner_id = " + banner_id);
                newBanner(adData, banner_id, adSize);
            }
        });

        return id;
    }

    /**
     * Runs on the UI thread; put replaces any earlier entry with the same id, so later lookups see
     * only the newest banner for that id.
     */
    public static void newBanner(final ADData data, String banner_id, AdSize adSize)
    {
        Log.e(TAG, "newBanner");

        AdView adView = new AdView(m_activity, banner_id, adSize);
        data.view = adView;
        final int id = data.id;
        m_map_ad.put(id, data);

        Log.e(TAG, "FB loadAD 3 m_map_ad size = " + m_map_ad.size());

        adView.loadAd();

        adView.setAdListener(new AdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError)
            {
                Log.e(TAG, "FB BannerAD ad t! =========== id = " + id);
                Log.e(TAG, "FB BannerAD Error: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                // Layout and visibility changes are posted to the UI thread; data.show is read
                // here, so a showBannerById call made while the ad was loading decides whether the
                // banner appears.
                m_activity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Log.e(TAG, "loadAd onAdLoaded! =========== show = " + data.show);

                        // Setting loaded first lets showBanner make the view visible;
                        // addBannerToLayout ignores repeat calls through add2layout.
                        data.loaded = 1;
                        addBannerToLayout(data);
                        showBanner(data, data.show);

                        // hide the AdMob banner with the same id while this one is shown
                        if (data.show == 1)
                        {
                            AdmobManip.showBannerById(id, 0);
                        }
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad)
            {
                Log.e(TAG, "FB BannerAD ad onAdClicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
                Log.e(TAG, "FB BannerAD ad onLoggingImpression!");
            }
        });
    }

    //0-false, other true
    public static int isBannerLoadedById(int id)
    {
        // Returns 0 for id 0, an empty map or an unknown id; otherwise the entry's loaded flag,
        // which onAdLoaded sets to 1.
        int ret = 0;

        if (m_map_ad == null) return ret;

        if (id == 0) return ret;

        if (m_map_ad.size() == 0) return ret;

        ADData mAD = m_map_ad.get(id);

        if (mAD != null)
        {
            ret = mAD.loaded;
        }

        return ret;
    }

    /**
     * Adds a banner's view to m_layout at most once, guarded by add2layout, and needs initAD to
     * have created m_layout.
     */
    public static void addBannerToLayout(ADData data)
    {
        if (data == null) return;

        if (data.view == null) return;

        if (data.add2layout > 0)
        {
            return;
        }

        // Scales game coordinates to pixels with integer division; e.g. on a 1080x1920 screen left
        // 72 becomes 72*1080/720 = 108 and top 128 becomes 128*1920/1280 = 192.
        int left = data.left * m_screenWidth / GAME_WIDTH;
        int top = data.top * m_screenHeight / GAME_HEIGHT;
        int right = data.right * m_screenWidth / GAME_WIDTH;
        int bottom = data.bottom * m_screenHeight / GAME_HEIGHT;
        int posType = data.posType;

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // posType 0 docks the banner to the bottom, 1 centers it and 2 docks it to the top, each
        // with left and right margins only; any other value also docks it to the top but adds the
        // scaled top margin.
        if (posType == 0)
        {
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
            adParams.setMargins(left, 0, right, 0);
        }
        else
        {
            if (posType == 1)
            {
                adParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
                adParams.setMargins(left, 0, right, 0);
            }
            else
            {
                if (posType == 2)
                {
                    adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                        RelativeLayout.TRUE);
                    adParams.setMargins(left, 0, right, 0);
                }
                else
                {
                    adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                        RelativeLayout.TRUE);
                    adParams.setMargins(left, top, right, 0);
                }
            }
        }

        Log.e(TAG, "adview placement = " + data.view.getPlacementId());
        m_layout.addView(data.view, adParams);

        // Marks the view as attached so a second load callback for the same data does not add it
        // twice.
        data.add2layout = 1;
    }


    //0-false, other true
    public static int showBannerById(int id, int show)
    {
        // Returns 1 once a banner view exists for the id, even if its ad has not loaded yet; show
        // is stored on the data before posting, so a later load callback uses it.
        int ret = 0;
        Log.e(TAG, "FB showBannerById, id = " + id + ", show = " + show);

        if (id == 0) return ret;

        if (m_map_ad == null) return ret;

        if (m_map_ad.size() == 0)
        {
            Log.e(TAG, "m_map_ad.size() == 0");
            return ret;
        }

        final ADData adData = m_map_ad.get(id);

        if (adData != null)
        {
            AdView mADView = adData.view;
            if (mADView != null)
            {
                adData.show = show;
                m_activity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Log.e(TAG, "show == " + adData.show);
                        showBanner(adData, show);
                    }
                });
                ret = 1;
            }
        }

        return ret;
    }

    /**
     * show 1 makes the view visible only once loaded, so a request on an unloaded banner waits for
     * onAdLoaded; every other value hides it with INVISIBLE, which keeps its layout space.
     */
    protected static void showBanner(ADData data, int show)
    {
        AdView mAdView = data.view;
        Log.e(TAG, "showBanner 1");
        Log.e(TAG, "showBanner 2, show = " + show);

        try
        {
            if (show == 1)
            {
                if (data.loaded != 0)
                {
                    mAdView.setVisibility(View.VISIBLE);
                    Log.e(TAG, "ad.setVisibility(View.VISIBLE)");
                }
            }
            else
            {
                mAdView.setVisibility(View.INVISIBLE);
                Log.e(TAG, "ad.setVisibility(View.INVISIBLE)");
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Creates and loads the rewarded video; its listener only logs, so no state reaches native
     * code from it.
     */
    public static void initRewardAD()
    {
        rewardedVideoAd = new RewardedVideoAd(m_activity, FacebookAdsManip.FACEBOOK_REWARDED_VIDEO);
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener()
        {
            @Override
            public void onError(Ad ad, AdError error)
            {
                Log.e(TAG, "Rewarded video ad failed to load: " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad)
            {
                Log.d(TAG, "Rewarded video ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
                Log.d(TAG, "Rewarded video ad impression logged!");
            }

            @Override
            public void onRewardedVideoCompleted()
            {
                Log.d(TAG, "Rewarded video completed!");
            }

            @Override
            public void onRewardedVideoClosed()
            {
                Log.d(TAG, "Rewarded video ad closed!");
            }
        };

        rewardedVideoAd.setAdListener(rewardedVideoAdListener);

        rewardedVideoAd.loadAd();
    }

    /**
     * Creates the single interstitial and wires its callbacks to ad_stat, showTime and native
     * notifications of type 1; the dismiss handler reloads it, so one object serves every show.
     */
    public static void initInterstitialAD()
    {
        Log.d(TAG, "FB interstitialAd enter");
        interstitialAd = new InterstitialAd(m_activity, FacebookAdsManip.FACEBOOK_INTERSTITIAL);
        Log.d(TAG, "FB interstitialAd enter 1");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad)
            {
                Log.e(TAG, "FB Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                Log.e(TAG, "Interstitial ad dismissed 1.");
                m_activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.e(TAG, "Interstitial ad dismissed 2.");
                        // Reloading right after dismissal lets onAdLoaded set ad_stat back to 1
                        // for the next showAD.
                        interstitialAd.loadAd();
                    }
                });
                // Native notifications are posted with runOnGLThread. E.g. an impression at t and
                // dismissal at t+6000 ms gives state 30; dismissal at t+3000 ms gives 30 only if
                // ad_stat is still 3 from a click, else 0.
                m_activity.runOnGLThread(new Runnable() {
                    public void run() {
                        Log.e(TAG, "Interstitial ad dismissed 3.");
                        // watched for more than 5 seconds or clicked: report 30, otherwise 0
                        if (showTime > 0 && System.currentTimeMillis() - showTime > 5000) {
                            Log.e(TAG, "Interstitial ad return 30-1.");
                            FacebookAdsListener.nativeNotifyAdState(1, 30, 0);
                        } else if (ad_stat == 3) {
                            Log.e(TAG, "Interstitial ad return 30-2.");
                            FacebookAdsListener.nativeNotifyAdState(1, 30, 0);
                        } else {
                            Log.e(TAG, "Interstitial ad return 0.");
                            FacebookAdsListener.nativeNotifyAdState(1, 0, 0);
                        }
                        // Reset so the next show starts with no load state and no impression time.
                        ad_stat = 0;
                        showTime = 0;
                    }
                });
            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                Log.e(TAG, "FB Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                Log.e(TAG, "FB Interstitial ad is loaded and ready to be displayed 1!");

                // ad_stat is set on the GL thread together with the native notice of type 1, state
                // 1.
                m_activity.runOnGLThread(new Runnable() {
                    public void run() {
                        Log.e(TAG, "FB Interstitial ad is loaded and ready to be displayed 2!");
                        ad_stat = 1;
                        FacebookAdsListener.nativeNotifyAdState(1, 1, 0);
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad)
            {
                // A click sets state 3, which the dismiss handler rewards with 30 just as it does
                // a view of over 5 seconds.
                ad_stat = 3;
                Log.d(TAG, "FB Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad)
            {
                // The impression starts the timer the dismiss handler measures against 5000 ms,
                // and moves ad_stat off 1 so checkADState and showAD stop reporting a ready ad.
                ad_stat = 4;
                Log.d(TAG, "FB Interstitial ad impression logged!");
                showTime = System.currentTimeMillis();
            }
        });

        Log.d(TAG, "FB interstitialAd.loadAd()");
        interstitialAd.loadAd();
    }

    /**
     * Only logs; it takes no action on the result.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult enter.");
    }

}
