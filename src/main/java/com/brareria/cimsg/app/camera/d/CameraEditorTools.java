package com.brareria.cimsg.app.camera.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brareria.cimsg.CIMsgApp;
import com.brareria.cimsg.R;
import com.brareria.cimsg.app.model.ToolItem;
import com.brareria.customview.MyImageViewDrawableOverlay;
import com.brareria.customview.OverlayItem;
import com.brareria.customview.TaggedOverlayItem;
import com.brareria.customview.shadow.BlurredShadowDrawable;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers for the sticker editor. They load sticker catalogues from the image database,
 * place and draw stickers, and stream files through AES.
 */
public class CameraEditorTools {
	
	/**
	 * One shared ImageDatabase, created by whichever getter runs first and bound to that call's
	 * context.
	 */
	private static ImageDatabase instance;
	private static String logTag = CameraEditorTools.class.getName();
	
	public static List<ToolItem> mustaches = new ArrayList<ToolItem>();
	/**
	 * Copy-on-write lets drawStickers iterate while onDelete removes items, without
	 * ConcurrentModificationException.
	 */
	private static List<OverlayItem> stickerViews = new CopyOnWriteArrayList<OverlayItem>();
	public static List<ToolItem> beards = new ArrayList<ToolItem>();
	public static List<ToolItem> hairstyles = new ArrayList<ToolItem>();
	public static List<ToolItem> glasses = new ArrayList<ToolItem>();
	public static List<ToolItem> eyewear = new ArrayList<ToolItem>();
	
	/**
	 * Rescales a width from the current screen width to a 1242 px reference. For example, 300 on a
	 * 1080 px screen gives (int)(300 * 1242 / 1080) = 345. A width of 0 or less falls back to the
	 * app's screen width.
	 */
	public static int scaleToWidth(float widthPx, float currentWidth) {
		float referenceWidth = 1242.0f;
		if (currentWidth <= 0.0f) {
			currentWidth = CIMsgApp.getInstance().getScreenWidth();
		}
		return (int)(widthPx * (referenceWidth / currentWidth));
	}
	
	private static String databasePath = "database/Images.db";
	// AES-128 key placeholder; replace with the real 16-byte key
	private static final byte[] cipherKey = new byte[16];
	
	public static ImageDatabase getDatabase() {
		if (instance == null) {
			instance = new ImageDatabase(CIMsgApp.getInstance().getBaseContext());
		}
		
		return instance;
	}
	
	/**
	 * Shares the instance with getDatabase; ctx is only used when no instance exists yet.
	 */
	public static ImageDatabase getDatabaseFor(Context ctx) {
		if (instance == null) {
			instance = new ImageDatabase(ctx);
		}
		
		return instance;
	}
	
