// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.setting;

import android.content.Context;

/**
 * Gives out unit settings. The real SDK gets them from its server; the stand-in answers defaults.
 */
public final class UnitSettingManager {
    private static final UnitSettingManager INSTANCE = new UnitSettingManager();

    private UnitSettingManager() {
    }

    public static UnitSettingManager getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * @param adFormat the format the unit shows ads in
     */
    public UnitSetting getUnitSetting(String unitId, int adFormat) {
        return new UnitSetting();
    }
}
