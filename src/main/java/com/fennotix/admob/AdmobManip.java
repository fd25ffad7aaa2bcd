/*
 * Loads and shows Google Mobile Ads for a game activity: banners, one interstitial and one
 * rewarded video, all held in static state. The caller sets the activity and calls permission().
 * init() then reads the screen size, and initAds() adds a full-screen RelativeLayout overlay and
 * starts loading the interstitial and the rewarded ad. loadAD registers banners under integer ids
 * in three maps: the view, the visibility last asked for, and a loaded flag. newBanner lays each
 * banner out on the UI thread, and it appears only once it is both loaded and requested. Ad
 * callbacks update state codes and report load and close results to m_admob_listener through
 * nativeNotifyAdState on the GL thread.
 */
package com.fennotix.admob;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.fennotix.facebookads.FacebookAdsManip;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import t4.common.T4Activity;

public class AdmobManip {

    static final String TAG = "Admob";
    /**
     * Set by setActivity. Every method that posts work or builds views goes through it, so
     * setActivity must run before init, loadAD or showAD.
     */
    static T4Activity m_activity;
    static AdmobListener m_admob_listener;
    static final String ADMOB_ID          = "ca-app-pub-0000000000000000~0000000000";
    static final String ADMOB_VIDEO 	  = "ca-app-pub-0000000000000000/0000000001";
    static final String ADMOB_INTERSTITIAL= "ca-app-pub-0000000000000000/0000000002";
    static final String ADMOB_BANNER	  = "ca-app-pub-0000000000000000/0000000003";
    /**
     * Coordinate space for the margins passed to loadAD; newBanner scales them into m_screenWidth
     * by m_screenHeight pixels.
     */
    static final int GAME_WIDTH = 720;
    static final int GAME_HEIGHT = 1280;
    private static final int RC_GET_AUTH_CODE = 9003;

    /**
     * Overlay created in initAds. newBanner adds every banner to it, so initAds must have run
     * before any banner is laid out.
     */
    private static RelativeLayout m_layout;
    private static ViewGroup.LayoutParams m_lp;

	private static RewardedVideoAd m_rewardAd = null;
	private static InterstitialAd m_interAd = null;

	// 0 idle, 1 loaded, 2 opened, 3 left application, 5 rewarded, 10 failed to load
	private static int reward_ad_state = 0;
	/**
	 * Uses the same codes as reward_ad_state except 5, which only the rewarded listener sets.
	 */
	private static int interstitial_ad_state = 0;

	private static int m_banner_state = 0;
	private static int m_banner_exit = 0;
	private static int m_banner_money = 0;

	private static int m_id = 0;

	private static AdView m_adView;
	private static AdView m_adExit;
	private static AdView m_adMoney;

	/**
	 * Keyed by the caller's banner id and created on the first loadAD. m_map_state holds the
	 * visibility last requested (1 means show), and m_map_isload holds 1 once that banner's
	 * onAdLoaded has run.
	 */
	private static Map<Integer, AdView> m_map_ad = null;
	private static Map<Integer, Integer> m_map_state = null;
	private static Map<Integer, Integer> m_map_isload = null;

	/**
	 * Filled in by init. Until then both are 0, so every scaled margin in newBanner comes out 0.
	 */
	private static int m_screenWidth = 0;
	private static int m_screenHeight = 0;
	/**
	 * Set to 1 by permission(). While it is 0, loadAD, showBannerById and initAds return without
	 * doing anything.
	 */
	private static int m_READ_PHONE_STATE = 0;

    /**
     * Time in milliseconds when the interstitial opened; 0 means it is not open.
     */
    private static long showTime = 0;

