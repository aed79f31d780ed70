package com.brareria.cimsg.app.camera.ui;

import android.view.View;

/**
 * Click listener that sends confirm clicks to CropPhotoActivity.onConfirmClick.
 */
final class CropPhotoConfirmClickListener implements View.OnClickListener {
  private final CropPhotoActivity activity;

  private CropPhotoConfirmClickListener(CropPhotoActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CropPhotoActivity activity) {
    return new CropPhotoConfirmClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onConfirmClick(view);
  }
}
