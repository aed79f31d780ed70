/*
 * Sends settings-button clicks to CameraActivity.onSettingsClick. create returns a new listener
 * holding the activity, and onClick passes the clicked view through unchanged.
 */
package com.brareria.cimsg.app.camera.ui;

import android.view.View;

final class CameraSettingsClickListener implements View.OnClickListener {
  private final CameraActivity activity;

  private CameraSettingsClickListener(CameraActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CameraActivity activity) {
    return new CameraSettingsClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onSettingsClick(view);
  }
}
