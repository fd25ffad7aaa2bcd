/*
 * Controls the torch with the older android.hardware.Camera API. turnOn opens the default camera,
 * starts a preview and switches to FLASH_MODE_TORCH when supported. turnOff stops the preview,
 * switches to FLASH_MODE_OFF when supported and releases the camera. Each call checks
 * FEATURE_CAMERA_FLASH and CAMERA permission again, and flashOn and the callback follow each
 * change of state.
 */
package com.bralavo.boostplugin.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;

import com.bralavo.boostplugin.util.FlashController;

import java.util.List;

public class LegacyFlashlight {
    private static final String TAG = LegacyFlashlight.class.getName();
    private Context context;
    /**
     * True from a successful turnOn until turnOff; it decides which of the two does anything.
     */
    private boolean flashOn = false;
    /**
     * Held open while the torch is on; other users of the camera must wait until it is released.
     */
    private Camera camera = null;
    private FlashController.FlashCallback callback;

    private LegacyFlashlight() {
    }

    public LegacyFlashlight(Context context) {
        this.context = context;

    }

    private static void prepare() {
    }

    public final void setCallback(FlashController.FlashCallback callback) {
        this.callback = callback;
    }

    public final void turnOn() {
        try {
            // Each call rescans system features and rechecks CAMERA permission, and does nothing
            // if either is missing. Any exception, including a null from Camera.open or
            // getSupportedFlashModes, is swallowed and leaves flashOn unchanged; a camera that
            // it opened is released.
            if (hasFlashFeature()) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    if (!flashOn) {
                        camera = Camera.open();
                        camera.startPreview();
                        Camera.Parameters parameters = camera.getParameters();
                        List<String> flashModes = parameters.getSupportedFlashModes();
                        // Torch mode is set only if it is not already active and is listed; when
                        // unsupported, flashOn still becomes true and the callback is told true.
                        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())
                                && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(parameters);
                        }
                        flashOn = true;
                        if (null != callback) {
                            callback.callBack(flashOn);
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (!flashOn && null != camera) {
                camera.release();
                camera = null;
            }
        }

    }

    /**
     * Close the flashlight
     */
    public final void turnOff() {
        try {
            if (hasFlashFeature()) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // An exception before flashOn is cleared, such as from stopPreview, is
                    // swallowed and leaves flashOn true and the camera unreleased.
                    if (flashOn) {
                        camera.stopPreview();
                        Camera.Parameters parameters = camera.getParameters();
                        List<String> flashModes = parameters.getSupportedFlashModes();
                        if (!Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())
                                && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(parameters);
                        }
                        flashOn = false;
                        camera.release();
                        flashOn = false;
                        if (null != callback) {
                            callback.callBack(flashOn);
                        }
                    }
                }
            }

        } catch (Exception e) {

        }

    }

    private boolean hasFlashFeature() {
        // Scans the full system feature list on every call and returns true only if
        // FEATURE_CAMERA_FLASH appears.
        FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
        for (FeatureInfo f : features) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                return true;
            }
        }

        return false;
    }


    public final boolean isFlashOn() {
        return flashOn;
    }


    /**
     * The same steps as turnOn and turnOff without the feature, permission or state checks;
     * exceptions propagate to the caller.
     */
    private void startTorch() {
        camera = Camera.open();
        camera.startPreview();
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())
                && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        }
        flashOn = true;
        if (null != callback) {
            callback.callBack(flashOn);
        }
    }

    private void stopTorch() {
        camera.stopPreview();
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (!Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())
                && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
        flashOn = false;
        camera.release();
    }

    public final void release() {
        // turnOff runs first; the camera is then released here if still held, for example when
        // permission was revoked and turnOff's checks skipped it.
        turnOff();
        if (null != camera) {
            camera.release();
            camera = null;
        }

    }

}
