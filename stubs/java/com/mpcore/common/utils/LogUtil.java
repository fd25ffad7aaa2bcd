// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
