/*
 * Sends next-button clicks to PhotoFilterActivity.onNextClick. create wraps one activity, and each
 * click forwards the tapped view to that activity.
 */
package com.brareria.cimsg.app.camera.ui;

import android.view.View;

final class PhotoFilterClickListener implements View.OnClickListener {
  private final PhotoFilterActivity activity;

  private PhotoFilterClickListener(PhotoFilterActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(PhotoFilterActivity activity) {
    return new PhotoFilterClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onNextClick(view);
  }
}
