/*
 * Sends a back-button click to CameraActivity.onBackClick. create builds a new listener that keeps
 * the given activity, and onClick passes the clicked view on unchanged.
 */
package com.brareria.cimsg.app.camera.ui;

import android.view.View;

final class CameraBackClickListener implements View.OnClickListener {
  private final CameraActivity activity;

  private CameraBackClickListener(CameraActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CameraActivity activity) {
    return new CameraBackClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onBackClick(view);
  }
}
