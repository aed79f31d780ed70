/*
 * Lets the user choose a crop region on the image named by the launching intent's data URI, then
 * saves the cropped bitmap to a fixed "croppedcache" file under the storage root and returns that
 * file URI as an OK result. When the view supplies crop info and the image path is known, the crop
 * is taken from the source file inside an AsyncTask, which shows a progress dialog before the work
 * and dismisses it afterwards. Otherwise the view's own cropped bitmap is saved on the calling
 * thread. Click listeners built by factory classes route taps to the package-visible handlers.
 */
package com.brareria.cimsg.app.camera.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brareria.appkit.BitmapUtils;
import com.brareria.appkit.StorageHelper;
import com.brareria.cimsg.R;
import com.brareria.cimsg.activity.BaseActivity;
import com.brareria.crop.model.CropInfo;
import com.brareria.crop.view.ImageCropView;

public class CropActivity extends BaseActivity {
	private ImageCropView cropView;
	private float[] initialRect;
	CropInfo cropInfo = null;
	String imagePath = null;

	/**
	 * Fallback path that does the work on the calling thread, so the progress dialog is shown and
	 * dismissed within this one call. If the view returns a null bitmap, nothing is saved and the
	 * activity stays open with no result set.
	 */
	private void saveCroppedImage() {
		try {
			showProgressDialog(getString(R.string.processing_image));
			Bitmap bmp = cropView.getCroppedImage();

			if (bmp != null) {
				BitmapUtils.saveBitmap(this, StorageHelper.getInstance().getRootPath() + "/croppedcache", false, bmp);
				Intent picked = new Intent();
				picked.setData(Uri.parse("file://" + StorageHelper.getInstance().getRootPath() + "/croppedcache"));
				setResult(Activity.RESULT_OK, picked);
				finish();
			}
		} catch (Exception e) {
			Log.e("CropActivity", "Error while saving image", e);
			toast(getString(R.string.crop_image_error), Toast.LENGTH_LONG);
		} finally {
			dismissProgressDialog();
		}
	}

	final void onCancel(View v) {
		finish();
	}

	/**
	 * Returns true when either the width or the height of the displayed bitmap reaches the given
	 * value. For example, a 1:1 check with a 40x0 bitmap passes because 40 >= 1.
	 */
	private boolean isLargerThan(int widthRatio, int heightRatio) {
		int w = cropView.getViewBitmap().getWidth();
		int h = cropView.getViewBitmap().getHeight();
		return (w >= widthRatio || h >= heightRatio);
	}

	private void cropImage() {
		cropInfo = cropView.getCropInfo();

		// Crop from the original file when possible, otherwise use the view's bitmap
		if (cropInfo != null && imagePath != null) {
			new CropTask().execute();
		} else {
			saveCroppedImage();
		}
	}

	public void onClickRestoreButton(View v) {
		cropView.restoreCropRect(initialRect);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);

		cropView = findViewById(R.id.image);
		Uri imageUri = getIntent().getData();
		Log.i("CropActivity", "uri = " + imageUri);
		// Stored so that CropTask can crop from the file itself rather than from the view's
		// bitmap.
		imagePath = imageUri.getPath();
		cropView.setImageFilePath(imageUri.getPath());
		cropView.setAspectRatio(1, 1);

		findViewById(R.id.ratio11btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("CropActivity", "click 1 : 1");

				if (isLargerThan(1, 1)) {
					cropView.setAspectRatio(1, 1);
				} else
					Toast.makeText(CropActivity.this, R.string.crop_image_error, Toast.LENGTH_SHORT).show();
			}
		});

		findViewById(R.id.cancel).setOnClickListener(this::onCancel);
		findViewById(R.id.picked).setOnClickListener(CropClickListener.create(this));
		findViewById(R.id.rotate).setOnClickListener(CropPhotoRotateClickListener.create(this));
		findViewById(R.id.reset).setOnClickListener(CropPhotoResetClickListener.create(this));
	}

	final void onCropClick(View v) {
		// Taps are ignored while the view reports it is still adjusting, so the crop is never
		// taken in the middle of an adjustment.
		if (!cropView.isAdjusting())
			cropImage();
	}

	final void onRotateClick(View v) {
		cropView.rotateImage();
	}

	private class CropTask extends AsyncTask<Void, Void, String> {
		protected String cropAndSave(Void... params) {

			try {
				// The crop info taken from the view is applied to the image at imagePath, the path
				// set in onCreate.
				Bitmap cropBitmap = cropInfo.getCroppedBitmap(imagePath);

				if (cropBitmap != null) {
					BitmapUtils.saveBitmap(CropActivity.this, StorageHelper.getInstance().getRootPath() + "/croppedcache", false, cropBitmap);
					Intent picked = new Intent();
					picked.setData(Uri.parse("file://" + StorageHelper.getInstance().getRootPath() + "/croppedcache"));
					setResult(Activity.RESULT_OK, picked);
					finish();
				}
			} catch (Exception e) {
				Log.e("CropActivity", "Error while saving image", e);
				toast(getString(R.string.crop_image_error), Toast.LENGTH_LONG);
			}
			// This value only reaches onPostExecute, and finishCrop uses it for nothing beyond
			// passing it to super.
			return "done";
		}

		protected void finishCrop(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground returns, even when the crop failed. It
			// pairs with the dialog shown in onPreExecute.
			dismissProgressDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			return cropAndSave(params);
		}

		@Override
		protected void onPostExecute(String result) {
			finishCrop(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(getString(R.string.processing_image));
		}
	}
}
