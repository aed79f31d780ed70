/*
 * Forwards flash-button clicks to CameraActivity.onFlashButtonClicked. The create factory wraps
 * the activity once, and each later click passes the tapped view straight through.
 */
package com.brareria.cimsg.app.camera.ui;

import android.view.View;

final class CameraFlashClickListener implements View.OnClickListener {
  private final CameraActivity activity;

  private CameraFlashClickListener(CameraActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CameraActivity activity) {
    return new CameraFlashClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onFlashButtonClicked(view);
  }
}
