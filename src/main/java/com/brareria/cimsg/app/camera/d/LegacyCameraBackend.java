/*
 * Single-camera backend used below Gingerbread, which answers every query from the system camera
 * feature flag.
 */
package com.brareria.cimsg.app.camera.d;

import android.content.Context;
import android.hardware.Camera;

public class LegacyCameraBackend implements CameraManager.CameraBackend {

	private final Context context;
	
	public LegacyCameraBackend(Context ctx) {
		this.context = ctx;
	}
	
	private boolean hasCameraFeature() {
		return this.context.getPackageManager().hasSystemFeature("android.hardware.camera");
	}

	@Override
	public int getCameraCount() {
		return (this.hasCameraFeature() ? 1 : 0);
	}
	
	@Override
	public Camera openCamera(int cameraId) {
		// The id is ignored, and Camera.open() opens the default back-facing camera.
		return Camera.open();
	}

	@Override
	public boolean hasCamera(int facing) {
		
		if (facing != Camera.CameraInfo.CAMERA_FACING_BACK) {
			return false;
		}
		
		return hasCameraFeature();
	}
}
