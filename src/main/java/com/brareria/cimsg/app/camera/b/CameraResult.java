/*
 * Holds a file name, an image kind and an index, all set once in the constructor; there are no
 * setters, and only the name and kind have getters.
 */
package com.brareria.cimsg.app.camera.b;

import com.brareria.cimsg.app.camera.d.ImageFormat;

public class CameraResult {
	
	private ImageFormat.Kind type;
	private int index;
	private String name;
	
	/**
	 * Argument order differs from field order: filename comes first.
	 */
	public CameraResult(String filename, ImageFormat.Kind imageType, int index) {
		this.type = imageType;
		this.index = index;
		this.name = filename;
	}
	
	public ImageFormat.Kind getType() {
		return this.type;
	}
	
	public String getName() {
		return this.name;
	}
	
}
