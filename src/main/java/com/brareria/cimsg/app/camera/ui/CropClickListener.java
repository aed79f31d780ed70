/*
 * Sends crop clicks to CropActivity.onCropClick. The create factory builds a listener bound to one
 * activity, and onClick passes on the clicked view.
 */
package com.brareria.cimsg.app.camera.ui;

import android.view.View;

final class CropClickListener implements View.OnClickListener {
  private final CropActivity activity;

  private CropClickListener(CropActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CropActivity activity) {
    return new CropClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onCropClick(view);
  }
}
