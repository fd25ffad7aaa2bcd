package com.fennotix.umeng;

import android.util.Log;

import t4.common.T4Activity;

/**
 * Umeng analytics hook of the game; no analytics SDK is part of the project.
 */
public class umeng {

    static final String TAG = "umeng";
    static T4Activity m_activity;

    public static void setActivity(T4Activity activity) {
        Log.d(TAG, "setActivity");
        m_activity = activity;
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }
}
