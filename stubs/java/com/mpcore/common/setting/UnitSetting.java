// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.setting;

/**
 * A unit's settings; the stand-in has the defaults only.
 */
public class UnitSetting {
    /** How many pages of ads a unit pages through before starting over. */
    public int getMaxOffsetPage() {
        return 10;
    }

    /** Ads per request: -2 lets the loader use its own number. */
    public int getAdNum() {
        return -2;
    }
}
