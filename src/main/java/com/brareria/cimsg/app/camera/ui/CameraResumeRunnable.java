/*
 * Runs CameraActivity.resumeCamera when posted or executed. create wraps one activity, and each
 * run call resumes that same activity's camera.
 */
package com.brareria.cimsg.app.camera.ui;

final class CameraResumeRunnable implements Runnable {
  private final CameraActivity activity;

  private CameraResumeRunnable(CameraActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(CameraActivity activity) {
    return new CameraResumeRunnable(activity);
  }

  @Override
  public void run() {
    activity.resumeCamera();
  }
}
