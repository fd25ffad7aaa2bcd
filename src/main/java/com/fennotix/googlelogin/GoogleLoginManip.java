package com.fennotix.googlelogin;

import android.content.Intent;
import android.util.Log;

import t4.common.T4Activity;

/**
 * Google sign-in hook of the game; no sign-in SDK is part of the project.
 */
public class GoogleLoginManip {

    static final String TAG = "GoogleLogin";
    static T4Activity m_activity;

    public static void setActivity(T4Activity activity) {
        Log.d(TAG, "setActivity");
        m_activity = activity;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
    }
}
