/*
 * Builds, through create, a listener bound to one CropActivity. It calls the same handler that
 * CropClickListener uses, so confirm and crop taps behave identically.
 */
package com.brareria.cimsg.app.camera.ui;

import android.view.View;

/**
 * Click listener that sends confirm clicks to CropActivity.onCropClick.
 */
final class CropPhotoConfirmClickListener implements View.OnClickListener {
  private final CropActivity activity;

  private CropPhotoConfirmClickListener(CropActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CropActivity activity) {
    return new CropPhotoConfirmClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onCropClick(view);
  }
}
