/*
 * Sends a capture-button click to CameraActivity.onCaptureClick. create returns a fresh listener
 * bound to one activity, and each click forwards the clicked view as is.
 */
package com.brareria.cimsg.app.camera.ui;

import android.view.View;

final class CameraCaptureClickListener implements View.OnClickListener {
  private final CameraActivity activity;

  private CameraCaptureClickListener(CameraActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CameraActivity activity) {
    return new CameraCaptureClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onCaptureClick(view);
  }
}
