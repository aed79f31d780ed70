package com.brareria.cimsg.app.model;

/**
 * A tag shown over the photo: its text and where it stands on the picture.
 */
public class OverlayTagInfo {
    public final String text;
    public final float left;
    public final float top;

    /**
     * The values are stored as given, with no range check.
     */
    public OverlayTagInfo(String text, float left, float top) {
        this.text = text;
        this.left = left;
        this.top = top;
    }
}
