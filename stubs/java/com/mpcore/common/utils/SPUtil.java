// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.utils;

import android.content.Context;

/**
 * Reads and writes values in a named SharedPreferences; without a context it reads the default
 * and writes nothing.
 */
public final class SPUtil {
    private SPUtil() {
    }

    public static int getInt(Context context, String name, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String name, String key, int value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
