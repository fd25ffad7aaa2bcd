package com.bralavo.boostplugin.core;

import android.content.Context;

/**
 * Looks resources up by name, so the plug-in works inside any host package.
 */
public final class ResourceUtils {

    /**
     * The id of resource name of the given type ("id", "layout", "string", "drawable") in the
     * context's package, or 0 when there is none.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
