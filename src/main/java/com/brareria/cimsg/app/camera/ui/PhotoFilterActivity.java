/*
 * Decodes the intent's picture once at creation and keeps it in a field. The Next handler
 * compresses that picture to a JPEG named by the current time in the root folder, with the media
 * scanner told of the file. Only after a successful save is the session closed, which finishes
 * every session screen, this one included, since it registers through CameraBaseActivity.
 */
package com.brareria.cimsg.app.camera.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brareria.appkit.BitmapUtils;
import com.brareria.appkit.StorageHelper;
import com.brareria.cimsg.R;
import com.brareria.cimsg.app.camera.CameraBaseActivity;
import com.brareria.cimsg.app.camera.CameraSessionManager;

/**
 * Shows the finished picture of the intent's data; Next saves it into the app's folder under a new
 * name and closes the photo session.
 */
public class PhotoFilterActivity extends CameraBaseActivity {
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_filter);

        // Null when the URI can't be read.
        picture = BitmapUtils.decodeBitmap(this, getIntent().getData());
        ((ImageView) findViewById(R.id.filter_image)).setImageBitmap(picture);
        findViewById(R.id.next).setOnClickListener(PhotoFilterClickListener.create(this));
    }

    final void onNextClick(View view) {
        String path = StorageHelper.getInstance().getRootPath() + "/CIMsg_" + System.currentTimeMillis() + ".jpg";
        try {
            BitmapUtils.saveBitmap(this, path, true, picture);
            CameraSessionManager.getInstance().close();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error while saving the picture", e);
            toast(getString(R.string.processing_image_error), Toast.LENGTH_LONG);
        }
    }
}
