/*
 * Wraps two flashlight implementations behind one switch. The constructor picks one by SDK level
 * and leaves the other field null, and every method forwards to whichever one is set.
 */
package com.bralavo.boostplugin.util;

import android.content.Context;
import android.os.Build;

import com.bralavo.boostplugin.core.Camera2Flashlight;
import com.bralavo.boostplugin.core.LegacyFlashlight;

/**
 * The flashlight switch: Camera2Flashlight on LOLLIPOP and later, LegacyFlashlight before.
 */
public final class FlashController {
    private Camera2Flashlight camera2Flashlight;
    private LegacyFlashlight legacyFlashlight;

    public FlashController(Context context) {
        // LOLLIPOP is API 21, the first level with the Camera2 API; older devices get
        // LegacyFlashlight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            camera2Flashlight = new Camera2Flashlight(context);
        } else {
            legacyFlashlight = new LegacyFlashlight(context);
        }
    }

    public void setCallback(FlashCallback callback) {
        // Each method uses a non-null camera2Flashlight as its test for picking the path, so
        // exactly one implementation ever receives calls.
        if (camera2Flashlight != null) {
            camera2Flashlight.setCallback(callback);
        } else {
            legacyFlashlight.setCallback(callback);
        }
    }

    public boolean isOn() {
        return camera2Flashlight != null ? camera2Flashlight.isFlashOn() : legacyFlashlight.isFlashOn();
    }

    public void turnOn() {
        if (camera2Flashlight != null) {
            // On the Camera2 path, turning on and off map to openCamera and closeCamera rather
            // than to methods named after the flash.
            camera2Flashlight.openCamera();
        } else {
            legacyFlashlight.turnOn();
        }
    }

    public void turnOff() {
        if (camera2Flashlight != null) {
            camera2Flashlight.closeCamera();
        } else {
            legacyFlashlight.turnOff();
        }
    }

    public void release() {
        if (camera2Flashlight != null) {
            camera2Flashlight.release();
        } else {
            legacyFlashlight.release();
        }
    }

    /**
     * Told the flashlight's state after each change.
     */
    public interface FlashCallback {
        void callBack(boolean isOn);
    }
}
