/*
 * A text tag placed in a container by its left and top margins. The first placement adds it to the
 * container and later ones only replace its layout params. getTagInfo reports its text with the
 * position from the last layout pass.
 */
package com.brareria.customview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brareria.cimsg.app.model.OverlayTagInfo;

/**
 * A tag over the photo: a text view laid out in the overlay's container at a given place.
 */
public class TaggedOverlayItem extends TextView {

    public TaggedOverlayItem(Context context) {
        super(context);
    }

    public void layoutInContainer(ViewGroup container, int left, int top) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.topMargin = top;
        // The container argument is only used while the tag has no parent; after that the new
        // margins apply in whatever parent holds it.
        if (getParent() == null) {
            container.addView(this, params);
        } else {
            setLayoutParams(params);
        }
    }

    public OverlayTagInfo getTagInfo() {
        // getLeft and getTop come from the last layout, so right after layoutInContainer they
        // still hold the old place until layout runs.
        return new OverlayTagInfo(getText().toString(), getLeft(), getTop());
    }
}
