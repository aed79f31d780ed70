package com.brareria.cimsg.app.camera.ui;

import android.view.View;

/**
 * Click listener that sends cancel clicks to CropPhotoActivity.onCancelClick.
 */
final class CropPhotoCancelClickListener implements View.OnClickListener {
  private final CropPhotoActivity activity;

  private CropPhotoCancelClickListener(CropPhotoActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CropPhotoActivity activity) {
    return new CropPhotoCancelClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onCancelClick(view);
  }
}
