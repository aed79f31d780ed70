/*
 * Camera backend for Gingerbread and later that counts cameras, opens them by id and finds one by
 * facing, using android.hardware.Camera.
 */
package com.brareria.cimsg.app.camera.d;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CameraBackendApi9 implements CameraManager.CameraBackend {

	/**
	 * Returns the first index whose facing matches, or -1 when none does. One CameraInfo object is
	 * reused for every query.
	 */
	public static int findCameraId(int cameraFacing) {
		int cameraId = -1;
		
		int numCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		
		for (int index = 0; index < numCameras; index++) {
			Camera.getCameraInfo(index, cameraInfo);
			if (cameraInfo.facing == cameraFacing) {
				cameraId = index;
				break;
			}
			
		}
		
		return cameraId;
	}
	
	@Override
	public int getCameraCount() {
		return Camera.getNumberOfCameras();
	}

	@Override
	public Camera openCamera(int cameraId) {
		return Camera.open(cameraId);
	}

	@Override
	public boolean hasCamera(int facing) {
		return findCameraId(facing) != -1;
	}

}
