/*
 * Maps points through a matrix using only its scale and translation values, so any rotation or
 * skew is ignored.
 */
package com.brareria.cimsg.app.camera.d;

import android.graphics.Matrix;

public class MatrixUtils {
	
	public static void mapPoints(Matrix inverse, float[] pts) {
		
        float mValues[] = new float[]{0,0,0,0,0,0,0,0,0};
        inverse.getValues(mValues);
        
        pts[0] = pts[0] * mValues[0] + mValues[2];
        pts[1] = pts[1] * mValues[4] + mValues[5];
        
		// Only a four-value array gets its second point mapped.
		if (pts.length == 4) {
	        pts[2] = pts[2] * mValues[0] + mValues[2];
	        pts[3] = pts[3] * mValues[4] + mValues[5];
		}
	}
	
}
