package com.brareria.cimsg.app.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brareria.cimsg.app.camera.ui.CropActivity;
import com.brareria.cimsg.app.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of one photo session (each CameraBaseActivity while it lives), so that the
 * session can be closed as a whole.
 */
public class CameraSessionManager {
    public static final int REQUEST_CROP = 1;
    private static final CameraSessionManager instance = new CameraSessionManager();
    /**
     * Holds strong references. A screen that never unregisters stays listed.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    public static CameraSessionManager getInstance() {
        return instance;
    }

    /**
     * Package-private: only CameraBaseActivity registers and unregisters.
     */
    void register(Activity activity) {
        activities.add(activity);
    }

    void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Opens the crop screen on the photo, for a result; extras, when not null, go on its intent.
     */
    public void openPhoto(Activity activity, PhotoItem photo, Bundle extras) {
        Intent intent = new Intent(activity, CropActivity.class);
        // The photo's path must be a file path, since it becomes a file URI.
        intent.setData(Uri.fromFile(new File(photo.getPath())));
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Finishes every screen of the session.
     */
    public void close() {
        // Walks a copy, so unregistering during finish cannot change the list being walked.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }
}
