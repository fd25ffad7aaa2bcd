// Stand-in for the ad SDK (com.bralavo.core.api): only the members the project calls.
package com.bralavo.core.api;

/**
 * Told when an app promoted by an ad gets installed.
 */
public interface InstallCallbackInterface {
    void installedCallback();
}
