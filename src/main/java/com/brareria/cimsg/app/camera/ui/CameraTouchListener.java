/*
 * Passes preview touch events to CameraActivity.onPreviewTouch and returns its boolean unchanged.
 * The activity therefore decides whether each touch is consumed or left for other handlers.
 */
package com.brareria.cimsg.app.camera.ui;

import android.view.MotionEvent;
import android.view.View;

final class CameraTouchListener implements View.OnTouchListener {
  private final CameraActivity activity;

  private CameraTouchListener(CameraActivity activity) {
    this.activity = activity;
  }

  public static View.OnTouchListener create(CameraActivity activity) {
    return new CameraTouchListener(activity);
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return activity.onPreviewTouch(view, event);
  }
}
