package com.brareria.crop.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.io.IOException;

/**
 * Where a crop stands on a picture: the quarter turns (clockwise) made before the cut, and the
 * rectangle as fractions of the turned picture's width and height.
 */
public class CropInfo {
    private final RectF region;
    private final int quarterTurns;

    public CropInfo(RectF region, int quarterTurns) {
        this.region = region;
        this.quarterTurns = quarterTurns;
    }

    /**
     * The same region cut from the full-size picture file.
     */
    public Bitmap getCroppedBitmap(String path) throws IOException {
        Bitmap picture = BitmapFactory.decodeFile(path);
        if (picture == null) {
            throw new IOException("Cannot read the picture " + path);
        }
        // Turned first, because the region's fractions refer to the turned picture.
        picture = turn(picture, quarterTurns);
        int width = picture.getWidth();
        int height = picture.getHeight();
        // Example: left 0.25 on a 4000-pixel-wide picture gives 1000.
        int left = Math.round(region.left * width);
        int top = Math.round(region.top * height);
        // Each edge is rounded on its own, so pieces cut side by side meet without gap or overlap.
        return Bitmap.createBitmap(picture, left, top,
                Math.round(region.right * width) - left, Math.round(region.bottom * height) - top);
    }

    /**
     * The picture turned clockwise by the given number of quarter turns.
     */
    public static Bitmap turn(Bitmap picture, int quarterTurns) {
        // Any multiple of 4, 0 too, hands back the same bitmap.
        if (quarterTurns % 4 == 0) {
            return picture;
        }
        Matrix rotation = new Matrix();
        // 90 degrees a turn. Positive angles turn clockwise on the y-down screen.
        rotation.postRotate(90 * quarterTurns);
        // Filtered. An odd number of turns swaps width and height.
        return Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), rotation, true);
    }
}
