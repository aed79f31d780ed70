package com.brareria.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brareria.crop.model.CropInfo;

/**
 * Shows a picture with a crop rectangle over it. A drag inside the rectangle moves it and a drag
 * from one of its corners resizes it, keeping the aspect ratio when one is set; the rectangle stays
 * on the picture. The picture can be turned a quarter at a time.
 */
public class ImageCropView extends View {
    /**
     * Longest side of the shown picture; bigger files are decoded sampled down.
     */
    private static final int MAX_SIZE = 1024;
    /**
     * In view pixels, so the grab distance does not change with the picture's scale.
     */
    private static final float HANDLE_RADIUS = 32f;
    /**
     * In shown-picture pixels.
     */
    private static final float MIN_SIZE = 16f;
    /**
     * dragged holds 0 to 3 for a corner, MOVE for the whole rectangle, -1 for nothing.
     */
    private static final int MOVE = 4;

    private Bitmap bitmap;
    private int quarterTurns;
    private int aspectX;
    private int aspectY;
    /**
     * The crop rectangle in the shown picture's pixels.
     */
    private final RectF cropRect = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean adjusting;
    private int dragged;
    private float lastX;
    private float lastY;

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Translucent black over the picture outside the frame.
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
    }

    /**
     * Shows the picture file, its longest side at most MAX_SIZE; a file that can't be read shows
     * nothing.
     */
    public void setImageFilePath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds only. An unreadable file leaves them negative, the loop below does not run, and
        // the decode gives null.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Example: 3000 by 2000 needs a sample of 4 (1500 is still over 1024), so it shows as 750
        // by 500.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        // A new picture starts unturned, with the starting rectangle.
        quarterTurns = 0;
        restoreCropRect(null);
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        // The rectangle starts anew; zero or negative values mean no fixed ratio.
        restoreCropRect(null);
    }

    /**
     * Sets the crop rectangle (left, top, right, bottom in the shown picture's pixels); null gives
     * the starting rectangle, the largest of the aspect ratio in the middle of the picture.
     */
    public void restoreCropRect(float[] rect) {
        if (bitmap == null) {
            return;
        }
        if (rect != null) {
            // rect needs four values, taken as they are, with no clamping to the picture.
            cropRect.set(rect[0], rect[1], rect[2], rect[3]);
        } else {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float cropWidth = width;
            float cropHeight = height;
            if (aspectX > 0 && aspectY > 0) {
                // Example: 800 by 600 at 1:1 gives min(600, 800) = 600, a 600 square from x 100 to
                // 700.
                cropHeight = Math.min(height, width * aspectY / aspectX);
                cropWidth = cropHeight * aspectX / aspectY;
            }
            cropRect.set((width - cropWidth) / 2, (height - cropHeight) / 2,
                    (width + cropWidth) / 2, (height + cropHeight) / 2);
        }
        invalidate();
    }

    /**
     * Turns the picture a quarter clockwise; the crop rectangle starts anew.
     */
    public void rotateImage() {
        if (bitmap != null) {
            // quarterTurns keeps the total modulo 4 for getCropInfo.
            bitmap = CropInfo.turn(bitmap, 1);
            quarterTurns = (quarterTurns + 1) % 4;
            restoreCropRect(null);
        }
    }

    public Bitmap getViewBitmap() {
        return bitmap;
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    /**
     * The part of the shown picture under the crop rectangle.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            throw new IllegalStateException("No picture to crop");
        }
        // Cut from the shown, possibly sampled-down picture, not the full-size file.
        int left = Math.round(cropRect.left);
        int top = Math.round(cropRect.top);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.round(cropRect.right) - left, Math.round(cropRect.bottom) - top);
    }

    /**
     * Where the crop stands, to cut it from the full-size file; null while no picture is shown.
     */
    public CropInfo getCropInfo() {
        if (bitmap == null) {
            return null;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // As fractions, so the same region fits the full-size file. Example: left 375 on a
        // 750-wide picture gives 0.5.
        return new CropInfo(new RectF(cropRect.left / width, cropRect.top / height,
                cropRect.right / width, cropRect.bottom / height), quarterTurns);
    }

    /**
     * The picture is shown whole in the middle of the view.
     */
    private void updateMatrix() {
        // Fit scale. Example: 750 by 500 in a 1080 by 1920 view gives min(1.44, 3.84) = 1.44, so
        // 1080 by 720, moved down 600.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
    }

    private RectF frame() {
        RectF frame = new RectF();
        matrix.mapRect(frame, cropRect);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Recomputed on every draw, since the view's size can change.
        updateMatrix();
        canvas.drawBitmap(bitmap, matrix, null);
        RectF picture = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(picture);
        RectF frame = frame();
        // Top and bottom bands span the full width; the side bands span only the frame's height,
        // so no band overlaps another.
        canvas.drawRect(picture.left, picture.top, picture.right, frame.top, shadePaint);
        canvas.drawRect(picture.left, frame.bottom, picture.right, picture.bottom, shadePaint);
        canvas.drawRect(picture.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, picture.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    /**
     * The corner near the touch (0 top left, then clockwise), MOVE inside the rectangle, or -1.
     */
    private int findDragged(float x, float y, float[] point) {
        RectF frame = frame();
        // Pairs in corner order 0 to 3 (top left, top right, bottom right, bottom left), as resize
        // expects.
        float[] corners = {frame.left, frame.top, frame.right, frame.top, frame.right, frame.bottom, frame.left, frame.bottom};
        for (int corner = 0; corner < 4; corner++) {
            // Corners are tested first, so a corner wins over a move.
            if (Math.hypot(x - corners[2 * corner], y - corners[2 * corner + 1]) <= HANDLE_RADIUS) {
                return corner;
            }
        }
        // The inside test uses picture coordinates.
        return cropRect.contains(point[0], point[1]) ? MOVE : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // Refreshed so the touch maps with the current view size.
        updateMatrix();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are hit-tested in view coordinates, the inside in picture coordinates.
                dragged = findDragged(event.getX(), event.getY(), point);
                adjusting = dragged != -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged == MOVE) {
                    // Clamped so the rectangle stays on the picture: at most the room on the
                    // right, at least minus the room on the left.
                    float dx = Math.max(-cropRect.left, Math.min(point[0] - lastX, bitmap.getWidth() - cropRect.right));
                    float dy = Math.max(-cropRect.top, Math.min(point[1] - lastY, bitmap.getHeight() - cropRect.bottom));
                    cropRect.offset(dx, dy);
                } else if (adjusting) {
                    // Here dragged is a corner, 0 to 3.
                    resize(dragged, point[0], point[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                adjusting = false;
                break;
        }
        // Stored on every event, the down too, so the first move's delta starts at the touch
        // point.
        lastX = point[0];
        lastY = point[1];
        // A down away from the rectangle returns false, so the rest of that gesture goes
        // elsewhere.
        return adjusting || event.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    /**
     * Moves the dragged corner towards (x, y); the opposite corner stays where it is.
     */
    private void resize(int corner, float x, float y) {
        // Corners: 0 top left, 1 top right, 2 bottom right, 3 bottom left.
        boolean left = corner == 0 || corner == 3;
        boolean top = corner == 0 || corner == 1;
        float anchorX = left ? cropRect.right : cropRect.left;
        float anchorY = top ? cropRect.bottom : cropRect.top;
        // The room from the fixed corner to the picture's edge on the dragged side.
        float maxWidth = left ? anchorX : bitmap.getWidth() - anchorX;
        float maxHeight = top ? anchorY : bitmap.getHeight() - anchorY;
        // The MIN_SIZE floor is applied last, so it wins even when the room is smaller.
        float width = Math.max(MIN_SIZE, Math.min(maxWidth, left ? anchorX - x : x - anchorX));
        float height = Math.max(MIN_SIZE, Math.min(maxHeight, top ? anchorY - y : y - anchorY));
        if (aspectX > 0 && aspectY > 0) {
            // Width drives height. When height hits its room, width follows: at 1:1, width 300
            // with 200 room gives a 200 square.
            height = Math.min(maxHeight, width * aspectY / aspectX);
            width = height * aspectX / aspectY;
        }
        cropRect.set(left ? anchorX - width : anchorX, top ? anchorY - height : anchorY,
                left ? anchorX : anchorX + width, top ? anchorY : anchorY + height);
    }
}
