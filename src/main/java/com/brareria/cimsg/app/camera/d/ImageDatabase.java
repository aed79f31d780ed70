/*
 * Reads named images of a given type from a SQLite table that stores them as blobs. Each query
 * first calls open(), which fetches the helper's writable database, then runs a LIKE query and
 * closes its cursor. The helper creates the table the first time the database is opened.
 */
package com.brareria.cimsg.app.camera.d;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ImageDatabase {

	private static String logTag = ImageDatabase.class.getName();
	
	public static Bitmap decodeBitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
	
	private SQLiteDatabase database;
	private final Context context;
	private DatabaseHelper helper;
	
	/**
	 * Schema version 1. An upgrade drops ImagesTable and recreates it empty, so any stored images
	 * are lost.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
            super(context, "Images.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	db.execSQL("CREATE TABLE ImagesTable ("
        			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
        			+ "image_name TEXT, " 
        			+ "image_type TEXT, " 
        			+ "image BLOB NOT NULL );" 
        		);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	db.execSQL("DROP TABLE IF EXISTS ImagesTable;");
        	onCreate(db);
        }
    }
	
	public ImageDatabase(Context context) {
		this.context = context;
		this.helper = new DatabaseHelper(this.context);
		
	}
	
	public ImageDatabase open() {
		this.database = helper.getWritableDatabase();
		return this;
	}
	
	/**
	 * Failures are logged, not thrown: a bad row is skipped, and a failed query returns the names
	 * gathered so far, possibly none. LIKE treats the type as a pattern, which SQLite matches
	 * case-insensitively for ASCII.
	 */
	public List<String> getImageNames(String imageType) {
		
		List<String> imageNames = new ArrayList<String>();
		
		try {
			this.open();
			Cursor cursor = this.database.rawQuery(
					"select * from ImagesTable where image_type like ?;", new String[]{String.valueOf(imageType)}
					);
			
			if (cursor.moveToFirst()) {
				do {
					try {
						String imageName = cursor.getString(cursor.getColumnIndex("image_name"));
						imageNames.add(imageName);
					} catch (Exception ex) {
						Log.e(logTag, "Error while retrieving the image name from DB", ex);
					}
					
				} while (cursor.moveToNext());
				cursor.close();
			} else {
				cursor.close();
			}
			
		} catch (Exception ex) {
			Log.e(logTag, "Error while retrieving the image list from DB", ex);
		}

		return imageNames;
	}

	/**
	 * Returns the image stored under the given name, or null if there is none.
	 */
	public Bitmap getImageByName(String imageName) {
		Bitmap bitmap = null;
		this.open();
		// Only the first matching row is used. Unlike getImageNames, a query error here reaches
		// the caller.
		Cursor cursor = this.database.rawQuery(
				"select * from ImagesTable where image_name like ?;", new String[]{String.valueOf(imageName)}
				);
		
		if (cursor.moveToFirst()) {
			byte[] blob = cursor.getBlob(cursor.getColumnIndex("image"));
			cursor.close();
			// decodeByteArray returns null for bytes it cannot decode, so a null result can also
			// mean an unreadable blob.
			bitmap = decodeBitmap(blob);
		} else {
			cursor.close();
		}
		
		
		return bitmap;
	}
	
	/**
	 * Closes the helper's database. A later query reopens it through open().
	 */
	public void close() {
		helper.close();
	}
	
}
