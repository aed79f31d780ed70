package com.brareria.cimsg.app.camera.ui;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener that sends camera-switch clicks to CameraActivity.onSwitchCameraClick.
 */
final class CameraSwitchClickListener implements View.OnClickListener {
  private final CameraActivity activity;

  private CameraSwitchClickListener(CameraActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CameraActivity activity) {
    return new CameraSwitchClickListener(activity);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    activity.onSwitchCameraClick(view);
  }
}
