// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.setting;

import android.content.Context;

/**
 * Gives out app settings. The real SDK gets them from its server; the stand-in answers defaults.
 */
public final class AppSettingManager {
    private static final AppSettingManager INSTANCE = new AppSettingManager();

    private AppSettingManager() {
    }

    public static AppSettingManager getInstance(Context context) {
        return INSTANCE;
    }

    public AppSetting getAppSetting(String appId) {
        return new AppSetting();
    }
}
