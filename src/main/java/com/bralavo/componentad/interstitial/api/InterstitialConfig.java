package com.bralavo.componentad.interstitial.api;

/**
 * Default settings that the app hands to an interstitial placement.
 */
public class InterstitialConfig {

    public InterstitialConfig() {
    }
}
