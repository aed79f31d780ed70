/*
 * Builds, through create, a click listener tied to one CropActivity. Each tap passes the clicked
 * view to the activity's rotate handler without changing it.
 */
package com.brareria.cimsg.app.camera.ui;

import android.view.View;

/**
 * Click listener that sends rotate clicks to CropActivity.onRotateClick.
 */
final class CropPhotoRotateClickListener implements View.OnClickListener {
  private final CropActivity activity;

  private CropPhotoRotateClickListener(CropActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CropActivity activity) {
    return new CropPhotoRotateClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onRotateClick(view);
  }
}
