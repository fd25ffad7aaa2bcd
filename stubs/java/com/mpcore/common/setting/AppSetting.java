// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.setting;

/**
 * The app's settings; the stand-in has the defaults only.
 */
public class AppSetting {
    /** Cached campaigns older than this (ms) are dropped: one hour. */
    public long getCacheTimeout() {
        return 60L * 60 * 1000;
    }
}