	/**
	 * Load an Overlay item on the given MyImageViewDrawableOverlay representing a toolItem.
	 * @param imageView
	 * @param ctx
	 * @param toolItem
	 */
	public static OverlayItem addSticker(final ImageViewTouch imageView, Context ctx, ToolItem toolItem, RectF dimen) {
		// imageView is cast to MyImageViewDrawableOverlay without a check. Returns null when no
		// bitmap loads. Otherwise the sticker is added, selected and recorded in stickerViews.
		Bitmap bitmap = null;
		final OverlayItem stickerView;
		
		Log.i(logTag, "Loading sticker: " + toolItem);
		
		if (toolItem.isResource()) {
			bitmap = BitmapFactory.decodeResource(ctx.getResources(), toolItem.getResourceId());
		} else {
			bitmap = getDatabase().getImageByName(toolItem.getImageName());
		}
		
		if (bitmap != null) {
			
			BlurredShadowDrawable drawable = new BlurredShadowDrawable(ctx.getResources(), bitmap);
			drawable.setAntiAlias(true);
			float offset = 30f;
			drawable.setOffset(offset, offset);
			
			// the overlay item
			stickerView = new OverlayItem(imageView, R.style.AppTheme, drawable);
			stickerView.setPadding(10);
			
			stickerView.setStickerViewListener(new OverlayItem.StickerViewListener() {
				@Override
				public void onDelete() {
					((MyImageViewDrawableOverlay) imageView).removeHighlightView(stickerView);
					// Removing it here also stops drawStickers from painting it.
					stickerViews.remove(stickerView);
					imageView.invalidate();
				}
			});
			
			Matrix tr = imageView.getImageViewMatrix();
	        
	        int cw   = imageView.getWidth();
	        int ch   = imageView.getHeight();
	        int dw   = (int) drawable.getShadowWidth();
	        int dh   = (int) drawable.getShadowHeight();
	        
	        RectF rect = null;
	        // Only stickers larger than the view's shorter side are shrunk; smaller ones keep
	        // their natural size.
	        if (Math.max(dw, dh) > Math.min(imageView.getWidth(), imageView.getHeight())) {
	        	// The smaller of the width and height ratios makes the whole sticker fit, and it
	        	// is then halved. For example, an 800x400 drawable in a 600x1000 view gets scale
	        	// min(0.75, 2.5) = 0.75 and becomes 300x150.
	        	float scale = (float)imageView.getWidth() / (float)dw;
	        	if (!(scale < (float)imageView.getHeight() / (float)dh)) {
	        		scale = (float)imageView.getHeight() / (float)dh;
	        	}
	        	
	        	dw = (int)((float)dw * (scale / 2.0f));
	        	dh = (int)((float)dh * (scale / 2.0f));
	        	
	        	// center the scaled sticker in the view
	        	int rw = imageView.getWidth();
	        	int rh = imageView.getHeight();
	        	// Integer halves make the rect dw or dw-1 wide, so the inset moves each edge by at
	        	// most half a pixel.
	        	rect = new RectF(rw/2 - dw/2, rh/2 - dh/2, rw/2 + dw/2, rh/2 + dh/2);
	        	rect.inset((rect.width() - dw)/2, (rect.height() - dh)/2);
	        }
	        
	        int left;
	        int top;
	        
	        // A shrunk sticker takes the corner of the centred rect; otherwise the unscaled
	        // sticker is centred in the view.
	        if (rect != null) {
	        	left = (int)rect.left;
	        	top  = (int)rect.top;
	        } else {
	        	left = (cw - dw) / 2;
	        	top  = (ch - dh) / 2;
	        }
	        
	        // add the sticker to the center of the current visible image
	        
	        Matrix inverted = new Matrix(tr);
	        // Maps view coordinates back to image coordinates. If tr cannot be inverted, invert
	        // returns false and the copy stays equal to tr.
	        inverted.invert(inverted);
	        
	        float pts[] = {left, top, left + dw, top + dh};
			// Only scale and translation are applied here; rotation and skew in the matrix are
			// ignored.
			MatrixUtils.mapPoints(inverted, pts);
			
			// A caller's dimen is kept unless its aspect ratio differs from the sticker's by more
			// than 20% of dimen's ratio. For example, dimen 200x100 has ratio 2, and a 300x300
			// sticker gives |1 - 2| / 2 = 0.5, so dimen is replaced.
			if (dimen != null) {
				float sizeConstraint = Math.abs((dimen.right - dimen.left) / (dimen.bottom - dimen.top));
				float targetScale = Math.abs(((float) dw / dh) - sizeConstraint);
				targetScale /= sizeConstraint;
				if (targetScale > 0.2) {
					dimen = new RectF(pts[0], pts[1], pts[2], pts[3]);
				}
			} else {
				dimen = new RectF(pts[0], pts[1], pts[2], pts[3]);
			}
			
			stickerView.setup(ctx, tr, new Rect(0, 0, cw, ch), dimen, false);

	        ((MyImageViewDrawableOverlay)imageView).addHighlightView(stickerView);
	        ((MyImageViewDrawableOverlay)imageView).setSelectedHighlightView(stickerView);
			stickerViews.add(stickerView);
		} else {
			Log.e(logTag, "Error while loading sticker: " + toolItem);
			stickerView = null;
		}
		
		return stickerView;
	}
	
	/**
	 * The returned key is built from rawKey alone. cipher.init rejects lengths other than 16, 24
	 * or 32 bytes.
	 */
	public static SecretKeySpec buildAesKey(byte[] rawKey) throws NoSuchAlgorithmException {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(128);
        return new SecretKeySpec(rawKey, "AES");
	}
	
