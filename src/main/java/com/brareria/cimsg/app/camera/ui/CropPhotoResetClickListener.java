package com.brareria.cimsg.app.camera.ui;

import android.view.View;

/**
 * Click listener that sends reset clicks to CropPhotoActivity.onResetClick.
 */
final class CropPhotoResetClickListener implements View.OnClickListener {
  private final CropPhotoActivity activity;

  private CropPhotoResetClickListener(CropPhotoActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CropPhotoActivity activity) {
    return new CropPhotoResetClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onResetClick(view);
  }
}
