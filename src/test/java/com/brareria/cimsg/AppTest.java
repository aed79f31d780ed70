/*
 * Boots the manifest's CIMsgApp under Robolectric and checks what it sets up: an initialised
 * ImageLoader with an LRU disk cache, and analytics events that reach the FirebaseAnalytics log. A
 * minimal BaseActivity subclass then shows the progress dialog, the toast helper and the title
 * bar's left button at work.
 */
package com.brareria.cimsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.brareria.cimsg.activity.BaseActivity;
import com.brareria.cimsg.dialog.ProgressDialog2;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Inflates only the title bar layout, so the left button BaseActivity finds is the one in
     * view_title_bar.
     */
    public static class TitledActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.view_title_bar);
        }
    }

    @Test
    public void applicationSetsUpImageLoaderAndAnalytics() {
        CIMsgApp app = (CIMsgApp) RuntimeEnvironment.getApplication();
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(ImageLoader.getInstance().getDiskCache() instanceof LruDiskCache);

        // The label is the text the log check below looks for.
        app.trackEvent(1000, "Opened camera");

        // ShadowLog captures android.util.Log calls; one message must carry both the event name
        // and the label.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.contains("select_content") && log.msg.contains("Opened camera")));
    }

    @Test
    public void baseActivityWiresTitleBarDialogsAndToasts() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();

        activity.showProgressDialog("Working");
        // Runs anything posted to the main looper, so the dialog is shown before the check.
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog2 dialog = (ProgressDialog2) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message view shows the text passed to showProgressDialog.
        assertEquals("Working", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        activity.dismissProgressDialog();
        // Idles again so the dismissal takes effect before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        activity.toast("Saved", Toast.LENGTH_SHORT);
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the text from the toast's own view, since ShadowToast records the latest toast
        // shown.
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("Saved", toastText.getText().toString());

        // performClick runs the listener synchronously; the left button finishes the activity.
        activity.findViewById(R.id.title_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
