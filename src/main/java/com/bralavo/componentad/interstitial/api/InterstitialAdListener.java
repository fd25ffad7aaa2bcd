package com.bralavo.componentad.interstitial.api;

import com.bralavo.core.api.InstallCallbackInterface;

/**
 * Callbacks for one interstitial placement: load results and the errors of fill and show.
 */
public interface InterstitialAdListener extends InstallCallbackInterface {

    void onAdLoaded();

    void onLoadError(int errorCode);

}
