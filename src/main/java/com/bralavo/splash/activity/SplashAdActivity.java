/*
 * Splash activity that renders the ad list of the current SplashAdController. onCreate picks the
 * layout, binds the ad and the local app block, shows the close mark when allowed, reports
 * onAdShowed and may schedule an automatic close. The handler, autoSkipRunnable and the closed
 * flag tie the back key, the close mark and the timer to one closeScreen path that finishes the
 * activity.
 */
package com.bralavo.splash.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.bralavo.imageloader.core.ImageLoadListener;
import com.bralavo.imageloader.core.ImageLoader;
import com.bralavo.splash.R;
import com.bralavo.splash.api.SplashAd;
import com.bralavo.splash.api.SplashAdListener;
import com.bralavo.splash.api.SplashConfig;
import com.bralavo.splash.load.SplashAdController;
import com.bralavo.splash.load.SplashAdManager;
import com.bralavo.splash.load.SplashAdTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The splash screen. It shows the first ad of the controller that SplashAdManager holds, with the
 * controller's SplashConfig (defaults when there is none). Orientation 2 picks the landscape
 * layout. Every way of closing calls onAdClose once.
 */
public class SplashAdActivity extends Activity {

    /**
     * Read once from SplashAdManager in onCreate. It stays null if the manager had none, which
     * closeScreen and onBackPressed allow for.
     */
    private SplashAdController controller;

    private SplashConfig config;

    private SplashAdTracker tracker;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by the first closeScreen, so later calls from the timer, the close mark or the back key
     * return at once.
     */
    private boolean closed;

