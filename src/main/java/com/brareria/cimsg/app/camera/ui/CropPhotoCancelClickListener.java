/*
 * Wraps a CropActivity in a click listener built through the create factory. The listener keeps
 * its activity for its whole life and hands the clicked view over unchanged on every tap.
 */
package com.brareria.cimsg.app.camera.ui;

import android.view.View;

/**
 * Click listener that sends cancel clicks to CropActivity.onCancel.
 */
final class CropPhotoCancelClickListener implements View.OnClickListener {
  private final CropActivity activity;

  private CropPhotoCancelClickListener(CropActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(CropActivity activity) {
    return new CropPhotoCancelClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onCancel(view);
  }
}
