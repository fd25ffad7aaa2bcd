// Stand-in for the ad SDK (com.bralavo.core.api): only the members the project calls.
package com.bralavo.core.api;

import java.util.List;

/**
 * Load and click callbacks of the ad components.
 */
public interface AdListener extends InstallCallbackInterface {
    void onLoadError(AdError error);

    void onAdfilled();

    void onAdLoaded(List<Ad> ads);

    void onAdClicked(Ad ad);

    void onAdClickStart(Ad ad);

    void onAdClickEnd(Ad ad);
}
