/*
 * Picks a camera backend once, from the running SDK level, and forwards every count, open and
 * facing query to it. Devices below Gingerbread get the single-camera legacy backend, so the
 * results depend on which backend was chosen.
 */
package com.brareria.cimsg.app.camera.d;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

public class CameraManager {
    private final CameraBackend backend;

    public CameraManager(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            this.backend = new CameraBackendApi9();
        } else {
            this.backend = new LegacyCameraBackend(context);
        }
    }

    public int getCameraCount() {
        return this.backend.getCameraCount();
    }

    public Camera openCamera(int cameraId) {
        return this.backend.openCamera(cameraId);
    }

    public boolean hasBackCamera() {
        // The facing constant is passed through unchanged. The legacy backend answers true only
        // for this back-facing value.
        return this.backend.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public boolean hasFrontCamera() {
        return this.backend.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public interface CameraBackend {
        int getCameraCount();

        boolean hasCamera(int facing);

        Camera openCamera(int cameraId);
    }


}
