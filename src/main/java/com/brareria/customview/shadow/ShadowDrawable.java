package com.brareria.customview.shadow;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Something that can be used to draw a shadow (or a blurred image).
 */
public interface ShadowDrawable {
	
	/**
	 * Get the x offset used for drawing this shadow
	 */
	float getOffsetX();

	/**
	 * Get the y offset used for drawing this shadow
	 */
	float getOffsetY();
	
	/**
	 * Sets the internal offsets used for drawing the shadow.
	 */
	void setOffset(float x, float y);
	
	/**
	 * Returns whether the provided region is at least as large as the shadow's offsets.
	 */
	boolean fitsWithin(RectF hostSize);
	
	/**
	 * Returns the width of the shadow artwork itself
	 */
	float getShadowWidth();
	/**
	 * Returns the height of the shadow artwork itself
	 */
	float getShadowHeight();
	/**
	 * Alpha follows the Drawable convention, 0 to 255.
	 */
	int getAlpha();
	void setAlpha(int i);
	
	/**
	 * Bounds use integer pixels, so fractional offsets are not applied here.
	 */
	void setBounds(int left, int top, int right, int bottom);
	void setBounds(Rect newBounds);
	void draw(Canvas canvas);
}
