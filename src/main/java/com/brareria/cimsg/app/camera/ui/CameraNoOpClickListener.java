/*
 * Shares one stateless listener: create returns the same object on every call, and each click goes
 * to the static CameraActivity.onBackgroundClick, keeping no activity.
 */
package com.brareria.cimsg.app.camera.ui;

import android.view.View;

final class CameraNoOpClickListener implements View.OnClickListener {
  private static final CameraNoOpClickListener INSTANCE = new CameraNoOpClickListener();

  private CameraNoOpClickListener() {

  }

  public static View.OnClickListener create() {
    return INSTANCE;
  }

  @Override
  public void onClick(View view) {
    CameraActivity.onBackgroundClick(view);
  }
}
