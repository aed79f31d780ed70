package com.brareria.cimsg.app.camera.ui;

import android.view.View;

/**
 * Click listener that sends back-button clicks to CameraActivity.onBackClick.
 */
final class CameraOnClickListener implements View.OnClickListener {
  private final CameraActivity activity;

  private CameraOnClickListener(CameraActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CameraActivity activity) {
    return new CameraOnClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onBackClick(view);
  }
}
