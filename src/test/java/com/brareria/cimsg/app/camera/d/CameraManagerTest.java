/*
 * Checks that CameraManager reports a front or back camera from the camera info held by
 * Robolectric's ShadowCamera, and that a back camera added after the manager was built is also
 * reported, so the answer is expected to reflect the cameras present at the time of asking.
 */
package com.brareria.cimsg.app.camera.d;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraManagerTest {

    @Test
    public void answersForTheCameraOfEachFacing() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        CameraManager cameras = new CameraManager(RuntimeEnvironment.getApplication());

        assertTrue(cameras.hasFrontCamera());
        assertFalse(cameras.hasBackCamera());

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(1, back);
        assertTrue(cameras.hasBackCamera());
    }
}
