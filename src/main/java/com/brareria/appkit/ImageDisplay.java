package com.brareria.appkit;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ImageDisplay {
    public static void displayFile(String imagePath, ImageView v, DisplayImageOptions options){
        // ImageLoader.getInstance must have been initialised before this call.
        ImageLoader.getInstance().displayImage("file://"+imagePath, new ImageViewAware(v),
                options, null, null);
    }

    public static void displayDrawable(String imagePath, ImageView v, DisplayImageOptions options){
        ImageLoader.getInstance().displayImage("drawable://"+imagePath, new ImageViewAware(v),
                options, null, null);
    }
}
