package com.bralavo.componentad.common.loader;

import android.content.Context;

import com.bralavo.splash.load.SplashAdLoader;

/**
 * The ad loader of the interstitial component: the splash loader under the names that
 * InterstitialAdImpl calls.
 */
public class AdLoader extends SplashAdLoader {

    private int category;

    public AdLoader(Context context, String unitId) {
        super(context, unitId);
    }

    public final void setRequestType(int type) {
        adType = type;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final void load() {
        loadCached();
    }

    public final boolean isAvailable() {
        return hasCachedAds();
    }
}
