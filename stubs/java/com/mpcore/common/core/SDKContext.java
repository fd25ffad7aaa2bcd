// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mpcore.common.entity.InstalledRecord;
import com.mpcore.common.utils.thread.ThreadPool;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's process-wide state: the application context and app id given to SDK.init, the
 * installed-app records and the units asked for so far.
 */
public final class SDKContext {
    private static final String KEY_INSTALLED = "installed_records";
    private static final SDKContext INSTANCE = new SDKContext();
    private static final List<InstalledRecord> installedRecords = new ArrayList<>();

    private volatile Context context;
    private String appId;
    private final Map<String, Integer> unitAdTypes = new HashMap<>();

    private SDKContext() {
    }

    public static SDKContext getInstance() {
        return INSTANCE;
    }

    /**
     * Called by SDK.init: keeps the application context and the app id and reads the saved
     * installed records. The app key is checked by the real ad server only.
     */
    public void init(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        synchronized (installedRecords) {
            installedRecords.clear();
            try {
                String saved = app.getSharedPreferences(Const.SP_NAME, Context.MODE_PRIVATE).getString(KEY_INSTALLED, null);
                if (saved != null) {
                    JSONArray array = new JSONArray(saved);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        installedRecords.add(new InstalledRecord(o.optString("id"), o.optString("package_name"), o.optLong("time")));
                    }
                }
            } catch (Exception e) {
                installedRecords.clear();
            }
        }
        this.context = app;
    }

    public static boolean isInitialized() {
        return INSTANCE.context != null;
    }

    /** The application context given to SDK.init, null before it. */
    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public void execute(Runnable runnable) {
        ThreadPool.getInstance().execute(runnable);
    }

    /** Runs the runnable on the main thread after the delay. */
    public void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** Notes that a unit asks for ads of the given type. */
    public void initUnit(String unitId, int adType) {
        synchronized (unitAdTypes) {
            unitAdTypes.put(unitId, adType);
        }
    }

    /** Whether the package is installed on the device; false before init or for no package. */
    public static boolean isInstalled(String packageName) {
        Context ctx = INSTANCE.context;
        if (ctx == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static List<InstalledRecord> getInstalledRecords() {
        return installedRecords;
    }

    public static void addInstalledRecord(InstalledRecord record) {
        synchronized (installedRecords) {
            installedRecords.add(record);
        }
    }

    /** Writes the installed records to the SDK's SharedPreferences. */
    public void saveInstalledRecords() {
        Context ctx = context;
        if (ctx == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            synchronized (installedRecords) {
                for (InstalledRecord r : installedRecords) {
                    array.put(new JSONObject().put("id", r.getCampaignId())
                            .put("package_name", r.getPackageName()).put("time", r.getTime()));
                }
            }
        } catch (Exception e) {
            return;
        }
        SharedPreferences.Editor editor = ctx.getSharedPreferences(Const.SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_INSTALLED, array.toString()).apply();
    }
}
