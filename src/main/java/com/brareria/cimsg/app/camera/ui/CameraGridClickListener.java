/*
 * Sends grid-button clicks to CameraActivity.onGridClick. The create factory wraps one activity,
 * and each click forwards the tapped view to that activity's handler.
 */
package com.brareria.cimsg.app.camera.ui;

import android.view.View;

final class CameraGridClickListener implements View.OnClickListener {
  private final CameraActivity activity;

  private CameraGridClickListener(CameraActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CameraActivity activity) {
    return new CameraGridClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onGridClick(view);
  }
}
