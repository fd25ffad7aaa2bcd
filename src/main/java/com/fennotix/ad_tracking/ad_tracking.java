package com.fennotix.ad_tracking;

import android.util.Log;

import t4.common.T4Activity;

/**
 * Ad tracking hook of the game; no tracking SDK is part of the project.
 */
public class ad_tracking {

    static final String TAG = "ad_tracking";
    static T4Activity m_activity;

    public static void setActivity(T4Activity activity) {
        Log.d(TAG, "setActivity");
        m_activity = activity;
    }
}
