package com.bralavo.boostplugin.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Boost settings: the app's manifest meta-data (ids and keys) and the switches kept in
 * SharedPreferences.
 */
public final class BoostConfig {
    SharedPreferences preferences;
    private Context context;

    public BoostConfig(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("bralavo_boost_config", Context.MODE_PRIVATE);
    }

    /**
     * A meta-data value of the app's manifest, or null when it is absent.
     */
    public String getString(String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean isAssistTouchEnabled() {
        return getBoolean("OpenAssistiveTouch", true);
    }

    public void setAssistTouchEnabled(boolean enabled) {
        preferences.edit().putBoolean("OpenAssistiveTouch", enabled).commit();
    }

    public boolean isUnlockTipEnabled() {
        return getBoolean("OpenLockWakeUpStatus", false);
    }

    public void setUnlockTipEnabled(boolean enabled) {
        preferences.edit().putBoolean("OpenLockWakeUpStatus", enabled).commit();
    }

    /**
     * The memory use ratio (0 to 1) over which an unlock opens the boost panel; the settings
     * screen shows it as a percent. Kept as "MemoryThreshold", 0.9 by default.
     */
    public float getMemoryThreshold() {
        return preferences.getFloat("MemoryThreshold", 0.9f);
    }
}
