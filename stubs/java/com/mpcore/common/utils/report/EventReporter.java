// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.utils.report;

import android.content.Context;
import android.util.Log;

/**
 * Reports the host app's events; the stand-in writes them to the log with the app id.
 */
public final class EventReporter {
    private static final String TAG = "EventReporter";
    private static volatile String appId;

    private EventReporter() {
    }

    /** Sets the app id that later events are reported under. */
    public static void init(Context context, String appId) {
        EventReporter.appId = appId;
    }

    public static void report(int eventId, String text) {
        Log.i(TAG, "appId=" + appId + " event=" + eventId + " " + text);
    }
}
