package com.brareria.cimsg.app.camera.util;

import android.graphics.Bitmap;

public class ImageUtils {

    /**
     * A new, empty, mutable bitmap of the given size, in the source's pixel format.
     */
    public static Bitmap createBitmap(Bitmap source, int width, int height) {
        // getConfig can be null for some pixel formats; ARGB_8888 is used then.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        return Bitmap.createBitmap(width, height, config);
    }
}
