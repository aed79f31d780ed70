/*
 * Starts CropActivity through CameraSessionManager.openPhoto and checks what it returns. Confirm
 * saves a square crop to the croppedcache file and returns it with RESULT_OK; rotate turns the
 * picture first; drags resize or move the square inside the picture; reset and cancel undo
 * changes; and an unreadable file ends in an error toast. In the red-left, blue-right picture, the
 * colour at a point shows which part was kept.
 */
package com.brareria.cimsg.app.camera.ui;

import static com.brareria.cimsg.app.camera.d.CameraEditorToolsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brareria.cimsg.R;
import com.brareria.cimsg.StoragePaths;
import com.brareria.cimsg.app.camera.CameraSessionManager;
import com.brareria.cimsg.app.model.PhotoItem;
import com.brareria.crop.view.ImageCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    private CropActivity crop;
    private ImageCropView view;

    /**
     * A 200x100 picture: its left half red, its right half blue.
     */
    private static File redBluePicture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(bitmap).drawRect(100, 0, 200, 100, blue);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void open(File picture) {
        // A plain Activity is enough for openPhoto to start the crop from; the intent it records
        // is then used to build CropActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CameraSessionManager.getInstance().openPhoto(host, new PhotoItem(picture.getPath()), null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CameraSessionManager.REQUEST_CROP, started.requestCode);
        assertEquals(Uri.fromFile(picture), started.intent.getData());
        crop = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
        view = crop.findViewById(R.id.image);
    }

    private Bitmap confirm() {
        // The save runs as an AsyncTask. Running its work on the calling thread and then idling
        // the main looper lets it save, set the result and finish before the asserts run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        crop.findViewById(R.id.picked).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri saved = shadowOf(crop).getResultIntent().getData();
        assertEquals(Uri.parse("file://" + StoragePaths.rootDir + "/croppedcache"), saved);
        assertTrue(crop.isFinishing());
        return BitmapFactory.decodeFile(saved.getPath());
    }

    private static void assertRed(int pixel) {
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 50);
    }

    private static void assertBlue(int pixel) {
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
    }

    @Test
    public void openPhotoStartsTheCropAndConfirmSavesTheSquare() throws Exception {
        open(redBluePicture());

        Bitmap cropped = confirm();

        // With no drag, the crop is the largest centred square, picture columns 50 to 149, so its
        // left half is red and its right half blue.
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertRed(cropped.getPixel(25, 50));
        assertBlue(cropped.getPixel(75, 50));
    }

    @Test
    public void rotateTurnsThePictureAQuarterBeforeTheCrop() throws Exception {
        open(redBluePicture());

        crop.findViewById(R.id.rotate).performClick();
        Bitmap cropped = confirm();

        assertEquals(100, cropped.getWidth());
        // After the turn the picture is 100 wide and 200 tall with red above blue, which makes the
        // turn clockwise. The centred square takes rows 50 to 149, red on top and blue below.
        assertRed(cropped.getPixel(50, 25));
        assertBlue(cropped.getPixel(50, 75));
    }

    @Test
    public void dragsKeepTheSquareResetRestoresAndCancelReturnsNothing() throws Exception {
        open(redBluePicture());
        // The picture is fitted inside the view, so one picture pixel covers scale view pixels and
        // the view's centre is the picture's centre; the picture offsets below are multiplied by
        // scale.
        float scale = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
        float centreX = view.getWidth() / 2f;
        float centreY = view.getHeight() / 2f;

        // The press lands on the square's bottom-right corner, 50 picture pixels right of and
        // below the centre. Dragging it 20 to the left shrinks the square to 80, and the height
        // follows the width.
        touch(view, MotionEvent.ACTION_DOWN, centreX + 50 * scale, centreY + 50 * scale);
        touch(view, MotionEvent.ACTION_MOVE, centreX + 30 * scale, centreY + 50 * scale);
        assertTrue(view.isAdjusting());
        touch(view, MotionEvent.ACTION_UP, centreX + 30 * scale, centreY + 50 * scale);
        assertFalse(view.isAdjusting());
        assertEquals(80, view.getCroppedImage().getWidth());
        assertEquals(80, view.getCroppedImage().getHeight());

        // Dragged past the picture's left edge, the rectangle stops at it.
        touch(view, MotionEvent.ACTION_DOWN, centreX, centreY);
        // A press inside the square moves it at its 80-pixel size. With its left edge held at 0,
        // its last column, picture x 79, lies in the red half.
        touch(view, MotionEvent.ACTION_MOVE, centreX - 120 * scale, centreY);
        touch(view, MotionEvent.ACTION_UP, centreX - 120 * scale, centreY);
        assertEquals(80, view.getCroppedImage().getWidth());
        assertRed(view.getCroppedImage().getPixel(79, 40));

        crop.findViewById(R.id.reset).performClick();
        Bitmap restored = view.getCroppedImage();
        // Reset brings back the centred 100-pixel square, so pixel 55 is picture column 105, just
        // inside the blue half.
        assertEquals(100, restored.getWidth());
        assertBlue(restored.getPixel(55, 50));

        crop.findViewById(R.id.cancel).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertNull(shadowOf(crop).getResultIntent());
    }

    @Test
    public void aPictureThatCantBeReadEndsInTheCropError() throws Exception {
        // These bytes are not an image. The test expects the failure to show only once picked is
        // pressed, as the crop_image_error toast, with the activity left open.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.jpg");
        Files.write(junk.toPath(), "not a picture".getBytes());
        open(junk);

        crop.findViewById(R.id.picked).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(crop.getString(R.string.crop_image_error), message.getText().toString());
        assertFalse(crop.isFinishing());
    }
}
