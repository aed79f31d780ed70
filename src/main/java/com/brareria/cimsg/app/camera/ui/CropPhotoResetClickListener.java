/*
 * Gives a CropActivity a click listener built by the create factory. The listener holds the
 * activity reference and passes each clicked view directly to the restore handler.
 */
package com.brareria.cimsg.app.camera.ui;

import android.view.View;

/**
 * Click listener that sends reset clicks to CropActivity.onClickRestoreButton.
 */
final class CropPhotoResetClickListener implements View.OnClickListener {
  private final CropActivity activity;

  private CropPhotoResetClickListener(CropActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CropActivity activity) {
    return new CropPhotoResetClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onClickRestoreButton(view);
  }
}
