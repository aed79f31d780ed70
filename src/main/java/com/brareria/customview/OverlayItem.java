/*
 * A sticker keeps its drawable in a rectangle in image coordinates plus a copy of the image
 * matrix, and maps between image and view space through that matrix. draw concatenates the matrix
 * so the drawable scales with the image, while the frame and the delete corner are painted in view
 * pixels around getDisplayRect. Hit tests use the mapped rectangle, and move runs view deltas
 * through the inverted matrix. Until setup runs, the matrix is identity and the rectangle is
 * empty. Only the overlay changes the selected flag.
 */
package com.brareria.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One sticker over the photo: its drawable, its rectangle in image coordinates and the matrix that
 * maps image coordinates onto the view. While selected it shows a frame and, at its top-right
 * corner, the delete corner.
 */
public class OverlayItem {
    /**
     * In view or screen pixels: the radius of the drawn delete circle and the hit distance for
     * both stickers and tags.
     */
    static final float DELETE_RADIUS = 24f;

    public interface StickerViewListener {
        void onDelete();
    }

    private final View parent;
    private final Drawable content;
    private final Matrix matrix = new Matrix();
    /**
     * Stroke paint for the frame and the cross; deletePaint fills the circle under the cross.
     */
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Replaced by setup and shifted in place by move; getDrawRect hands out this live object,
     * getBounds a copy.
     */
    private RectF drawRect = new RectF();
    /**
     * View pixels by which the frame grows beyond the mapped sticker on each side.
     */
    private int padding;
    private boolean selected;
    private StickerViewListener stickerViewListener;

    public OverlayItem(View parent, int style, Drawable content) {
        this.parent = parent;
        this.content = content;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.DKGRAY);
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setStickerViewListener(StickerViewListener listener) {
        this.stickerViewListener = listener;
    }

    /**
     * Places the sticker: the view's image matrix and the sticker's rectangle in image coordinates.
     */
    public void setup(Context context, Matrix imageMatrix, Rect imageRect, RectF rect, boolean maintainAspectRatio) {
        // A copy, so later changes to the view's image matrix reach this sticker only through
        // another setup call.
        matrix.set(imageMatrix);
        // Copied, so the caller's RectF is not shared with move.
        drawRect = new RectF(rect);
        parent.invalidate();
    }

    public Drawable getContent() {
        return content;
    }

    public RectF getDrawRect() {
        return drawRect;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public RectF getBounds() {
        return new RectF(drawRect);
    }

    public boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The sticker's frame on the view, padding included.
     */
    RectF getDisplayRect() {
        // A negative inset grows the rectangle. With an identity matrix, a drawRect of (25, 37,
        // 75, 62) and padding 4, this gives (21, 33, 79, 66).
        RectF rect = new RectF();
        matrix.mapRect(rect, drawRect);
        rect.inset(-padding, -padding);
        return rect;
    }

    boolean contains(float x, float y) {
        return getDisplayRect().contains(x, y);
    }

    boolean hitsDelete(float x, float y) {
        RectF rect = getDisplayRect();
        // Distance from the frame's top-right corner. For a frame with right 75 and top 37, a
        // touch at (85, 27) is about 14.1 away, so it hits.
        return Math.hypot(x - rect.right, y - rect.top) <= DELETE_RADIUS;
    }

    /**
     * Moves the sticker by a distance given in view coordinates.
     */
    void move(float dx, float dy) {
        // If the matrix cannot be inverted, Matrix.invert leaves the new identity matrix
        // unchanged, and the view delta is used as is.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] vector = {dx, dy};
        // mapVectors ignores translation, so only scale and rotation apply. Under a 2x image
        // scale, a drag of (10, 6) view pixels moves the rectangle by (5, 3).
        inverse.mapVectors(vector);
        drawRect.offset(vector[0], vector[1]);
    }

    void delete() {
        if (stickerViewListener != null) {
            stickerViewListener.onDelete();
        }
    }

    void draw(Canvas canvas) {
        // Save and restore keep the concatenated matrix from reaching the frame drawing below and
        // the next sticker.
        int saveCount = canvas.save();
        canvas.concat(matrix);
        // Bounds are rounded to whole image units on every draw, from the current drawRect.
        content.setBounds(Math.round(drawRect.left), Math.round(drawRect.top),
                Math.round(drawRect.right), Math.round(drawRect.bottom));
        content.draw(canvas);
        canvas.restoreToCount(saveCount);
        if (selected) {
            // Drawn after the restore, in view pixels, so the frame and the circle keep their size
            // at any zoom.
            RectF frame = getDisplayRect();
            canvas.drawRect(frame, framePaint);
            canvas.drawCircle(frame.right, frame.top, DELETE_RADIUS, deletePaint);
            // Each arm of the cross reaches 12 pixels from the corner along both diagonals.
            float cross = DELETE_RADIUS / 2;
            canvas.drawLine(frame.right - cross, frame.top - cross, frame.right + cross, frame.top + cross, framePaint);
            canvas.drawLine(frame.right - cross, frame.top + cross, frame.right + cross, frame.top - cross, framePaint);
        }
    }
}
