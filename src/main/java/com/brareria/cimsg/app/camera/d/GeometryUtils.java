/*
 * Static helpers for the distance between two points, the direction from one point to another, and
 * degree normalization.
 */
package com.brareria.cimsg.app.camera.d;

public class GeometryUtils {

	public static double normalizeDegrees(double degrees) {
		double positive = degrees;

		// Example: -90 gives -90 % -360 = -90, plus 360 = 270. An input of 450 gives 90.
		if (degrees < 0)
			positive = (degrees % -360) + 360;
		else
			positive = degrees % 360;

		return positive;
	}

	public static double distance(float x1, float y1, float x2, float y2) {
		return Math.sqrt(Math.pow((x1 - x2), 2)
				+ Math.pow((y1 - y2), 2));
	}

	public static double snappedAngle(
			float x1, float y1,
			float x2, float y2, float slice) {

		double angle = 0.0f;
		if (!(x1 == x2 && y1 == y2)) {
			double dx = x1 - x2;
			double dy = y1 - y2;
			// The arguments are (dx, dy), so the angle is measured from the y-axis. With slice > 0
			// it is rounded to a multiple of slice and stays in radians; otherwise it becomes
			// normalized degrees. Equal points give 0.
			angle = Math.atan2(dx, dy);
			if (slice > 0) {
				angle = (Math.round(angle / slice) * slice);
			} else {
				angle = normalizeDegrees(toDegrees(angle));
			}
		}
		return angle;
	}
	
	public static double angleBetween(float[] pointRef, float[] point) {
		return snappedAngle(pointRef[0], pointRef[1], point[0], point[1], 0.0f);
	}
	
	public static double toDegrees(double r) {
		return r * (180 / Math.PI);
	}
	
	public static double pointDistance(float[] pointRef, float[] point) {
		return distance(pointRef[0], pointRef[1], point[0], point[1]);
	}
}
