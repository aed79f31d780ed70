package com.brareria.cimsg.app.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brareria.cimsg.R;
import com.brareria.cimsg.StoragePaths;
import com.brareria.cimsg.activity.BaseActivity;
import com.brareria.cimsg.app.camera.d.CameraEditorTools;
import com.brareria.cimsg.app.camera.d.CameraEditorToolsTest;
import com.brareria.customview.OverlayItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoProcessActivityTest {
    /**
     * Expected colours at the centre of the sticker cells.
     */
    static final int EYEWEAR_GREEN = Color.rgb(46, 204, 113);
    static final int HAIRSTYLE_PURPLE = Color.rgb(142, 68, 173);
    private PhotoProcessActivity editor;

    /**
     * A solid red picture file.
     */
    public static Uri redPicture(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Compares each channel within a tolerance, since rendering and scaling can shift values by a
     * few units.
     */
    static void assertColour(int expected, int actual, int tolerance) {
        assertEquals(Color.red(expected), Color.red(actual), tolerance);
        assertEquals(Color.green(expected), Color.green(actual), tolerance);
        assertEquals(Color.blue(expected), Color.blue(actual), tolerance);
    }

    @Before
    public void openEditor() throws Exception {
        // The sticker list is static in CameraEditorTools, so stickers from an earlier test would
        // otherwise remain.
        CameraEditorToolsTest.resetStickerState();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoProcessActivity.class)
                .setData(redPicture("photo.png", 200, 200));
        editor = Robolectric.buildActivity(PhotoProcessActivity.class, intent).setup().get();
    }

    private ImageView cell(int position) {
        // The toolbar's first child holds one cell per sticker of the chosen category.
        return (ImageView) ((ViewGroup) editor.bottomToolBar.getChildAt(0)).getChildAt(position);
    }

    private static int colour(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int colour(OverlayItem sticker) {
        return ((BitmapDrawable) sticker.getContent()).getBitmap().getPixel(60, 30);
    }

    @Test
    public void showsThePhotoAndTheStickersOfEachCategory() {
        assertEquals(Color.RED, colour(editor.photoView));
        assertEquals(2, ((ViewGroup) editor.bottomToolBar.getChildAt(0)).getChildCount());
        assertEquals(EYEWEAR_GREEN, colour(cell(1)));

        editor.hairstylesBtn.performClick();
        assertEquals(HAIRSTYLE_PURPLE, colour(cell(0)));
        editor.sunglassesBtn.performClick();
        assertEquals(Color.rgb(33, 150, 243), colour(cell(0)));
        editor.eyewearBtn.performClick();
        assertEquals(EYEWEAR_GREEN, colour(cell(0)));
    }

    @Test
    public void pickingStickersAddsAndReplacesThemAndTheSeekBarSetsTransparency() {
        // A second sticker of the same category replaces the first: one sticker remains, it is a
        // new object, and it keeps the old bounds.
        cell(0).performClick();
        OverlayItem first = CameraEditorTools.getStickers().get(0);
        cell(1).performClick();

        assertEquals(1, CameraEditorTools.getStickers().size());
        OverlayItem second = CameraEditorTools.getStickers().get(0);
        assertNotSame(first, second);
        assertEquals(first.getBounds(), second.getBounds());

        // A sticker from another category is added beside the first rather than replacing it.
        editor.hairstylesBtn.performClick();
        cell(0).performClick();
        assertEquals(2, CameraEditorTools.getStickers().size());

        SeekBar seekBar = editor.findViewById(R.id.color_selector_alpha);
        // Progress 100 gives alpha 155, that is 255 - 100. It applies only to the newest sticker,
        // so the earlier one stays at 255.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 100, true);
        assertEquals(155, CameraEditorTools.getStickers().get(1).getContent().getAlpha());
        assertEquals(255, second.getContent().getAlpha());
    }

    @Test
    public void doneRendersPhotoAndStickersAndOpensTheFilterScreen() {
        // Runs the render task inline so its result is ready once the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        cell(0).performClick();

        editor.findViewById(R.id.title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoFilterActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(editor.getCacheDir(), "processedcache");
        assertEquals(Uri.fromFile(saved), next.getData());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The output is a square as wide as the screen. The corner shows the red photo, and the
        // centre is covered by the eyewear sticker.
        int size = editor.getResources().getDisplayMetrics().widthPixels;
        assertEquals(size, picture.getWidth());
        assertEquals(size, picture.getHeight());
        assertColour(Color.RED, picture.getPixel(5, 5), 8);
        assertColour(EYEWEAR_GREEN, picture.getPixel(size / 2, size / 2), 8);
    }

    @Test
    public void doneSavesWhenTheAdGateFails() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // BaseActivity leaves the ad helper unset when it can't be made.
        Field adHelper = BaseActivity.class.getDeclaredField("adHelper");
        adHelper.setAccessible(true);
        // With no helper, done must still save and reach the filter screen.
        adHelper.set(editor, null);

        editor.findViewById(R.id.title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoFilterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void nextSavesANewPictureAndClosesTheSession() throws Exception {
        Intent intent = new Intent(editor, PhotoFilterActivity.class).setData(redPicture("processed", 64, 64));
        PhotoFilterActivity filter = Robolectric.buildActivity(PhotoFilterActivity.class, intent).setup().get();
        File root = new File(StoragePaths.rootDir);
        // rootDir may already hold files from other tests, so the count is taken before. Next must
        // add exactly one CIMsg_*.jpg.
        int before = root.exists() ? root.list().length : 0;

        filter.findViewById(R.id.next).performClick();

        String[] names = root.list();
        assertEquals(before + 1, names.length);
        assertTrue(Arrays.stream(names).anyMatch(name -> name.startsWith("CIMsg_") && name.endsWith(".jpg")));
        assertTrue(filter.isFinishing());
        // Next also finishes the editor, ending the whole session.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void nextOnAPictureThatCantBeReadShowsTheErrorAndKeepsTheSession() {
        // No file exists at this path. Next must show the error and leave both screens open.
        Intent intent = new Intent(editor, PhotoFilterActivity.class).setData(Uri.parse("file:///missing/processed"));
        PhotoFilterActivity filter = Robolectric.buildActivity(PhotoFilterActivity.class, intent).setup().get();

        filter.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(filter.getString(R.string.processing_image_error), message.getText().toString());
        assertFalse(filter.isFinishing());
        assertFalse(editor.isFinishing());
    }
}
