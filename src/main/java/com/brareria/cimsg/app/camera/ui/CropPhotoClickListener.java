package com.brareria.cimsg.app.camera.ui;

import android.view.View;

/**
 * Despite its name, this listener calls CropPhotoActivity.onRotateClick.
 */
final class CropPhotoClickListener implements View.OnClickListener {
  private final CropPhotoActivity activity;

  private CropPhotoClickListener(CropPhotoActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CropPhotoActivity activity) {
    return new CropPhotoClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onRotateClick(view);
  }
}
