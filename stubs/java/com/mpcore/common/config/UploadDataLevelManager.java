// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.config;

import android.content.Context;

import com.mpcore.common.core.Const;

/**
 * The user's data-upload level, kept as "upload_data_level" in the SDK's SharedPreferences
 * (Const.SP_NAME): 0 means nothing may be uploaded, so no ads; any other value or none allows it.
 */
public final class UploadDataLevelManager {
    public static final String KEY_LEVEL = "upload_data_level";
    public static final int LEVEL_NONE = 0;
    private final Context context;

    private UploadDataLevelManager(Context context) {
        this.context = context;
    }

    public static UploadDataLevelManager getInstance(Context context) {
        return new UploadDataLevelManager(context);
    }

    public boolean isUploadAllowed() {
        if (context == null) {
            return true;
        }
        return context.getSharedPreferences(Const.SP_NAME, Context.MODE_PRIVATE).getInt(KEY_LEVEL, 1) != LEVEL_NONE;
    }
}
