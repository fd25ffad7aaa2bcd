// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.task;

import android.content.Context;

/**
 * Builds the real ad server's request parameters for a unit; the campaigns file needs none, so
 * the stand-in holds nothing.
 */
public class RequestHelper {
    public RequestHelper(Context context, String unitId) {
    }
}
