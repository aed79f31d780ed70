/*
 * Draws a bitmap with an optional shadow behind it, made once in the constructor from the bitmap's
 * blurred alpha. When the shadow is enabled, draw scales that shadow into the current bounds
 * before drawing the bitmap. The offsets are only stored and reported here.
 */
package com.brareria.customview.shadow;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable that can draw a blurred alpha shadow of its bitmap behind it.
 */
public class BlurredShadowDrawable extends BitmapDrawable implements ShadowDrawable {
	private float offsetX = 0;
	private float offsetY = 0;
	boolean shadowEnabled = false;
	Rect drawBounds = new Rect();
	BlurMaskFilter blurFilter = new BlurMaskFilter(5f, BlurMaskFilter.Blur.OUTER);
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Bitmap shadowBitmap;
	
	public BlurredShadowDrawable(Resources res, Bitmap shadowImage){
		super(res, shadowImage);

		// The blur on this paint makes extractAlpha return a blurred alpha mask.
		paint.setMaskFilter(blurFilter);
		int[] offsetXY = new int[2];
		// Made only once, so later changes to the paint do not change the shadow.
		shadowBitmap = getBitmap().extractAlpha(paint, offsetXY);
	}

	@Override
	public float getOffsetX() {
		return offsetX;
	}

	@Override
	public void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
	}
	
	public void setShadowEnabled(boolean newState){
		shadowEnabled = newState;
		// Asks for a redraw so the change shows at once.
		invalidateSelf();
	}

	@Override
	public boolean fitsWithin(RectF hostSize) {
		// Equal sizes count as fitting: offsets (10, 4) fit a 10×4 host.
		return hostSize.width() >= offsetX && hostSize.height() >= offsetY;
	}

	@Override
	public float getOffsetY() {
		return offsetY;
	}

	@Override
	public float getShadowWidth() {
		return getIntrinsicWidth();
	}

	@Override
	public float getShadowHeight() {
		return getIntrinsicHeight();
	}
	
	@Override
	public void draw(Canvas canvas){
		// The blurred shadow is drawn first so the bitmap lies on top of it
		if(shadowEnabled){
			copyBounds(drawBounds);
			// A null paint means the drawable's own alpha is not applied to the shadow.
			canvas.drawBitmap(shadowBitmap, null, drawBounds, null);
		}

		super.draw(canvas);
	}


}
