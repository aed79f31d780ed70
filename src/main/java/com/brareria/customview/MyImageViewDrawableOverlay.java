/*
 * Keeps an ordered list of stickers painted over the zoomable image and turns single-pointer
 * touches into selection, dragging, clicks and deletion, reporting each step to one optional
 * listener. onTouchEvent hit-tests through each OverlayItem's display rectangle. Selection changes
 * go through setSelectedHighlightView, so the items' selected flags and the focus callback stay in
 * step. A touch that lands on no sticker falls through to ImageViewTouch. Tag views are only kept
 * in a list here; they sit in their own container and report touches through
 * onTaggedViewTouchDown.
 */
package com.brareria.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The view that holds the stickers over the photo and draws them. A touch on a sticker selects it,
 * a drag moves it, and a touch on the selected sticker's delete corner deletes it.
 */
public class MyImageViewDrawableOverlay extends ImageViewTouch {

    /**
     * Callbacks: onFocusChange comes from setSelectedHighlightView, down, move and click come from
     * onTouchEvent, and onTagDelete comes from onTaggedViewTouchDown; every call site first checks
     * that a listener is set.
     */
    public interface DrawableEventListener {
        void onFocusChange(OverlayItem newFocus, OverlayItem oldFocus);

        void onDrawableDown(OverlayItem item);

        void onDrawableMove(OverlayItem item);

        void onDrawableClick(OverlayItem item);

        void onTagDelete(TaggedOverlayItem item);
    }

    /**
     * A copy-on-write list, so onDraw iterates over a snapshot while a touch removes or adds
     * items. Its order matters: later items are drawn on top and are hit-tested first.
     */
    private final List<OverlayItem> overlays = new CopyOnWriteArrayList<OverlayItem>();
    private final List<TaggedOverlayItem> taggedViews = new ArrayList<TaggedOverlayItem>();
    private DrawableEventListener listener;
    /**
     * The one item showing its frame and delete corner, or null; it changes only through
     * setSelectedHighlightView or removal.
     */
    private OverlayItem selected;
    /**
     * The item under the current gesture. It is set on DOWN and cleared on UP or CANCEL, and while
     * it is null MOVE events go to the superclass.
     */
    private OverlayItem dragged;
    /**
     * Whether any MOVE arrived since DOWN; a gesture without one is reported as a click.
     */
    private boolean moved;
    /**
     * The last pointer position in view coordinates, so each MOVE applies only the distance since
     * the previous event.
     */
    private float lastX;
    private float lastY;

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawableEventListener(DrawableEventListener listener) {
        this.listener = listener;
    }

    public void addHighlightView(OverlayItem item) {
        overlays.add(item);
        invalidate();
    }

    /**
     * Drops the selection reference without calling setSelected(false) or firing onFocusChange,
     * which is why the delete path deselects first.
     */
    public void removeHighlightView(OverlayItem item) {
        overlays.remove(item);
        if (item == selected) {
            selected = null;
        }
        invalidate();
    }

    /**
     * Returns early when the item is already selected, so touching the selected sticker again
     * fires no focus event.
     */
    public void setSelectedHighlightView(OverlayItem item) {
        OverlayItem previous = selected;
        if (item == previous) {
            return;
        }
        if (previous != null) {
            previous.setSelected(false);
        }
        selected = item;
        if (item != null) {
            item.setSelected(true);
        }
        invalidate();
        if (listener != null) {
            listener.onFocusChange(item, previous);
        }
    }

    public void addTaggedView(TaggedOverlayItem view) {
        taggedViews.add(view);
    }

    public void removeTaggedView(TaggedOverlayItem view) {
        taggedViews.remove(view);
    }

    /**
     * A touch on a tag takes the selection from the stickers; on the tag's top-right corner it asks
     * for the tag to be deleted.
     */
    public void onTaggedViewTouchDown(TaggedOverlayItem view, float rawX, float rawY) {
        // A tag touch leaves no sticker selected, which fires onFocusChange(null, previous) if one
        // was.
        setSelectedHighlightView(null);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The tag's top-right corner in screen coordinates, matching the raw touch coordinates.
        // For example, a tag at (200, 300) that is 80 wide has its corner at (280, 300), and a
        // touch at (290, 310) is about 14.1 away, within DELETE_RADIUS 24.
        float cornerX = location[0] + view.getWidth();
        float cornerY = location[1];
        // The listener is only asked; the tag stays in taggedViews and in its container until
        // someone removes it.
        if (listener != null && Math.hypot(rawX - cornerX, rawY - cornerY) <= OverlayItem.DELETE_RADIUS) {
            listener.onTagDelete(view);
        }
    }

    /**
     * Walks from the end, so among overlapping stickers the one drawn last (on top) wins.
     */
    private OverlayItem findItemAt(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).contains(x, y)) {
                return overlays.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete corner is checked before hit-testing because its circle reaches
                // outside the frame. The order is deselect (focus callback), then take out of the
                // list, then item.delete() to notify the sticker's own listener.
                if (selected != null && selected.hitsDelete(x, y)) {
                    OverlayItem item = selected;
                    setSelectedHighlightView(null);
                    removeHighlightView(item);
                    item.delete();
                    return true;
                }
                // On a miss, dragged is null, any selection is cleared, and the event goes on to
                // the superclass.
                dragged = findItemAt(x, y);
                setSelectedHighlightView(dragged);
                if (dragged != null) {
                    moved = false;
                    lastX = x;
                    lastY = y;
                    if (listener != null) {
                        listener.onDrawableDown(dragged);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // The delta is in view pixels; OverlayItem.move turns it into image units.
                    dragged.move(x - lastX, y - lastY);
                    moved = true;
                    lastX = x;
                    lastY = y;
                    invalidate();
                    if (listener != null) {
                        listener.onDrawableMove(dragged);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged != null) {
                    // Even a one-pixel MOVE suppresses the click.
                    if (!moved && listener != null) {
                        listener.onDrawableClick(dragged);
                    }
                    // CANCEL ends the gesture like UP.
                    dragged = null;
                    return true;
                }
                break;
        }
        // Events no sticker consumed keep ImageViewTouch's own gesture handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, then the stickers in list order, so later ones are painted
        // over earlier ones.
        super.onDraw(canvas);
        for (OverlayItem item : overlays) {
            item.draw(canvas);
        }
    }
}
