/*
 * Forwards gallery-button clicks to CameraActivity.onGalleryClick. create makes a new listener per
 * call, holding the given activity, and onClick passes on the clicked view.
 */
package com.brareria.cimsg.app.camera.ui;

import android.view.View;

final class CameraGalleryClickListener implements View.OnClickListener {
  private final CameraActivity activity;

  private CameraGalleryClickListener(CameraActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CameraActivity activity) {
    return new CameraGalleryClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onGalleryClick(view);
  }
}
