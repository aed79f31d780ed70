/*
 * Checks that both path lookups in MediaPathUtils give null for a content URI whose provider
 * returns no rows, using a provider defined here in place of the media store.
 */
package com.brareria.cimsg.app.camera.d;

import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaPathUtilsTest {

    /**
     * A media store that holds no pictures.
     */
    public static class EmptyMedia extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Whatever the URI, selection or order, the answer is a cursor with only the DATA column
         * and no rows.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aUriWithNoRowHasNoPath() {
        // Registers EmptyMedia for the authority media.empty so the URI below resolves to it; the
        // provider ignores the id 7 in the path.
        Robolectric.setupContentProvider(EmptyMedia.class, "media.empty");
        Uri uri = Uri.parse("content://media.empty/images/7");

        assertNull(MediaPathUtils.getPathFromUri(RuntimeEnvironment.getApplication(), uri));
        assertNull(MediaPathUtils.getDataPath(RuntimeEnvironment.getApplication(), uri));
    }
}
