/*
 * Drives CameraActivity under Robolectric with a back camera at id 0 and a front camera at id 1.
 * The tests check three paths: a capture is saved and handed to CropActivity, whose OK result
 * starts PhotoProcessActivity; a gallery tap on a DCIM/Camera picture also starts the crop; and
 * the flash, focus, grid and switch buttons act on the camera. CapturingCamera holds back the JPEG
 * callback so that the test supplies the picture bytes.
 */
package com.brareria.cimsg.app.camera.ui;

import static com.brareria.cimsg.app.camera.d.CameraEditorToolsTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.brareria.cimsg.R;
import com.brareria.cimsg.StoragePaths;
import com.brareria.cimsg.app.camera.CameraSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.CapturingCamera.class)
public class CameraActivityTest {

    /**
     * Robolectric's camera, keeping the JPEG callback for the test to hand its picture to.
     */
    @Implements(Camera.class)
    public static class CapturingCamera extends ShadowCamera {
        /**
         * This field is static because Robolectric creates the shadow, not the test. takePicture
         * sets it, and the test then calls it by hand with the bytes it wants saved.
         */
        static Camera.PictureCallback jpegCallback;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpegCallback = jpeg;
        }
    }

    private CameraActivity activity;

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * setup() runs the activity through create and resume, so activity.camera is already open when
     * each test starts; the camera infos therefore have to be added before it.
     */
    @Before
    public void openCameraScreen() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    /**
     * Checks that the next activity started for result is CropActivity, with request code
     * REQUEST_CROP and the picture's file URI as data. It returns the intent so a crop result can
     * be fed back against it.
     */
    private Intent assertCropStartedOn(File picture) {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(CameraSessionManager.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        return crop.intent;
    }

    @Test
    public void captureSavesTheJpegOpensTheCropAndItsResultOpensTheEditor() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        activity.findViewById(R.id.camera_capture).performClick();
        CapturingCamera.jpegCallback.onPictureTaken(jpeg.toByteArray(), activity.camera);

        // The saved file must equal the JPEG bytes exactly, so the activity is expected to write
        // the callback's data into StoragePaths.tempDir without re-encoding it.
        File[] saved = new File(StoragePaths.tempDir).listFiles();
        File picture = saved[saved.length - 1];
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(picture.toPath()));
        Intent crop = assertCropStartedOn(picture);

        // Fakes the crop's OK result with the croppedcache URI, which is the URI CropActivityTest
        // sees CropActivity return; the editor must receive that same URI.
        Uri cropped = Uri.parse("file://" + StoragePaths.rootDir + "/croppedcache");
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(cropped));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoProcessActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(cropped, editor.getData());
    }

    @Test
    public void galleryListsTheCameraFolderAndATapOpensTheCrop() throws Exception {
        // Only the two .jpg files should be listed. older gets a modified time of 1,000,000 ms and
        // newer 2,000,000 ms, and position 1 being older shows that the grid puts the newest
        // first.
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        folder.mkdirs();
        File older = new File(folder, "older.jpg");
        File newer = new File(folder, "newer.jpg");
        Files.write(older.toPath(), new byte[]{1});
        Files.write(newer.toPath(), new byte[]{2});
        Files.write(new File(folder, "notes.txt").toPath(), new byte[]{3});
        older.setLastModified(1000000L);
        newer.setLastModified(2000000L);

        activity.findViewById(R.id.camera_gallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        GridView albums = activity.findViewById(R.id.albums);
        assertEquals(2, albums.getAdapter().getCount());
        albums.performItemClick(null, 1, 1);
        assertCropStartedOn(older);
    }

    @Test
    public void flashSwitchGridAndFocusDriveTheCamera() {
        // The test edits this Parameters object in place and reads the flash modes back through
        // getParameters, so the shadow is taken to return the same object each time.
        Camera.Parameters parameters = activity.camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes("off", "auto", "on");
        shadowOf(parameters).setMaxNumFocusAreas(1);
        parameters.setFlashMode("off");
        View flash = activity.findViewById(R.id.camera_flash);
        flash.performClick();
        assertEquals("auto", activity.camera.getParameters().getFlashMode());
        flash.performClick();
        flash.performClick();
        assertEquals("off", activity.camera.getParameters().getFlashMode());

        View preview = activity.findViewById(R.id.camera_preview);
        // A tap at the preview's centre requests autofocus with one focus area. Focus areas use
        // camera coordinates from -1000 to 1000, so the centre is 0,0 and the area reaches 100 on
        // each side.
        touch(preview, MotionEvent.ACTION_DOWN, preview.getWidth() / 2f, preview.getHeight() / 2f);
        assertTrue(shadowOf(activity.camera).hasRequestedAutoFocus());
        assertEquals(new Rect(-100, -100, 100, 100), activity.camera.getParameters().getFocusAreas().get(0).rect);

        View grid = activity.findViewById(R.id.camera_grid);
        activity.findViewById(R.id.camera_grid_button).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        activity.findViewById(R.id.camera_grid_button).performClick();
        assertEquals(View.GONE, grid.getVisibility());

        View switchButton = activity.findViewById(R.id.camera_switch);
        // From the back camera, the switch opens id 1, the front one. Once the info list holds
        // only a front camera at id 0, there is no back camera to switch to, so the last opened id
        // stays 1.
        switchButton.performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        switchButton.performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }
}
