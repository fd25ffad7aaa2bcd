// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.db;

import android.content.Context;

/**
 * The SDK's store. The stand-in keeps its tables in memory, one helper per application, so
 * rows live as long as the application does; the DAOs hold the rows of their helper.
 */
public final class DbHelper {
    private static DbHelper instance;
    private final Context appContext;

    private DbHelper(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized DbHelper getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new DbHelper(app);
        }
        return instance;
    }
}
