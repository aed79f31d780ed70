package com.brareria.cimsg.app.model;

/**
 * One sticker of the editor's tool list: its display name, the name of its image in the sticker
 * database, and its type (such as GLASSES or EYEWEAR).
 */
public class ToolItem {
    private final String name;
    private final String imageName;
    private final String type;
    /**
     * A drawable resource to use instead of the database image; 0 for none.
     */
    private int resourceId;

    public ToolItem(String name, String imageName, String type) {
        this.name = name;
        this.imageName = imageName;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * Compares with 0, which is the "none" value of resourceId.
     */
    public boolean isResource() {
        return resourceId != 0;
    }

    public int getResourceId() {
        return resourceId;
    }

    @Override
    public String toString() {
        // Type, then name: a GLASSES item named "round" gives "GLASSES:round".
        return type + ":" + name;
    }
}
