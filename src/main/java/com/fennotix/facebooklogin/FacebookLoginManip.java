package com.fennotix.facebooklogin;

import android.content.Intent;
import android.util.Log;

import t4.common.T4Activity;

/**
 * Facebook login hook of the game; no login SDK is part of the project.
 */
public class FacebookLoginManip {

    static final String TAG = "FacebookLogin";
    static T4Activity m_activity;

    public static void setActivity(T4Activity activity) {
        Log.d(TAG, "setActivity");
        m_activity = activity;
    }

    public static void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
    }
}
