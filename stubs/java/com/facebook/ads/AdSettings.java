// Stand-in for Facebook Audience Network (com.facebook.ads): only the members the project uses.
package com.facebook.ads;

public class AdSettings {
    /** Devices that get test ads; the stand-in's ads are the same on every device. */
    public static void addTestDevice(String deviceIdHash) {
    }
}