    private final Runnable autoSkipRunnable = new Runnable() {
        @Override
        public void run() {
            closeScreen();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a controller the activity finishes directly, since there is no listener to tell.
        this.controller = SplashAdManager.getInstance().controller;
        if (this.controller == null) {
            finish();
            return;
        }
        // A null config is replaced by a new SplashConfig, so the rest of onCreate never checks
        // config for null.
        this.config = controller.getConfig() != null ? controller.getConfig() : new SplashConfig();
        setContentView(config.getOrientation() == 2 ? R.layout.bralavo_splash_layout_land : R.layout.bralavo_splash_layout);

        List<Ad> ads = controller.getAdList();
        // An empty or missing list reports ACTIVITY_ERROR and then goes through closeScreen, so
        // the listener receives onLoadError followed by onAdClose, and nothing is bound.
        if (ads == null || ads.size() == 0) {
            if (controller.getAdListener() != null) {
                controller.getAdListener().onLoadError(SplashAd.ERROR.ACTIVITY_ERROR);
            }
            closeScreen();
            return;
        }
        // Only the first ad is shown; any others in the list are ignored.
        Ad ad = ads.get(0);

        findViewById(R.id.bralavo_splash_bg).setBackgroundColor(colorOf(config.getBackgroundColorId(), R.color.bralavo_splash_white));
        bindAd(ad);
        bindLocalApp();

        View closeView = findViewById(R.id.bralavo_splash_icon_close);
        // With hand closing off, the close mark is gone and back is ignored, so among the paths
        // here only the auto skip timer can close the screen.
        if (config.isSupportCloseByHand()) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeScreen();
                }
            });
        } else {
            closeView.setVisibility(View.GONE);
        }

        // onAdShowed comes after the views are bound and before the timer is set.
        if (controller.getAdListener() != null) {
            controller.getAdListener().onAdShowed();
        }
        if (config.isAutoSkip()) {
            // getSkipDuration is in seconds, so 5 gives a 5000 ms delay; the 1000L makes the
            // multiplication use long.
            handler.postDelayed(autoSkipRunnable, config.getSkipDuration() * 1000L);
        }
    }

    private void bindAd(Ad ad) {
        final View loadingView = findViewById(R.id.bralavo_loading_view);
        final ImageView bannerView = (ImageView) findViewById(R.id.bralavo_splash_app_banner);
        final ImageView iconView = (ImageView) findViewById(R.id.bralavo_splash_app_icon);
        TextView nameView = (TextView) findViewById(R.id.bralavo_splash_app_name);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.bralavo_splash_app_rating);
        TextView downloadView = (TextView) findViewById(R.id.bralavo_splash_download);
        ImageView adChoiceView = (ImageView) findViewById(R.id.bralavo_splash_ad_choice);
        View appInfoView = findViewById(R.id.bralavo_splash_app_info_view);

        nameView.setText(ad.getTitle());
        nameView.setTextColor(colorOf(config.getAdTitleColorId(), R.color.bralavo_splash_app_name_color));
        ratingBar.setRating((float) ad.getRating());
        downloadView.setText(!TextUtils.isEmpty(ad.getCta()) ? ad.getCta() : getString(R.string.bralavo_splash_btn_download_text));
        downloadView.setBackgroundColor(colorOf(config.getButtonBgColorId(), R.color.bralavo_splash_cta_bg_color));
        downloadView.setTextColor(colorOf(config.getButtonTextColorId(), R.color.bralavo_splash_cta_name_color));
        adChoiceView.setImageResource(R.drawable.bralavo_splash_adchoice);

        // The loading view covers the banner until its image answers, whether it succeeds or
        // fails. An icon failure leaves the icon blank with no other effect.
        loadingView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance(this).load(ad.getImageUrl(), new ImageLoadListener() {
            @Override
            public void onSuccessLoad(Bitmap bitmap, String url) {
                bannerView.setImageBitmap(bitmap);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailedLoad(String url, String message) {
                loadingView.setVisibility(View.GONE);
            }
        });
        ImageLoader.getInstance(this).load(ad.getIconUrl(), new ImageLoadListener() {
            @Override
            public void onSuccessLoad(Bitmap bitmap, String url) {
                iconView.setImageBitmap(bitmap);
            }

            @Override
            public void onFailedLoad(String url, String message) {
            }
        });

        // Impressions are tracked when the views are bound; a click reaches the app's listener.
        this.tracker = new SplashAdTracker(controller.getPlacementId(), this);
        // Of the tracker's callbacks only onAdClicked is forwarded, and only when the controller
        // has a listener at the time of the click.
        tracker.setAdListener(new AdListener() {
            @Override
            public void installedCallback() {
            }

            @Override
            public void onLoadError(AdError error) {
            }

            @Override
            public void onAdfilled() {
            }

            @Override
            public void onAdLoaded(List<Ad> ads) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                SplashAdListener listener = controller.getAdListener();
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdClickStart(Ad ad) {
            }

            @Override
            public void onAdClickEnd(Ad ad) {
            }
        });
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(bannerView);
        clickableViews.add(appInfoView);
        clickableViews.add(downloadView);
        // The banner, the app info row and the download button are the clickable views, inside the
        // splash ad view container.
        tracker.bindAdViews(ad, findViewById(R.id.bralavo_splash_ad_view), clickableViews);
    }

    /**
     * The local app's name and icon fall back to the application's own label and icon; the slogan
     * is hidden when the config has none.
     */
    private void bindLocalApp() {
        ImageView localIcon = (ImageView) findViewById(R.id.bralavo_splash_local_icon);
        TextView localName = (TextView) findViewById(R.id.bralavo_splash_local_appname);
        TextView localSlogan = (TextView) findViewById(R.id.bralavo_splash_local_slogan);

        // When both the config and the application give an icon id of 0, the image is left unset.
        int iconId = config.getLocalAppIconId() != 0 ? config.getLocalAppIconId() : getApplicationInfo().icon;
        if (iconId != 0) {
            localIcon.setImageResource(iconId);
        }
        localName.setText(!TextUtils.isEmpty(config.getLocalAppName()) ? config.getLocalAppName()
                : getApplicationInfo().loadLabel(getPackageManager()));
        localName.setTextColor(colorOf(config.getLocalAppNameColorId(), R.color.bralavo_splash_local_app_name_color));
        if (!TextUtils.isEmpty(config.getLocalAppSlogan())) {
            localSlogan.setText(config.getLocalAppSlogan());
            localSlogan.setTextColor(colorOf(config.getLocalAppSloganColorId(), R.color.bralavo_splash_local_app_slogan_color));
        } else {
            localSlogan.setVisibility(View.GONE);
        }
    }

    /**
     * A colour id of 0 means unset in the config and falls back to the given default resource.
     */
    private int colorOf(int colorId, int defaultColorId) {
        return getResources().getColor(colorId != 0 ? colorId : defaultColorId);
    }

    @Override
    public void onBackPressed() {
        // Back closes when hand closing is allowed. When config is null, onCreate finished early,
        // and back still calls closeScreen. Otherwise back does nothing.
        if (config == null || config.isSupportCloseByHand()) {
            closeScreen();
        }
    }

    private void closeScreen() {
        if (closed) {
            return;
        }
        closed = true;
        // Removing the pending auto skip keeps the timer from calling back after a manual close;
        // onAdClose is sent before finish.
        handler.removeCallbacks(autoSkipRunnable);
        if (controller != null && controller.getAdListener() != null) {
            controller.getAdListener().onAdClose();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Covers exits that skip closeScreen, such as the early finish in onCreate or the system
        // ending the activity, so the timer never runs on a destroyed screen.
        handler.removeCallbacks(autoSkipRunnable);
        super.onDestroy();
    }
}
