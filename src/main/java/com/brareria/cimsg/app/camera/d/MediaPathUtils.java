/*
 * Turns a content Uri into the file path stored in the media store DATA column, by media id,
 * through a CursorLoader, or by a direct query.
 */
package com.brareria.cimsg.app.camera.d;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

public class MediaPathUtils {
	
	@SuppressLint("NewApi")
	public static String getPathFromMediaId(Context ctx, Uri uri) {
		// Takes the text between the first and second colons as the id, so "image:42" gives "42".
		// The result is "" when no image row has that id.
		String id = uri.toString().split(":")[1];
		String[] selection = {MediaStore.Images.Media.DATA};

		// query the external image store by id
		Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, MediaStore.Images.Media._ID + "=?", new String[]{id}, null);
		int columnIndex = cursor.getColumnIndex(selection[0]);
		String imagePath = "";
		if (cursor.moveToFirst()) {
		    imagePath = cursor.getString(columnIndex);
		}
		cursor.close();
		
		return imagePath;
	}
	
	@SuppressLint("NewApi")
	public static String getPathFromUri(Context ctx, Uri intentData) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(ctx, intentData, proj, null, null, null);
		// loadInBackground runs the query on the calling thread. The result is null when no cursor
		// or no row comes back.
		Cursor cursor = loader.loadInBackground();
		String path = null;
		
		if (cursor != null) {
		    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    if (cursor.moveToFirst()) {
		        path = cursor.getString(column_index);
		    }
		    cursor.close();
		}
		
		return path;
	}
	
	public static String getDataPath(Context ctx, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// getColumnIndexOrThrow throws if the rows for this Uri lack the DATA column.
		Cursor cursor = ctx.getContentResolver().query(contentUri, proj, null, null, null);
		// null when no row matches.
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
		cursor.close();
        return path;
	}
	
}
