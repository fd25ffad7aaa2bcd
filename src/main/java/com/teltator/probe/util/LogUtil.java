package com.teltator.probe.util;

import android.util.Log;

/**
 * Writes the probe's log lines through android.util.Log.
 */
public final class LogUtil
{
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
