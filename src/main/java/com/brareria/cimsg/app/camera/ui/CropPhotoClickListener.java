package com.brareria.cimsg.app.camera.ui;

import android.view.View;

/**
 * Despite its name, this listener calls CropActivity.onRotateClick.
 */
final class CropPhotoClickListener implements View.OnClickListener {
  private final CropActivity activity;

  private CropPhotoClickListener(CropActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CropActivity activity) {
    return new CropPhotoClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onRotateClick(view);
  }
}
