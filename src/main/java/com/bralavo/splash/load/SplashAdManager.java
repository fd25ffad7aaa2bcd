package com.bralavo.splash.load;

/**
 * Hands the controller of the splash being shown to SplashAdActivity: SplashAdController.show sets
 * controller before it starts the activity.
 */
public final class SplashAdManager {

    private static SplashAdManager instance;

    public SplashAdController controller;

    private SplashAdManager() {
    }

    public static synchronized SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }
}
