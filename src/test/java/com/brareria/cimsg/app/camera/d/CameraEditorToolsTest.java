/*
 * Exercises CameraEditorTools against the sticker database shipped in assets and a real
 * MyImageViewDrawableOverlay. Before each test the editor's static state is reset by reflection
 * and the database is copied again. The tests check the loaded sticker lists and the decoded
 * image, a copy with no external storage and a read error that must surface, a new sticker's
 * fitted placement, removal through the delete corner and clearStickers, drawing with alpha, and
 * touch selection and dragging. Overlay callbacks are recorded as strings in events so their order
 * can be asserted.
 */
package com.brareria.cimsg.app.camera.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brareria.cimsg.app.model.ToolItem;
import com.brareria.customview.MyImageViewDrawableOverlay;
import com.brareria.customview.OverlayItem;
import com.brareria.customview.TaggedOverlayItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraEditorToolsTest {
    /**
     * The colour at the centre of the shipped glasses_rectangle image; pixel checks compare
     * against it channel by channel.
     */
    static final int GLASSES_BLUE = Color.rgb(33, 150, 243);
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the overlay listener in callback order, and cleared where earlier events would get
     * in the way.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Each test has a new application and data folder: the editor's static state starts anew.
     */
    public static void resetStickerState() throws Exception {
        // The private static database field is read by reflection. It is closed before being
        // nulled, so no open database is carried over from an earlier test's data folder.
        Field database = CameraEditorTools.class.getDeclaredField("instance");
        database.setAccessible(true);
        if (database.get(null) != null) {
            ((ImageDatabase) database.get(null)).close();
        }
        database.set(null, null);
        // The five lists are static; the exact-list and size assertions need them empty before
        // each load.
        CameraEditorTools.clearStickers();
        for (List<ToolItem> list : List.of(CameraEditorTools.mustaches, CameraEditorTools.beards,
                CameraEditorTools.hairstyles, CameraEditorTools.glasses, CameraEditorTools.eyewear)) {
            list.clear();
        }
    }

    @Before
    public void setUp() throws Exception {
        resetStickerState();
        // Each test starts with a fresh copy of Images.db in the app's database path.
        CameraEditorTools.copyDatabaseFromAssets(context);
    }

    /**
     * Measured and laid out at a fixed square, so the overlay has a real size for addSticker to
     * fit the sticker into.
     */
    private MyImageViewDrawableOverlay overlay(int size) {
        MyImageViewDrawableOverlay overlay = new MyImageViewDrawableOverlay(context, null);
        overlay.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, size, size);
        overlay.setOnDrawableEventListener(new MyImageViewDrawableOverlay.DrawableEventListener() {
            public void onFocusChange(OverlayItem newFocus, OverlayItem oldFocus) {
                // Records only whether a sticker gained focus: "focus true" or "focus false".
                events.add("focus " + (newFocus != null));
            }

            public void onDrawableDown(OverlayItem item) {
                events.add("down");
            }

            public void onDrawableMove(OverlayItem item) {
                events.add("move");
            }

            public void onDrawableClick(OverlayItem item) {
                events.add("click");
            }

            public void onTagDelete(TaggedOverlayItem item) {
            }
        });
        return overlay;
    }

    private OverlayItem addGlasses(MyImageViewDrawableOverlay overlay) {
        // Loads the glasses list and adds its first entry, glasses_rectangle.
        CameraEditorTools.loadGlasses(context);
        return CameraEditorTools.addSticker(overlay, context, CameraEditorTools.glasses.get(0), null);
    }

    /**
     * A single-pointer event whose down time equals its event time, with meta state 0, sent
     * through normal dispatch so it reaches onTouchEvent.
     */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static List<String> names(List<ToolItem> items) {
        List<String> names = new ArrayList<>();
        for (ToolItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void stickerListsLoadFromTheShippedDatabase() {
        CameraEditorTools.loadGlasses(context);
        CameraEditorTools.loadHairstyles(context);
        CameraEditorTools.loadEyewear(context);
        CameraEditorTools.loadMustaches(context);
        CameraEditorTools.loadBeards(context);

        // Each list holds exactly the two entries in the shipped order, which only holds because
        // the lists start empty.
        assertEquals(List.of("glasses_rectangle", "glasses_ellipse"), names(CameraEditorTools.glasses));
        assertEquals(List.of("hairstyle_rectangle", "hairstyle_ellipse"), names(CameraEditorTools.hairstyles));
        assertEquals(List.of("eyewear_rectangle", "eyewear_ellipse"), names(CameraEditorTools.eyewear));
        assertEquals(List.of("mustache_rectangle", "mustache_ellipse"), names(CameraEditorTools.mustaches));
        assertEquals(List.of("beard_rectangle", "beard_ellipse"), names(CameraEditorTools.beards));

        ImageDatabase database = CameraEditorTools.getDatabaseFor(context);
        Bitmap sticker = database.getImageByName("glasses_rectangle");
        // The image is 120 by 60, so (60, 30) is its centre.
        assertEquals(120, sticker.getWidth());
        assertEquals(GLASSES_BLUE, sticker.getPixel(60, 30));
        // An unknown name gives null rather than an exception.
        assertNull(database.getImageByName("monocle"));
    }

    @Test
    public void theCopyNeedsNoExternalStorageAndAReadErrorReachesIt() throws Exception {
        // Removes the copy made in setUp; the assertion shows it existed, and the copy must then
        // run again.
        assertTrue(context.getDatabasePath("Images.db").delete());
        // Points external storage at a folder that does not exist, so the copy succeeds only if it
        // writes to the database path alone.
        ShadowEnvironment.setExternalStorageDirectory(new File(context.getCacheDir(), "no-card").toPath());

        CameraEditorTools.copyDatabaseFromAssets(context);
        CameraEditorTools.loadGlasses(context);
        assertEquals(2, CameraEditorTools.glasses.size());

        // A stream closed before use makes every read throw, and decrypt must pass that
        // IOException on.
        InputStream unreadable = new FileInputStream(context.getDatabasePath("Images.db"));
        unreadable.close();
        try {
            CameraEditorTools.decrypt(unreadable, new ByteArrayOutputStream());
            fail("the read error was swallowed");
        } catch (IOException expected) {
        }
    }

    @Test
    public void addStickerFitsTheViewAndDeleteAndClearRemoveIt() {
        MyImageViewDrawableOverlay overlay = overlay(100);
        OverlayItem sticker = addGlasses(overlay);

        // 120x60 does not fit in 100x100: it is scaled to half of the fitting size and centred.
        assertEquals(new RectF(25, 37, 75, 62), sticker.getBounds());
        // A new sticker starts selected and is the only one tracked.
        assertTrue(sticker.isSelected());
        assertEquals(List.of(sticker), CameraEditorTools.getStickers());

        // The point lies near the top-right corner (75, 37) of the bounds, about 14 pixels out
        // before padding; the test relies on it hitting the selected sticker's delete corner.
        touch(overlay, MotionEvent.ACTION_DOWN, 85, 27);
        assertTrue(CameraEditorTools.getStickers().isEmpty());

        addGlasses(overlay);
        addGlasses(overlay);
        // Clears two stickers at once, so clearStickers is tested apart from the touch deletion.
        CameraEditorTools.clearStickers();
        assertTrue(CameraEditorTools.getStickers().isEmpty());
    }

    @Test
    public void drawStickersPaintsThemWhereTheyStandWithTheirAlpha() {
        MyImageViewDrawableOverlay overlay = overlay(100);
        // Half alpha set on the drawable itself, which drawStickers must carry into the picture.
        addGlasses(overlay).getContent().setAlpha(128);
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

        // Paints onto a separate bitmap, not the overlay's own drawing.
        CameraEditorTools.drawStickers(new Canvas(picture), overlay);

        int inside = picture.getPixel(50, 50);
        // The tolerances allow for rounding when a half-transparent pixel is stored and read back.
        assertEquals(128, Color.alpha(inside), 2);
        assertEquals(Color.blue(GLASSES_BLUE), Color.blue(inside), 3);
        assertEquals(Color.red(GLASSES_BLUE), Color.red(inside), 3);
        // x 20 lies left of the bounds' left edge 25, so the pixel stays transparent.
        assertEquals(0, Color.alpha(picture.getPixel(20, 50)));
    }

    @Test
    public void touchesSelectAndDragStickers() {
        MyImageViewDrawableOverlay overlay = overlay(100);
        OverlayItem sticker = addGlasses(overlay);
        events.clear();

        // (5, 95) is outside the sticker: the selection is cleared ("focus false") and the touch
        // goes to the superclass.
        touch(overlay, MotionEvent.ACTION_DOWN, 5, 95);
        assertFalse(sticker.isSelected());
        touch(overlay, MotionEvent.ACTION_UP, 5, 95);

        // A hit on the centre gives "focus true" and "down", then the MOVE of (10, 5) gives
        // "move"; because it moved, UP gives no "click".
        touch(overlay, MotionEvent.ACTION_DOWN, 50, 50);
        touch(overlay, MotionEvent.ACTION_MOVE, 60, 55);
        touch(overlay, MotionEvent.ACTION_UP, 60, 55);

        assertTrue(sticker.isSelected());
        assertEquals(List.of("focus false", "focus true", "down", "move"), events);
        // (25, 37, 75, 62) shifted by (10, 5); the move reached the rectangle unscaled.
        assertEquals(new RectF(35, 42, 85, 67), sticker.getBounds());
        // The drag moved the same object in place; it was not replaced in the list.
        assertSame(sticker, CameraEditorTools.getStickers().get(0));
    }
}
