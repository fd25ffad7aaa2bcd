// Stand-in for the ad SDK (com.bralavo.core.api): only the members the project calls.
package com.bralavo.core.api;

import android.content.Context;

import com.mpcore.common.core.SDKContext;

import java.util.Map;

/**
 * Entry point of the SDK: the host app calls init once before using the ad components.
 */
public final class SDK {
    private SDK() {
    }

    /**
     * @param extras optional init options; this stand-in has none to read
     */
    public static void init(Context context, String appId, String appKey, Map<String, Object> extras) {
        SDKContext.getInstance().init(context, appId, appKey);
    }
}
