package com.brareria.cimsg.app.camera;

import android.os.Bundle;

import com.brareria.cimsg.activity.BaseActivity;

/**
 * A screen of the photo session: registered with CameraSessionManager while it lives.
 */
public class CameraBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate.
        CameraSessionManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so close() never reaches a destroyed screen and the list lets it go.
        CameraSessionManager.getInstance().unregister(this);
        super.onDestroy();
    }
}
