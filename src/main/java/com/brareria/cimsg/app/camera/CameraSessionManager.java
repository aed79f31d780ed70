package com.brareria.cimsg.app.camera;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of one photo session (each CameraBaseActivity while it lives), so that the
 * session can be closed as a whole.
 */
public class CameraSessionManager {
    private static final CameraSessionManager instance = new CameraSessionManager();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static CameraSessionManager getInstance() {
        return instance;
    }

    void register(Activity activity) {
        activities.add(activity);
    }

    void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every screen of the session.
     */
    public void close() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }
}
