/*
 * Turns the torch on through Camera2. It opens the chosen camera, builds a capture session on an
 * offscreen surface and repeats a TORCH preview request. Turning it off closes the device. The
 * constructor picks a camera and sets hasFlash, and openCamera and closeCamera do nothing unless
 * hasFlash is true, CAMERA permission is granted and the API is 21 or higher. Opening is
 * asynchronous: flashOn and the true callback come only from onConfigured, while closeCamera sets
 * false and reports it at once. Every failure is swallowed.
 */
package com.bralavo.boostplugin.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.Surface;

import com.bralavo.boostplugin.util.FlashController;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera Flash。
 */
public final class Camera2Flashlight {
    private static final String TAG = LegacyFlashlight.class.getName();
    private Context context;
    /**
     * Set true only in onConfigured after the repeating request starts, and cleared only in
     * closeCamera.
     */
    boolean flashOn = false;
    private CameraManager cameraManager = null;
    CameraDevice cameraDevice;
    CameraCaptureSession captureSession = null;
    CaptureRequest captureRequest = null;
    /**
     * Stays null when no camera qualifies; hasFlash then stays false and open and close do
     * nothing.
     */
    private String cameraId = null;
    private boolean hasFlash = false;
    SurfaceTexture surfaceTexture;
    Surface surface;
    FlashController.FlashCallback callback;

    private Camera2Flashlight() {
    }

    public Camera2Flashlight(Context context) {
        this.context = context;
        cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
        findFlashCamera();
    }

    /**
     * Repeats findFlashCamera's scan after fetching CameraManager again; cameraId and hasFlash
     * keep their old values when no camera qualifies.
     */
    private void refreshCameraInfo() {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CameraCharacteristics cameraCharacteristics;
            try {
                String[] cameraIds = cameraManager.getCameraIdList();
                for (String tempId : cameraIds) {
                    cameraCharacteristics = cameraManager.getCameraCharacteristics(tempId);
                    // Does a FLASH exist on this device?
                    Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                        continue;
                    }
                    StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map == null) {
                        continue;
                    }
                    cameraId = tempId;
                    hasFlash = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE).booleanValue();
                    if (hasFlash) {
                        break;
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public void setCallback(FlashController.FlashCallback callback) {
        this.callback = callback;
    }

    public void openCamera() {
        try {
            if (isFlashAvailable()) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // Only flashOn guards this, and it turns true only once the session is
                    // configured, so each call made before then starts another open.
                    if (!flashOn) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                try {
                                    // A null handler delivers callbacks on the calling thread's
                                    // Looper, so call this from a thread that has one. Errors and
                                    // disconnects close the device and leave flashOn false.
                                    cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                                        @Override
                                        public void onOpened(CameraDevice camera) {
                                            // A device from an earlier open is closed, not lost.
                                            if (null != cameraDevice) {
                                                cameraDevice.close();
                                            }
                                            cameraDevice = camera;
                                            createPreviewSession();
                                        }

                                        @Override
                                        public void onDisconnected(CameraDevice camera) {
                                            camera.close();
                                        }

                                        @Override
                                        public void onError(CameraDevice camera, int error) {
                                            camera.close();
                                        }
                                    }, null);
                                } catch (Exception e) {

                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {

        }

    }

    public void closeCamera() {
        try {
            if (isFlashAvailable()) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // Does nothing while flashOn is false, including while an open is still
                    // pending.
                    if (flashOn) {
                        if (null != cameraDevice && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Closing the device also ends its session and the repeating torch
                            // request; the session and surfaces stay referenced until the next
                            // open or release.
                            cameraDevice.close();
                        }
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

    /**
     * Opens like openCamera but without the flash and flashOn checks, and without closing a
     * previous device.
     */
    private void reopenCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                try {
                    cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                        @Override
                        public void onOpened(CameraDevice camera) {
                            cameraDevice = camera;
                            createPreviewSession();
                        }

                        @Override
                        public void onDisconnected(CameraDevice camera) {
                            camera.close();
                        }

                        @Override
                        public void onError(CameraDevice camera, int error) {
                            camera.close();
                        }
                    }, null);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Closes without changing flashOn or calling the callback, and keeps the cameraDevice
     * reference.
     */
    private void closeDevice() {
        if (null != cameraDevice && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraDevice.close();
        }
    }

    private boolean isFlashAvailable() {
        return hasFlash;
    }


    public boolean isFlashOn() {
        return flashOn;
    }

    private void findFlashCamera() {
        // Below API 21 nothing is scanned, so hasFlash stays false and the public controls do
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CameraCharacteristics cameraCharacteristics;
            try {
                String[] cameraIds = cameraManager.getCameraIdList();
                for (String tempId : cameraIds) {
                    cameraCharacteristics = cameraManager.getCameraCharacteristics(tempId);
                    // Does a FLASH exist on this device?
                    Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                    // Front-facing cameras and cameras without a stream configuration map are
                    // skipped. The first remaining camera with a flash sets cameraId and hasFlash,
                    // else the last remaining one.
                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                        continue;
                    }
                    StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map == null) {
                        continue;
                    }
                    cameraId = tempId;
                    // A null FLASH_INFO_AVAILABLE throws on unboxing; the catch then ends the scan
                    // with cameraId set to this camera and hasFlash left from the previous
                    // candidate.
                    hasFlash = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE).booleanValue();
                    if (hasFlash) {
                        break;
                    }
                }
            } catch (Exception e) {

            }
        }
    }


    private void createPreviewSession() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CameraCaptureSession.StateCallback previewCallback = new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Kept so release can close the session.
                        captureSession = session;
                        try {
                            CaptureRequest.Builder captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                            // The request uses TEMPLATE_PREVIEW with FLASH_MODE_TORCH and is
                            // repeated, so the torch stays on until the device is closed.
                            captureBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
                            captureBuilder.addTarget(surface);
                            captureRequest = captureBuilder.build();
                            // A null listener and handler are passed; flashOn becomes true only
                            // after this returns, so an exception leaves it false with no
                            // callback.
                            captureSession.setRepeatingRequest(captureRequest, null, null);
                            flashOn = true;
                            if (null != callback) {
                                callback.callBack(flashOn);
                            }
                        } catch (Exception e) {

                        }
                    }
                }

                // On failure flashOn stays false, no callback runs and the device stays open.
                @Override
                public void onConfigureFailed(CameraCaptureSession session) {

                }
            };
            // The request needs an output surface, so an offscreen 1280x720 SurfaceTexture serves
            // as the target and is never displayed. Those of an earlier open are released first.
            if (null != surface) {
                surface.release();
            }
            if (null != surfaceTexture) {
                surfaceTexture.release();
            }
            surfaceTexture = new SurfaceTexture(0, false);
            surfaceTexture.setDefaultBufferSize(1280, 720);
            surface = new Surface(surfaceTexture);
            List<Surface> surfaces = new ArrayList<Surface>(1);
            surfaces.add(surface);
            try {
                // A null handler delivers the session callbacks on the calling thread's Looper.
                cameraDevice.createCaptureSession(surfaces, previewCallback, null);
            } catch (Exception e) {

            }

        }
    }

    /**
     * closeCamera acts only when flashOn is true, and afterwards cameraManager is null, so a later
     * openCamera fails inside its try and does nothing.
     */
    public void release() {
        closeCamera();
        cameraManager = null;
        cameraDevice = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (null != captureSession) {
                    captureSession.close();
                }
            }
            captureSession = null;
            if (null != surfaceTexture) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            if (null != surface) {
                surface.release();
                surface = null;
            }
        } catch (Throwable e) {

        }

    }
}
