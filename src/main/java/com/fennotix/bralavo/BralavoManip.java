/*
 * Stores the T4Activity passed to setActivity in a static field and logs each call; nothing in
 * this class reads it.
 */
package com.fennotix.bralavo;

import android.util.Log;

import t4.common.T4Activity;

/**
 * Bralavo hook of the game.
 */
public class BralavoManip {

    static final String TAG = "Bralavo";
    static T4Activity m_activity;

    public static void setActivity(T4Activity activity) {
        Log.d(TAG, "setActivity");
        m_activity = activity;
    }
}
