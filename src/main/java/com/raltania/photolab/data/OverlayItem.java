package com.raltania.photolab.data;

/**
 * An overlay: the tile shown in the list and the picture laid over the photo.
 */
public class OverlayItem {
    private final int thumbResId;
    private final int imageResId;

    public OverlayItem(int thumbResId, int imageResId) {
        this.thumbResId = thumbResId;
        this.imageResId = imageResId;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
