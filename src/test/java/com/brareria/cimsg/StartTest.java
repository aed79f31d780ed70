/*
 * Finds the launcher activity through the package manager's launch intent and runs it through its
 * full start-up, with the main looper idled. The decor view tree is then turned into indented text
 * lines, which are printed and searched, and drawn into a bitmap that is written as a PNG. The
 * assertions come last, so the listing and the picture are produced before they are checked.
 */
package com.brareria.cimsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareria.cimsg.app.camera.ui.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: boots the app as Android does (the manifest's application, then its
 * MAIN/LAUNCHER activity), prints the screen's visible views and saves a picture of the screen to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Depth-first, parent before children, two spaces deeper per level. A view that is not shown
     * is skipped together with its whole subtree, and each line is the class's simple name, then
     * "#" and the id name, then the text in quotes.
     */
    private static void describe(View view, String indent, List<String> lines) {
        if (!view.isShown()) {
            return;
        }
        // Views with no id (a negative id) or id 0 get no id part.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        lines.add(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ", lines);
            }
        }
    }

    @Test
    public void bootsTheLauncher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CIMsgApp);
        // The component's class name is loaded by reflection and checked to be an Activity
        // subclass.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The launch intent is passed on, so the activity sees the intent Android would give it,
        // and setup takes it to the resumed, visible state.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        List<String> lines = new ArrayList<>();
        describe(screen, "", lines);
        System.out.println(String.join("\n", lines));
        // Sized from the laid-out decor view; Bitmap.createBitmap rejects a zero width or height.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream needs the target directory to exist. The try-with-resources closes the
        // stream even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals(CameraActivity.class, launcher);
        // Matches the line format from describe: the id name followed by the quoted text.
        assertTrue(lines.stream().anyMatch(line -> line.contains("#camera_capture \"Capture\"")));
    }
}
