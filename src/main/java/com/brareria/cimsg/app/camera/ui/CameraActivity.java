/*
 * Holds an android.hardware.Camera only between onResume and onPause, and starts its preview
 * through resumeCamera. Both openCamera and surfaceCreated call resumeCamera, so the preview
 * begins whichever of the camera and the surface is ready second. Each control gets a listener
 * built around this activity, and the handlers below act on the shared camera field, which is null
 * whenever no camera is open. A capture is written to a file and passed to CameraSessionManager,
 * whose crop request comes back here under REQUEST_CROP.
 */
package com.brareria.cimsg.app.camera.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brareria.cimsg.R;
import com.brareria.cimsg.StoragePaths;
import com.brareria.cimsg.activity.BaseActivity;
import com.brareria.cimsg.app.camera.CameraSessionManager;
import com.brareria.cimsg.app.camera.c.AlbumFragment;
import com.brareria.cimsg.app.camera.d.CameraBackendApi9;
import com.brareria.cimsg.app.camera.d.CameraManager;
import com.brareria.cimsg.app.model.PhotoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The launcher: the camera preview with its controls. A capture and a picture picked in the album
 * both open the crop screen, and the crop's result opens the editor.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PictureCallback {
    /**
     * Side of the square focus area in the camera's -1000 to 1000 space, so 200 is a tenth of the
     * preview's width or height.
     */
    private static final int FOCUS_AREA_SIZE = 200;

    /**
     * Null when released or when no camera id was found; each handler that uses it checks for null
     * first.
     */
    Camera camera;
    private CameraManager cameraManager;
    /**
     * The lens to open next; it is kept across pause and resume, so the last switch holds.
     */
    private int facing;
    private SurfaceHolder holder;
    /**
     * Set and cleared by the surface callbacks; together with camera it gates resumeCamera.
     */
    private boolean surfaceReady;
    private View grid;
    private Button flashButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        cameraManager = new CameraManager(this);
        // Prefers the back lens and falls back to the front one.
        facing = cameraManager.hasBackCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;

        SurfaceView preview = findViewById(R.id.camera_preview);
        holder = preview.getHolder();
        // The surface callbacks drive surfaceReady, so the preview starts in whichever order the
        // camera and the surface arrive.
        holder.addCallback(this);
        preview.setOnTouchListener(CameraTouchListener.create(this));
        grid = findViewById(R.id.camera_grid);
        flashButton = findViewById(R.id.camera_flash);
        flashButton.setOnClickListener(CameraFlashClickListener.create(this));
        findViewById(R.id.camera_capture).setOnClickListener(CameraCaptureClickListener.create(this));
        findViewById(R.id.camera_switch).setOnClickListener(CameraSwitchClickListener.create(this));
        findViewById(R.id.camera_grid_button).setOnClickListener(CameraGridClickListener.create(this));
        findViewById(R.id.camera_gallery).setOnClickListener(CameraGalleryClickListener.create(this));
        findViewById(R.id.camera_settings).setOnClickListener(CameraSettingsClickListener.create(this));
        findViewById(R.id.camera_back).setOnClickListener(CameraBackClickListener.create(this));
        findViewById(R.id.camera_controls).setOnClickListener(CameraNoOpClickListener.create());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening here and releasing in onPause means the camera is held only while this screen is
        // in front.
        openCamera();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        // An id of -1 opens nothing and leaves camera null, so the controls that need it do
        // nothing.
        int id = CameraBackendApi9.findCameraId(facing);
        if (id != -1) {
            camera = cameraManager.openCamera(id);
            // If the surface already exists the preview starts now; otherwise surfaceCreated
            // starts it later.
            resumeCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before release, then the field is cleared so the null checks
            // treat the camera as gone.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Starts the preview once both the camera and the preview surface are there.
     */
    void resumeCamera() {
        if (camera != null && surfaceReady) {
            try {
                // The preview needs its display surface set before it starts; a failure is only
                // logged.
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error while starting the camera preview", e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        resumeCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera itself stays open here; onPause releases it.
        surfaceReady = false;
    }

    void onCaptureClick(View view) {
        if (camera != null) {
            // Only the JPEG callback is given, so onPictureTaken receives the compressed bytes.
            camera.takePicture(null, null, this);
        }
    }

    /**
     * Saves the JPEG into the temporary folder and opens it on the crop screen.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        File file = new File(StoragePaths.tempDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The folder is made first, since FileOutputStream does not create missing directories.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error while saving the picture", e);
            toast(getString(R.string.processing_image_error), Toast.LENGTH_LONG);
            // On a failed write the crop screen is not opened.
            return;
        }
        // The crop's result comes back to onActivityResult under REQUEST_CROP.
        CameraSessionManager.getInstance().openPhoto(this, new PhotoItem(file.getPath()), null);
        // Taking a picture stops the preview.
        findViewById(R.id.camera_preview).post(CameraResumeRunnable.create(this));
    }

    /**
     * Steps to the next flash mode that the camera supports.
     */
    void onFlashButtonClicked(View view) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && !modes.isEmpty()) {
            // Steps to the next entry and wraps around: with modes [off, on, auto] and current
            // auto, (2 + 1) % 3 picks off; a current mode not in the list gives indexOf -1, which
            // starts at the first entry.
            String mode = modes.get((modes.indexOf(parameters.getFlashMode()) + 1) % modes.size());
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            flashButton.setText(getString(R.string.camera_flash_mode, mode));
        }
    }

    void onSwitchCameraClick(View view) {
        // Switching needs both lenses; otherwise the click does nothing.
        if (cameraManager.hasBackCamera() && cameraManager.hasFrontCamera()) {
            facing = facing == Camera.CameraInfo.CAMERA_FACING_BACK
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            // The open camera is released before the other lens opens; the surface stays ready, so
            // openCamera restarts the preview at once.
            releaseCamera();
            openCamera();
        }
    }

    void onGridClick(View view) {
        grid.setVisibility(grid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the album over the pictures in the device's camera folder, newest first.
     */
    void onGalleryClick(View view) {
        // listFiles gives null when the folder is missing or can't be listed, which leaves the
        // album empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
        if (files != null) {
            // Sorted by modification time, newest first, before the filter below.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                // Lowercasing lets names such as .JPG match; only jpg, jpeg and png endings pass.
                if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
                    photos.add(new PhotoItem(file.getPath()));
                }
            }
        }
        // Put on the back stack, so Back closes the album and returns to the preview.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.album_container, AlbumFragment.newInstance(photos))
                .addToBackStack(null)
                .commit();
    }

    void onSettingsClick(View view) {
        // Opens the system page for this app's details.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null)));
    }

    void onBackClick(View view) {
        finish();
    }

    /**
     * Clicks on the control panel stop here, so that they do not reach the preview.
     */
    static void onBackgroundClick(View view) {
    }

    /**
     * A touch on the preview asks the camera to focus on that area.
     */
    boolean onPreviewTouch(View view, MotionEvent event) {
        if (camera == null) {
            return false;
        }
        // Only the first touch of a gesture sets focus, yet every event is consumed while a camera
        // is open.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The focus area is in the camera's coordinates, -1000 to 1000 across the preview.
            int x = (int) (event.getX() / view.getWidth() * 2000 - 1000);
            int y = (int) (event.getY() / view.getHeight() * 2000 - 1000);
            // The square is clamped to stay inside -1000 to 1000: a touch at the left edge gives x
            // = -1000, so left = max(-1000, -1100) = -1000 and the area spans -1000 to -800.
            int left = Math.max(-1000, Math.min(1000 - FOCUS_AREA_SIZE, x - FOCUS_AREA_SIZE / 2));
            int top = Math.max(-1000, Math.min(1000 - FOCUS_AREA_SIZE, y - FOCUS_AREA_SIZE / 2));
            Camera.Parameters parameters = camera.getParameters();
            // A camera with no focus areas skips the area but still runs autofocus.
            if (parameters.getMaxNumFocusAreas() > 0) {
                Rect area = new Rect(left, top, left + FOCUS_AREA_SIZE, top + FOCUS_AREA_SIZE);
                // 1000 is the top of the Camera.Area weight range.
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
                camera.setParameters(parameters);
            }
            // No callback is given, so the outcome of focusing is not used.
            camera.autoFocus(null);
        }
        return true;
    }

    /**
     * The crop's result opens the editor on the cropped picture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop, or a result without data, opens nothing.
        if (requestCode == CameraSessionManager.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            // The cropped picture's URI becomes the editor's data.
            startActivity(new Intent(this, PhotoProcessActivity.class).setData(data.getData()));
        }
    }
}
