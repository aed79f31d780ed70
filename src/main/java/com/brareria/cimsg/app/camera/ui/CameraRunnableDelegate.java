package com.brareria.cimsg.app.camera.ui;

/**
 * Runnable that calls CameraActivity.resumeCamera when it is run.
 */
final class CameraRunnableDelegate implements Runnable {
  private final CameraActivity activity;

  private CameraRunnableDelegate(CameraActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(CameraActivity activity) {
    return new CameraRunnableDelegate(activity);
  }

  @Override
  public void run() {
    activity.resumeCamera();
  }
}
