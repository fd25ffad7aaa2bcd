/*
 * Callbacks for a splash ad's load, show, click, close and load-error events, plus inherited
 * install callbacks.
 */
package com.bralavo.splash.api;

import com.bralavo.core.api.InstallCallbackInterface;

public interface SplashAdListener extends InstallCallbackInterface {

    void onAdLoaded();

    void onAdShowed();

    void onAdClicked();

    void onAdClose();

    void onLoadError(int errorCode);

}
