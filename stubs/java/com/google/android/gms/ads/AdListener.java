// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only the members the project uses.
package com.google.android.gms.ads;

/** Callbacks of a banner or interstitial; the app overrides the ones it needs. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
