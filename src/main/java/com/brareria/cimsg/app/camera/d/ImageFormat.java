package com.brareria.cimsg.app.camera.d;

/**
 * The format of a captured image, as CameraResult records it.
 */
public class ImageFormat {

	/**
	 * JPEG is the only kind there is.
	 */
	public enum Kind {
		JPEG
	}
}
