package com.fennotix.facebookshare;

import android.content.Intent;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

import t4.common.T4Activity;

/**
 * Facebook share hook of the game; no share SDK is part of the project.
 */
public class FacebookShareManip {

    static final String TAG = "FacebookShare";
    static T4Activity m_activity;

    public static void setActivity(T4Activity activity) {
        Log.d(TAG, "setActivity");
        m_activity = activity;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
    }

    /** Called by T4Activity for each frame the game draws. */
    public static void onDrawFrame(GL10 gl) {
        Log.d(TAG, "onDrawFrame");
    }
}
