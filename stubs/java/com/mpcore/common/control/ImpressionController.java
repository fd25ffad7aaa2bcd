// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.control;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Lets one impression report through per placement, ad format and campaign, for the life of the
 * application.
 */
public final class ImpressionController {
    private static ImpressionController instance;
    private final Context appContext;
    private final Set<String> reported = new HashSet<>();

    private ImpressionController(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized ImpressionController getInstance(Context context) {
        Context app = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new ImpressionController(app);
        }
        return instance;
    }

    /** True the first time for this placement, format and campaign, false after. */
    public synchronized boolean shouldReportImpression(String placementId, int adFormat, String campaignId) {
        return reported.add(placementId + "|" + adFormat + "|" + campaignId);
    }
}
