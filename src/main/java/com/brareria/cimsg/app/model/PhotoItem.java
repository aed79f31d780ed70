package com.brareria.cimsg.app.model;

import java.io.Serializable;

/**
 * A picture file, as the album and the camera hand it on.
 */
public class PhotoItem implements Serializable {
    /**
     * Serializable, so it can travel in a Bundle or an intent extra.
     */
    private final String path;

    public PhotoItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
