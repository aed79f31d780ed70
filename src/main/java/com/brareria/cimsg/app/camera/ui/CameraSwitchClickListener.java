/*
 * Forwards camera-switch clicks to CameraActivity.onSwitchCameraClick. The create factory binds
 * one activity, and each click hands the tapped view to its handler.
 */
package com.brareria.cimsg.app.camera.ui;

import android.view.View;

final class CameraSwitchClickListener implements View.OnClickListener {
  private final CameraActivity activity;

  private CameraSwitchClickListener(CameraActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CameraActivity activity) {
    return new CameraSwitchClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onSwitchCameraClick(view);
  }
}