	/**
	 * ENCRYPT_MODE transforms bytes as they are read from source, and DECRYPT_MODE transforms them
	 * as they are written to dest. Any other mode does nothing. A cipher error is thrown as an
	 * IOException, like a failed read or write.
	 */
	public static void cipherStream(int mode, InputStream source, OutputStream dest) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance("AES");
			if (mode == Cipher.ENCRYPT_MODE) {
				cipher.init(Cipher.ENCRYPT_MODE, buildAesKey(CameraEditorTools.cipherKey));
				CipherInputStream cipherInputStream = new CipherInputStream(source, cipher);
				copyStream(cipherInputStream, dest);
			} else if (mode == Cipher.DECRYPT_MODE) {
				cipher.init(Cipher.DECRYPT_MODE, buildAesKey(CameraEditorTools.cipherKey));
				CipherOutputStream cipherOutputStream = new CipherOutputStream(dest, cipher);
				copyStream(source, cipherOutputStream);
			}
		} catch (GeneralSecurityException ex) {
			throw new IOException(ex);
		}
	}
	
	/**
	 * Draw the collection of stickers on the MyImageViewDrawableOverlay
	 * @param canvas
	 * @param imageView
	 */
	public static void drawStickers(Canvas canvas, ImageViewTouch imageView) {
		// Iteration runs over a snapshot, so a sticker removed mid-loop is still drawn this pass.
		for (OverlayItem stickerView : stickerViews) {
        	drawSticker(canvas, imageView, stickerView);
		}
	}
	
	/**
	 * Draws a single sticker.
	 * @param canvas The canvas to draw to.
	 * @param imageView The MyImageViewDrawableOverlay containing the sticker.
	 * @param overlayItem The overlay item.
	 */
	private static void drawSticker(Canvas canvas, ImageViewTouch imageView, OverlayItem overlayItem) {
        // Null items and content other than BlurredShadowDrawable are skipped.
        if (overlayItem != null) {
        	
        	if (overlayItem.getContent() instanceof BlurredShadowDrawable) {
        		BlurredShadowDrawable bitmapDrawable = (BlurredShadowDrawable) overlayItem.getContent();
        		
        		RectF r = overlayItem.getDrawRect();

        		Rect rect = new Rect((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
            	
            	Matrix m = overlayItem.getMatrix();
                
                // The sticker matrix applies only until restoreToCount, leaving the canvas
                // transform unchanged for later drawing.
                int saveCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);
                canvas.concat(m);
                // The shadow stays disabled after this draw; nothing turns it back on.
                bitmapDrawable.setShadowEnabled(false);
                overlayItem.getContent().setBounds(rect);
                overlayItem.getContent().draw(canvas);
                
                canvas.restoreToCount(saveCount);
        	}
        }
	}
	
	/**
	 * Layout an arbitrary view with the given left/top parameters.
	 * @param container The view container to which this view belongs.
	 * @param taggedView The tagged view object.
	 * @param left The left margin.
	 * @param top The top margin.
	 */
	private static void layoutView(ViewGroup container, TaggedOverlayItem taggedView, int left, int top) {
		taggedView.layoutInContainer(container, left, top);
	}
	
	/**
	 * Detach a tagged view from its container.
	 * @param imageView The MyImageViewDrawableOverlay management class
	 * @param container The view container containing the tagged view.
	 * @param taggedView The tagged view.
	 */
	public static void detachView(MyImageViewDrawableOverlay imageView, ViewGroup container, TaggedOverlayItem taggedView) {
		container.removeView(taggedView);
		imageView.removeTaggedView(taggedView);
	}
	
	/**
	 * Attach a tagged view to a container the display an overlay.
	 * @param imageView The MyImageViewDrawableOverlay management class
	 * @param container The view container containing the tagged view.
	 * @param taggedView The tagged view.
	 * @param left The left margin.
	 * @param top The top margin.
	 */
	public static void attachView(final MyImageViewDrawableOverlay imageView, final ViewGroup container, final TaggedOverlayItem taggedView, int left, int top) {
		layoutView(container, taggedView, left, top);
		attachTouchListener(imageView, taggedView);
	}
	
	/**
	 * Attaches a view to track finger-panning.
	 * @param view The image-view to track panning.
	 */
	private static void attachTouchListener(final MyImageViewDrawableOverlay overlay, final TaggedOverlayItem view) {
		overlay.addTaggedView(view);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		        
		        switch (event.getAction()) {
		        
		        // Raw coordinates are screen coordinates and do not depend on the view's own
		        // position.
		        case MotionEvent.ACTION_DOWN: {
		        	overlay.onTaggedViewTouchDown(view, event.getRawX(), event.getRawY());
		        }
		        
		        // ACTION_DOWN falls through to here, and this case only breaks.
		        case MotionEvent.ACTION_UP: {
		        	break;
		        }
		        }
		        // Returning false leaves the event unconsumed, so the view's own touch handling
		        // still runs.
		        return false;
			}
			
		});
		
	}
	
	public static void decrypt(InputStream source, OutputStream dest) throws IOException {
		cipherStream(Cipher.DECRYPT_MODE, source, dest);
	}
	
	/**
	 * List all of the files and folders in the assets manager at a given path.
	 * @param ctx The activity context.
	 * @param path The path to search.
	 * @param out The output list.
	 * @return Whether the search was successful.
	 */
	private static boolean listAssetFiles(Context ctx, String path, ArrayList<String> out) {
		String[] list;
		try {
			Log.i(logTag, "processing file " + path);
			list = ctx.getAssets().list(path);
			Log.i(logTag, "processing list " + list.length);
			if (list.length > 0) {
				for (String file : list) {
					if (!listAssetFiles(ctx, path + "/" + file, out))
						return false;
				}
			} else {
				Log.i(logTag, "adding file " + path);
				out.add(path);
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Clear the internal static that manages the list of stickers and all of the overlay items.
	 */
	public static void clearStickers() {
		// Only this static list is emptied; nothing is removed from any overlay view.
		stickerViews.clear();
	}
	
	public static void loadMustaches(Context ctx) {
		// Reloads only while fewer than 10 items are held. Clearing first keeps repeated loads
		// from duplicating entries. Each name is passed as both ToolItem arguments.
		if (mustaches.size() < 10) {
			ImageDatabase database = getDatabaseFor(ctx);
			
			List<String> files = database.getImageNames("MUSTACHE");
			mustaches.clear();
			for (String file : files) {
				mustaches.add(new ToolItem(file, file, "MUSTACHE"));
			}
		}
	}
	
	/**
	 * Closes both streams, so callers must not reuse them. If a read or write throws, neither is
	 * closed here.
	 */
	public static void copyStream(InputStream source, OutputStream target) throws IOException {
		byte[] buf = new byte[8192];
		int length;
		while ((length = source.read(buf)) != -1) {
			target.write(buf, 0, length);
		}
		target.flush();
		target.close();
		source.close();
	}

	/**
	 * Get all of the Overlay Item stickers that are displayed on the MyImageViewDrawableOverlay.
	 * @return The List of stickers displayed on the MyImageViewDrawableOverlay.
	 */
	public static List<OverlayItem> getStickers() {
		// Returns the live list rather than a copy, so changes through it affect drawing.
		return stickerViews;
	}
	
	public static void loadBeards(Context ctx) {
		// Same reload rule as loadMustaches.
		if (beards.size() < 10) {
			ImageDatabase database = getDatabaseFor(ctx);
			
			List<String> files = database.getImageNames("BEARD");
			beards.clear();
			for (String file : files) {
				Log.d(logTag, "Adding beard file " + file);
				beards.add(new ToolItem(file, file, "BEARD"));
			}
		}
	}
	
	public static void loadEyewear(Context ctx) {
		if (eyewear.size() < 10) {
			ImageDatabase database = getDatabaseFor(ctx);
			
			List<String> files = database.getImageNames("EYEWEAR");
			eyewear.clear();
			for (String file : files) {
				Log.d(logTag, "Adding eyewear file " + file);
				eyewear.add(new ToolItem(file, file, "EYEWEAR"));
			}
		}
	}
	
	public static void loadHairstyles(Context ctx) {
		if (hairstyles.size() < 10) {
			ImageDatabase database = getDatabaseFor(ctx);
			
			List<String> files = database.getImageNames("HAIRSTYLE");
			hairstyles.clear();
			for (String file : files) {
				Log.d(logTag, "Adding hair styles file " + file);
				hairstyles.add(new ToolItem(file, file, "HAIRSTYLE"));
			}
		}
	}
	
	public static void loadGlasses(Context ctx) {
		if (glasses.size() < 10) {
			ImageDatabase database = getDatabaseFor(ctx);
			
			List<String> files = database.getImageNames("GLASSES");
			glasses.clear();
			for (String file : files) {
				glasses.add(new ToolItem(file, file, "GLASSES"));
			}
		}
	}
	
	public static void copyDatabaseFromAssets(Context context) {
		try {
			// Runs only while eyewear holds at most 10 items, and only when the app's database
			// folder, where the file goes, is writable.
			if (eyewear.size() <= 10) {
				Log.e(logTag, "copying db file ");
				File dbFolder = context.getDatabasePath("Images.db").getParentFile();
	
				if (dbFolder.canWrite()) {
					ArrayList<String> fileList = new ArrayList<String>();
					listAssetFiles(context, "database", fileList);
					String currentDBPath = context.getDatabasePath(
							"Images.db").getAbsolutePath();
	
					File databaseFile = new File(currentDBPath);
					// An existing database file is never overwritten; the asset is copied only
					// when the file is absent.
					if (databaseFile.exists()) {
						Log.e(logTag, "DB File exists so not overwriting it");
					} else {
						if (!fileList.isEmpty()) {
							InputStream src = null;
							for (String filePath : fileList) {
								Log.d(logTag, "found file : " + filePath);
								// Paths are matched ignoring case, and the last matching path
								// wins.
								if (databasePath.equalsIgnoreCase(filePath)) {
									// open the bundled database asset
									src = context.getAssets().open(filePath);
								}
							}
							if (src != null) {
								Log.i(logTag, "copying db file to path : " + currentDBPath);
								// The bytes pass through decrypt rather than a plain copy, so the
								// file written is the cipher output. A failed copy is deleted, as
								// an existing file is never written again.
								try (InputStream asset = src;
										FileOutputStream dbFile = new FileOutputStream(currentDBPath)) {
									decrypt(asset, dbFile);
								} catch (IOException e) {
									databaseFile.delete();
									throw e;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Failures are only logged, and the app carries on without a copied database.
			Log.e(logTag, "Error copying db file ", e);
		}
	}	
}
