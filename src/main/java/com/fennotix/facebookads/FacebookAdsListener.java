/*
 * Holds the activity and declares the native entry point that receives ad state changes as type,
 * state and info.
 */
package com.fennotix.facebookads;

import android.app.Activity;

public class FacebookAdsListener
{
    static final String TAG = "FacebookAds";
    private Activity m_activity;

    public FacebookAdsListener(Activity activity) {
        m_activity = activity;
    }

    public static native void nativeNotifyAdState(int type, int state, int info);
}
