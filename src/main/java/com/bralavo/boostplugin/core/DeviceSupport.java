/*
 * Static helpers that check the overlay permission and read or switch Bluetooth and Wi-Fi; none of
 * them keeps state.
 */
package com.bralavo.boostplugin.core;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Device checks and the switches of the quick panel.
 */
public final class DeviceSupport {

    /**
     * Whether this app may draw over other apps (always before API 23).
     */
    public static boolean canShowOverlay(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter, so it reads as off, and
        // setBluetoothEnabled returns without acting.
        return adapter != null && adapter.isEnabled();
    }

    public static void setBluetoothEnabled(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        // A SecurityException from enable or disable, such as when the Bluetooth permission is not
        // granted, is swallowed, so the call just leaves the state as it was.
        try {
            if (on) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        } catch (SecurityException e) {
        }
    }

    public static void setWifiEnabled(Context context, boolean on) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(on);
        }
    }
}
