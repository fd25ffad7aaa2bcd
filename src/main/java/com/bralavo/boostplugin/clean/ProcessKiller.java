/*
 * Stops background work of other packages. Stopping means stopping each listed service component,
 * then asking the system to kill the package's background processes, then calling restartPackage.
 * killTarget runs these steps on a new thread for each target. The ActivityManager is looked up
 * once and shared in a static field.
 */
package com.bralavo.boostplugin.clean;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bralavo.boostplugin.clean2.CleanTarget;

public final class ProcessKiller {
    /**
     * Filled from the Context passed on first use and reused for every later call.
     */
    private static ActivityManager activityManager = null;
    private static PackageManager packageManager = null;

    private ProcessKiller() {
    }

    public static void killBackground(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        ActivityManager manager = getActivityManager(context);
        if (manager != null) {
            manager.killBackgroundProcesses(packageName);
        }
    }

    public static void killTarget(Context context, CleanTarget target) {
        // Each call starts its own thread and returns at once, without waiting for the kill to
        // finish.
        new Thread(new KillTask(context, target)).start();
    }

    private static void restartApp(ActivityManager am, String packageName) {
        // Errors are swallowed. A null manager shows up here as a NullPointerException.
        try {
            am.restartPackage(packageName);
        } catch (SecurityException e) {
        } catch (NullPointerException e) {
        }
    }

    private static synchronized ActivityManager getActivityManager(Context context) {
        if (null == activityManager) {
            activityManager = (ActivityManager) context.getSystemService("activity");
        }
        return activityManager;
    }

    private final static class KillTask implements Runnable {
        private CleanTarget item;
        private Context context;

        public KillTask(Context context, CleanTarget item) {
            this.item = item;
            this.context = context;
        }

        @Override
        public final void run() {
            // A failure to stop one service is printed, and the loop goes on with the remaining
            // components.
            if (item.getComponents() != null) {
                for (ComponentName component : item.getComponents()) {
                    Intent intent = new Intent();
                    intent.setComponent(component);
                    try {
                        context.stopService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs after the services are stopped, even if some of those stops failed.
            killBackground(context, item.getPackageName());
            ActivityManager am = getActivityManager(context);
            restartApp(am, item.getPackageName());
        }
    }
}