	/**
	 * Returns the caller-chosen id, or 0 before permission(). The view and its wanted state go
	 * into the maps at once, while sizing, layout and the ad request run later on the UI thread.
	 * Ids should be positive: getIdByAd uses 0 for "not found" and setLoadById ignores ids below
	 * 1. A banner with such an id is never marked loaded, so showBanner keeps it hidden.
	 */
	public static int loadAD(final int id, final int sizeType, final int posType, final int width, final int height, final int left, final int top,
                             final int right, final int bottom, final int show) {
		Log.d(TAG, "google loadAD 1");
        if (m_READ_PHONE_STATE == 0 ) {
            return 0;
        }

		if(m_map_ad == null) {
			m_map_ad = new HashMap<Integer, AdView>();
			m_map_state = new HashMap<Integer, Integer>();
			m_map_isload = new HashMap<Integer, Integer>();
		}

		final AdView ad = new AdView(m_activity);
		m_map_ad.put(id, ad);
		// The wanted visibility is stored now so that onAdLoaded can apply it whenever the load
		// finishes.
		m_map_state.put(id, show);

		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				newBanner(ad, sizeType, posType, width, height, left, top, right, bottom);
			}
		});

		return id;
	}

	public static void setActivity(T4Activity activity ) {
		Log.d(TAG, "setActivity init enter1");
		m_activity = activity;
	}

	/**
	 * Type 2 means the rewarded ad and 1 the interstitial. Returns 1 when a show was posted to the
	 * UI thread, which checks isLoaded again and only logs if the ad is not ready. Type 2 posts
	 * only while reward_ad_state is 1. Any type other than 1 or 2 takes the else branch and always
	 * posts, but the runnable matches neither case; for example showAD(3) returns 1 and only logs.
	 */
	public static int showAD(final int type){
		int flag = 0;
		Log.d(TAG, "google showAD 1, TYPE = "+type);
		if (type == 2) {
			if (reward_ad_state == 1) {
				m_activity.runOnUiThread(new Runnable() {
					public void run() {
						if (type == 2  && m_rewardAd!= null && m_rewardAd.isLoaded()) {
							Log.d(TAG, "m_rewardAd is Loaded!");
							m_rewardAd.show();
						}else if(type == 1 && m_interAd != null && m_interAd.isLoaded()){
							Log.d(TAG, "m_interAd is Loaded!");
							m_interAd.show();
						}else {
							Log.d(TAG, "m_interAd is not Loaded!");
						}
					}
				});
				Log.d(TAG, "m_interAd = "+m_interAd);
				Log.d(TAG, "interstitial_ad_state = "+interstitial_ad_state);
				Log.d(TAG, "google showAD 2");
				flag = 1;
			}
		}else {
			if (type != 1 || interstitial_ad_state == 1) {
				m_activity.runOnUiThread(new Runnable() {
					public void run() {
						if (type == 2  && m_rewardAd!= null && m_rewardAd.isLoaded()) {
							Log.d(TAG, "m_rewardAd is Loaded!");
							m_rewardAd.show();
						}else if(type == 1 && m_interAd != null && m_interAd.isLoaded()){
							Log.d(TAG, "m_interAd is Loaded!");
							m_interAd.show();
						}else {
							Log.d(TAG, "m_interAd is not Loaded!");
						}
					}
				});
				Log.d(TAG, "m_interAd = " + m_interAd);
				Log.d(TAG, "interstitial_ad_state = " + interstitial_ad_state);
				Log.d(TAG, "google showAD 2");
				flag = 1;
			}
		}

		return flag;
	}

	/**
	 * Reads the state codes only, not the SDK's isLoaded. With rewarded at 1 and interstitial at
	 * 10, type 1 gives 0, type 2 gives 1, and any other type gives 1.
	 */
	public static int checkADState(int type) {
		Log.d(TAG, "google checkADState 1, TYPE = "+type);
		boolean is_loaded;
		if (type == 1){
			is_loaded = interstitial_ad_state == 1 ;
		} else if (type == 2) {
			is_loaded = reward_ad_state == 1;
		} else {
			is_loaded = interstitial_ad_state == 1 || reward_ad_state == 1;
		}
		return is_loaded ? 1 : 0;
	}

	public static int bannerState() {
		return m_banner_state;
	}

	/**
	 * Linear search that compares views by reference and returns 0 when none matches. It needs
	 * m_map_ad to exist, which only loadAD creates.
	 */
	public static int getIdByAd(AdView ad) {
		Iterator iter = m_map_ad.entrySet().iterator();
		int id = 0;
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			if(entry.getValue() == ad){
				id = (int)entry.getKey();
				break;
			}
		}

		return id;
	}

	/**
	 * Returns the stored wanted visibility, or 0 for an unknown view; showBanner treats 0 as hide.
	 */
	public static int getStateByAd(AdView ad) {
		int id = getIdByAd(ad);
		if (id > 0 && m_map_state.get(id) != null) {
			return m_map_state.get(id);
		}

		return 0;
	}

	public static void setLoadById(int id, int isload) {
		if (id > 0) {
			m_map_isload.put(id, isload);
		}
	}

	public static int isBannerLoaded(AdView ad) {
		int id = getIdByAd(ad);
		if (id > 0 && m_map_isload.get(id) != null) {
			return m_map_isload.get(id);
		}

		return 0;
	}

	/**
	 * Checks m_map_ad before touching m_map_isload because both are created together. Returns 0
	 * while the banner has not loaded yet.
	 */
	public static int isBannerLoadedById(int id) {
		if (id > 0 && m_map_ad != null && m_map_isload.size() > 0 && m_map_isload.get(id) != null) {
			return m_map_isload.get(id);
		}

		return 0;
	}

	/**
	 * Returns 1 once the change is posted, not once the banner is visible: showBanner may still
	 * hide it, and an id missing from the map does nothing. The wanted state is saved either way,
	 * so a later onAdLoaded applies it.
	 */
	public static int showBannerById(final int id, final int show){
		Log.d(TAG, "AdMob showBannerById, id = " + id + ", show = " + show);
		int flag = 0;
		if (m_READ_PHONE_STATE == 0) {
			return flag;
		}

		if (id == 0 || m_map_ad == null ) {
			return flag;
		}

		if (m_map_ad.size() == 0) {
			Log.d(TAG, "m_map_ad.size() == 0");
			return flag;
		}

		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				AdView ad = m_map_ad.get(id);
				if (ad != null) {
					showBanner(ad, show);
					m_map_state.put(id, show);
				}
			}
		});

		flag = 1;

		return flag;
	}

	/**
	 * Shows the banner only when show is 1, this banner is marked loaded, and FacebookAdsManip
	 * reports no loaded banner for the same id. Every other case disables it and makes it
	 * INVISIBLE, which keeps its space in the layout.
	 */
	protected static void showBanner(AdView ad, int show) {
		if (ad == null) {
			return;
		}

		int id = getIdByAd(ad);
		Log.d(TAG, "AdMob showBanner, id = " + id + ", show = " + show);
		if(show == 1 && isBannerLoadedById(id) == 1 && FacebookAdsManip.isBannerLoadedById(id) == 0) {
			ad.setEnabled(true);
			// Passing through GONE makes the next call a real visibility change even if the view
			// was already VISIBLE.
			ad.setVisibility(View.GONE);
			ad.setVisibility(View.VISIBLE);
		} else {
			ad.setEnabled(false);
			ad.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Destroys only the banners, on the UI thread. Each failure is logged and the loop goes on to
	 * the next view. The maps keep their entries.
	 */
	public static void onDestroy() {
		Log.d(TAG, "AdMob onDestroy start");

		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (m_map_ad == null) {
					return;
				}
				Iterator iter = m_map_ad.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					AdView ad = (AdView)entry.getValue();

					try {
						ad.destroy();
					} catch(Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
			}
		});

		Log.d(TAG, "AdMob onDestroy finish");
	}

	/**
	 * Must follow setActivity. The display size is read on the calling thread before initAds is
	 * posted. If permission() has not been called yet, initAds returns and nothing is set up until
	 * initAds is called again.
	 */
	public static void init() {
		Log.d(TAG, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx init enter");
		DisplayMetrics displaysMetrics = new DisplayMetrics();


        m_activity.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        m_screenWidth = displaysMetrics.widthPixels;
        m_screenHeight = displaysMetrics.heightPixels;

		Log.d(TAG, "m_screenWidth X m_screenHeight:  " + m_screenWidth + "X" + m_screenHeight);
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				initAds();
			}
		});
	}

    public static void permission(){
        m_READ_PHONE_STATE = 1;
    }

	/**
	 * Creates the overlay and the two full-screen ads inside one posted UI runnable. newBanner
	 * relies on the m_layout created here.
	 */
	public static void initAds() {

        if (m_READ_PHONE_STATE == 0) {
            return;
        }
        Log.d(TAG, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx initAds");
        MobileAds.initialize(m_activity, ADMOB_ID);
        m_activity.runOnUiThread(new Runnable() {
			public void run() {
				m_layout = new RelativeLayout(m_activity);
				m_lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				m_activity.addContentView(m_layout, m_lp);

				initRewardAd();
				initInterstitialAd();
			}});
	}

	/**
	 * Runs on the UI thread. Margins are multiplied before dividing, so little is lost to integer
	 * truncation. On a 1080x1920 screen, left 72 gives 1080*72/720 = 108 px and top 128 gives
	 * 1920*128/1280 = 192 px.
	 */
	public static void newBanner(final AdView ad, int sizeType, int posType, int width, int height, int left, int top, int right, int bottom) {

		if (ad == null) {
			Log.d(TAG, "newBanner ad == null");
			return;
		}

		Log.d(TAG, "newBanner");

		// The banner takes the full width and wraps its content in height.
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// scale margins from game coordinates to screen pixels
		int new_left, new_top, new_right, new_bottom;

		new_left = m_screenWidth * left / GAME_WIDTH;
		new_top = m_screenHeight * top / GAME_HEIGHT;
		new_right = m_screenWidth * right / GAME_WIDTH;
		new_bottom = m_screenHeight * bottom / GAME_HEIGHT;

		// sizeType 0 to 4 pick fixed SDK sizes. Any other value builds an AdSize from width and
		// height as passed, without screen scaling.
		switch (sizeType) {
			case 0:
				ad.setAdSize(AdSize.BANNER);
				break;
			case 1:
				ad.setAdSize(AdSize.LARGE_BANNER);
				break;
			case 2:
				ad.setAdSize(AdSize.MEDIUM_RECTANGLE);
				break;
			case 3:
				ad.setAdSize(AdSize.FULL_BANNER);
				break;
			case 4:
				ad.setAdSize(AdSize.LEADERBOARD);
				break;
			default:
				AdSize adSize = new AdSize(width, height);
				ad.setAdSize(adSize);
				break;
		}

		// Every banner shares one ad unit id, and its request starts before the view joins the
		// layout.
		ad.setAdUnitId(ADMOB_BANNER);
		AdRequest adRequest = new AdRequest.Builder().build();
		ad.loadAd(adRequest);

		// For these positions only the left and right margins are applied.
		if (posType == 0) {
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adParams.setMargins(new_left, 0, new_right, 0);
		} else if (posType == 1) {
			adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			adParams.setMargins(new_left, 0, new_right, 0);
		} else if (posType == 2) {
			adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			adParams.setMargins(new_left, 0, new_right, 0);
		} else {
			// Any other posType adds no alignment rule, so the banner sits at the overlay's
			// top-left corner, offset by all four scaled margins.
			adParams.setMargins(new_left, new_top, new_right, new_bottom);
		}

		m_layout.addView(ad, adParams);

		ad.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				m_activity.runOnUiThread(new Runnable() {
					public void run() {
						Log.d(TAG, "AdMob banner onAdLoaded");
						// Marks the banner loaded first, then reapplies the stored visibility, so
						// a show requested before the load takes effect now.
						setLoadById(getIdByAd(ad), 1);

						int state = getStateByAd(ad);
						showBanner(ad, state);
					}
				});
			}

			// A failed banner is only logged: its loaded flag stays unset and showBanner keeps it
			// hidden.
			public void onAdFailedToLoad(int errorCode) {
				Log.d(TAG, "AdMob banner onAdFailedToLoada! errorCode = " + errorCode);
			}

			@Override
			public void onAdOpened() {
				Log.d(TAG, "AdMob banner onAdOpened");
			}

			@Override
			public void onAdLeftApplication() {
				Log.d(TAG, "AdMob banner onAdLeftApplication");
			}

			@Override
			public void onAdClosed() {
				Log.d(TAG, "AdMob banner onAdClosed");
			}
		});
	}

	public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Log.d(TAG, "onActivityResult enter." );
	}

    /**
     * A single interstitial is created and loaded once, and each close queues a fresh load.
     * Results reach the listener with type 1: 1 when loaded, 30 after a long view or leaving the
     * app, and 0 otherwise.
     */
    public static void initInterstitialAd() {
        Log.d(TAG, "Admob initInterstitialAd start");
        m_interAd = new InterstitialAd(m_activity);
        m_interAd.setAdUnitId(ADMOB_INTERSTITIAL);
        m_interAd.setAdListener(new AdListener() {

            public void onAdLoaded() {
				Log.d(TAG, "Admob initInterstitialAd onAdLoaded 1");
				m_activity.runOnGLThread(new Runnable() {
                public void run() {
                    // The state becomes 1 only when this GL-thread runnable runs, so checkADState
                    // and showAD see the ad as ready only after that.
                    interstitial_ad_state = 1;
					Log.d(TAG, "Admob initInterstitialAd onAdLoaded 2");
					m_admob_listener.nativeNotifyAdState(1, 1, 0);
                }
            });}

            public void onAdFailedToLoad(int errorCode) {
                // No new load is requested here, so the state stays 10.
                interstitial_ad_state = 10;
                Log.d(TAG, "AdMob InterstitialAd onAdFailedToLoad error = " + errorCode);
            }

            public void onAdOpened() {
                // showTime is recorded here so that onAdClosed can measure how long the ad stayed
                // open.
                interstitial_ad_state = 2;
                Log.d(TAG, "AdMob InterstitialAd onAdOpened");
                showTime = System.currentTimeMillis();
            }

            @Override
            public void onAdLeftApplication() {
                interstitial_ad_state = 3;
                Log.d(TAG, "AdMob InterstitialAd onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
				m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d(TAG, "AdMob InterstitialAd onAdClosed 1");
                    // The next interstitial starts loading right after this one closes, so a later
                    // showAD can find it ready.
                    m_interAd.loadAd(new AdRequest.Builder().build());
                }
                });

				m_activity.runOnGLThread(new Runnable() {
					public void run() {
						Log.d(TAG, "AdMob InterstitialAd onAdClosed 2");
						// showTime is set in onAdOpened. An ad kept open for more than 5000 ms
						// reports 30, the same as leaving the app. For example, opened at 1000 and
						// closed at 7000 gives 6000 > 5000, so 30.
						if(showTime > 0 && System.currentTimeMillis() - showTime > 5000) {
							m_admob_listener.nativeNotifyAdState(1, 30, 0);
						}else {
							// A short view that left the app, with state 3, still reports 30.
							if(interstitial_ad_state == 3) {
								m_admob_listener.nativeNotifyAdState(1, 30, 0);
							}
							else {
								m_admob_listener.nativeNotifyAdState(1, 0, 0);
							}
						}
						// Both values are reset after reporting, so the next open starts from
						// idle.
						interstitial_ad_state = 0;
                        showTime     = 0;
					}
				});
            }
        });
        m_interAd.loadAd(new AdRequest.Builder().build());
        Log.d(TAG, "Admob initInterstitialAd end");
    }

	private static void loadRewardedVideoAd() {
		m_rewardAd.loadAd(ADMOB_VIDEO,new AdRequest.Builder().build());
	}

    /**
     * Uses the SDK's shared rewarded-video instance, sets its listener and starts the first load.
     * On close it reports type 2 to the listener, then reloads.
     */
    public static void initRewardAd() {
        Log.d(TAG, "initVideoAd start");
        MobileAds.initialize(m_activity, ADMOB_ID);
        m_rewardAd = MobileAds.getRewardedVideoAdInstance(m_activity);
        m_rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

			@Override
			public void onRewardedVideoAdLoaded() {
				Log.d(TAG, "onRewardedVideoAdLoaded 1");
				m_activity.runOnGLThread(new Runnable() {
					public void run() {
						Log.d(TAG, "onRewardedVideoAdLoaded 2");
						// As with the interstitial, state 1 and the notification happen together
						// on the GL thread.
						reward_ad_state = 1;
						m_admob_listener.nativeNotifyAdState(2, 1, 0);
					}
				});
			}

			public void onDisplayButtonClicked(View view) {

			}

			@Override
			public void onRewarded(RewardItem rewardItem) {
				Log.d(TAG, "onRewarded");
				// Callbacks overwrite one another. If onRewarded is followed by
				// onRewardedVideoAdLeftApplication, the state ends at 3 and the close reports 30,
				// not 50.
				reward_ad_state = 5;
			}

			public void onResume() {
				m_activity.runOnUiThread(new Runnable() {
					public void run() {
						m_rewardAd.resume(m_activity);
					}
				});
				Log.d(TAG, "onResume");
			}

			public void onPause() {
				m_activity.runOnUiThread(new Runnable() {
					public void run() {
						m_rewardAd.pause(m_activity);
					}
				});
				Log.d(TAG, "onPause");
			}

			public void onDestroy() {
				m_activity.runOnUiThread(new Runnable() {
					public void run() {
						m_rewardAd.destroy(m_activity);
					}
				});
				Log.d(TAG, "onDestroy");
			}

			@Override
			public void onRewardedVideoCompleted() {
				Log.d(TAG, "onRewardedVideoCompleted");
			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode) {
				// No reload is requested after a failed load.
				reward_ad_state = 10;
				Log.d(TAG, "onRewardedVideoAdFailedToLoad" + errorCode);

			}

			@Override
			public void onRewardedVideoAdLeftApplication() {
				reward_ad_state = 3;
				Log.d(TAG, "onRewardedVideoAdLeftApplication");
			}

			@Override
			public void onRewardedVideoAdOpened() {
				reward_ad_state = 2;
				Log.d(TAG, "onRewardedVideoAdOpened");
			}

			@Override
			public void onRewardedVideoStarted() {
				Log.d(TAG, "onRewardedVideoStarted");
			}

			@Override
			public void onRewardedVideoAdClosed() {
				// The reload is posted first, but the state is read and reset in a separate
				// GL-thread runnable, so the two do not touch the same field.
				m_activity.runOnUiThread(new Runnable() {
					public void run() {
						Log.d(TAG, "onRewardedVideoAdClosed state 1 ");
						loadRewardedVideoAd();
					}
				});

				m_activity.runOnGLThread(new Runnable() {
					public void run() {
						Log.d(TAG, "onRewardedVideoAdClosed state 2 = " + reward_ad_state);
						// Maps the final state to a close result: 3 gives 30, 5 gives 50, and
						// anything else gives 0. The state then returns to 0.
						if(reward_ad_state == 3) {
							m_admob_listener.nativeNotifyAdState(2, 30, 0);
						} else if (reward_ad_state == 5) {
							m_admob_listener.nativeNotifyAdState(2, 50, 0);
						} else {
							m_admob_listener.nativeNotifyAdState(2, 0, 0);
						}
						reward_ad_state = 0;
					}
				});
			}
		});

        loadRewardedVideoAd();
        Log.d(TAG, "Admob initInterstitialAd end");
    }
}
