// Stand-in for the ad SDK (com.bralavo.core.api): only the members the project calls.
package com.bralavo.core.api;

/**
 * One ad as the ad server answered it.
 */
public interface Ad {
    /** The campaign id, digits only. */
    String getId();

    String getTitle();

    String getBody();

    /** Text of the call-to-action button. */
    String getCta();

    String getIconUrl();

    String getImageUrl();

    double getRating();

    String getPackageName();
}
