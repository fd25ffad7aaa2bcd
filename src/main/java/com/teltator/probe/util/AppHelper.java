/*
 * Answers whether a package is installed and logs its version or a probe string, using one
 * PackageManager lookup that turns a missing package into null. isPackageReady and probePackage
 * both go through getPackageInfo, and probe builds on isPackageReady. Flags 0 asks for no optional
 * package data.
 */
package com.teltator.probe.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Looks packages up through the PackageManager and logs what it finds. It sends nothing to other
 * apps.
 */
public final class AppHelper
{
    static final String TAG = "AppHelper";

    public static boolean isPackageReady(Context context, String pkgName) {
        return getPackageInfo(context, pkgName) != null;
    }

    public static void probePackage(Context context, String pkgName) {
        PackageInfo info = getPackageInfo(context, pkgName);
        if (info != null) {
            LogUtil.log(TAG, "package " + pkgName + " version " + info.versionName + " (" + info.versionCode + ")");
        }
        else {
            LogUtil.log(TAG, "package " + pkgName + " is absent");
        }
    }

    public static void probe(Context context, String pkgName, String str) {
        if (isPackageReady(context, pkgName)) {
            LogUtil.log(TAG, "probe " + pkgName + ": " + str);
        }
        else {
            LogUtil.log(TAG, "probe " + pkgName + ": absent");
        }
    }

    private static PackageInfo getPackageInfo(Context context, String pkgName) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is the missing-package case, and mapping it to null lets each
            // caller test presence with a plain null check.
            return null;
        }
    }
}
