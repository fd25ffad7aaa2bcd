/*
 * Stores the wall-clock time of the last clean as a long in the private "process" preferences
 * file, and returns 0 when none is stored. CleanTask reads and writes the same file and key
 * directly.
 */
package com.bralavo.boostplugin.clean;

import android.content.Context;
import android.content.SharedPreferences;

public final class CleanPrefs {
    private static final String PREFS_NAME = "process";
    private static final String KEY_CLEAN_TIME = "Key_clean_time";
    private static final String KEY_GP_PKNAME = "key_gp_pkname";
    private static final String KEY_GP_LINK = "key_gp_link";

    private static void saveCleanTime(Context context, long time) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously, so a read made right after it sees the new time.
        prefs.edit().putLong(KEY_CLEAN_TIME, time).commit();
    }

    private static long getCleanTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(KEY_CLEAN_TIME, 0L);
    }
}
