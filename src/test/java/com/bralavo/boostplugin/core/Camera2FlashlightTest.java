/*
 * Checks that Camera2Flashlight opens a back-facing camera that reports a flash, even when a later
 * back camera has none. rearCamera builds shadow characteristics with a back lens, one 1280x720
 * output size and the given flash flag. The test registers two such cameras, grants CAMERA, opens
 * the flashlight and releases it afterwards.
 */
package com.bralavo.boostplugin.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

@RunWith(RobolectricTestRunner.class)
public class Camera2FlashlightTest {

    private static CameraCharacteristics rearCamera(boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(1280, 720)).build());
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        return characteristics;
    }

    @Test
    public void opensTheRearCameraWithAFlashThoughTheLastOneHasNone() {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Camera 0 has a flash and camera 1 doesn't. Picking the last back camera would give 1, so
        // the expected id 0 shows that the flash check decides.
        shadowOf(manager).addCamera("0", rearCamera(true));
        shadowOf(manager).addCamera("1", rearCamera(false));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        Camera2Flashlight flashlight = new Camera2Flashlight(app);
        flashlight.openCamera();
        // Opening is asynchronous; idling the main looper runs the device callback that sets
        // cameraDevice.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", flashlight.cameraDevice.getId());
        flashlight.release();
    }
}
