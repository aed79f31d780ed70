package com.brareria.appkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads pictures from URIs and saves bitmaps to files.
 */
public class BitmapUtils {
    /**
     * Smallest the thumbnail's longest side may get. The sample size keeps doubling only while the
     * halved side would still reach this.
     */
    private static final int THUMBNAIL_SIZE = 256;

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * The picture at the URI, or null when it can't be read.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri) {
        return decodeBitmap(context, uri, 1);
    }

    /**
     * The decoder keeps one pixel in sampleSize each way, so 4 gives a quarter of the width and
     * height.
     */
    private static Bitmap decodeBitmap(Context context, Uri uri, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Decodes a small copy of the picture in the background and hands it to the callback on the
     * main thread.
     */
    public static void loadThumbnailAsync(final Context context, final Uri uri, final BitmapCallback callback) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // Reads only the size; no pixels are decoded here.
                bounds.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                } catch (IOException | RuntimeException e) {
                    return null;
                }
                int sampleSize = 1;
                // Example: a 3000-pixel side gives 1500, 750 and 375 at samples 2, 4 and 8; 16
                // would give 187, so the sample is 8. Unread bounds stay negative, so the sample
                // stays 1.
                while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= THUMBNAIL_SIZE) {
                    sampleSize *= 2;
                }
                return decodeBitmap(context, uri, sampleSize);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The bitmap is null when the picture could not be read.
                callback.onBitmapLoaded(bitmap);
            }
        }.execute();
    }

    /**
     * Saves the bitmap as a JPEG file at path, making its folder; addToGallery also tells the media
     * scanner about the new file.
     */
    public static void saveBitmap(Context context, String path, boolean addToGallery, Bitmap bitmap) throws IOException {
        File file = new File(path);
        // path must have a folder part, or getParentFile gives null.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // compress reports failure by returning false, so that is turned into an exception
            // here.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                throw new IOException("Could not write " + path);
            }
        }
        if (addToGallery) {
            // Runs after the stream is closed, so the scanner sees the whole file.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }
}
