/*
 * Adds settable anchors and display fields to QMarker. Every field is plain state, stored and read
 * back as given, with no check or range applied to any value.
 */
package qunar.sdk.mapapi.entity;

import android.graphics.Bitmap;

import qunar.sdk.mapapi.utils.MarkerParamerCase;

/**
 * A marker whose icon is a bitmap, with the look a React Native map marker sets: title, rotation,
 * opacity, stacking order. QunarMapV2 adds it and applies later changes.
 */
public class QMarkerV2 extends QMarker {

    /**
     * Names the field that holds the icon. IMAGE_TYPE is its only constant and points at bitmap.
     */
    public MarkerParamerCase paramerCase;
    public Bitmap bitmap;
    private String title;
    private float rotate;
    private boolean flat;
    private boolean draggable;
    private int zIndex;
    /**
     * Starts fully opaque, while rotate, zIndex and the flags start at Java's zero and false.
     */
    private float opacity = 1f;

    public QMarkerV2() {
    }

    /**
     * QMarker's anchor fields are package-private with getters only, so this subclass in the same
     * package is what writes them. The values are fractions of the icon, so 0.5 and 1 keep the
     * bottom-middle default.
     */
    public void setAnchorX(float anchorX) {
        this.anchorX = anchorX;
    }

    public void setAnchorY(float anchorY) {
        this.anchorY = anchorY;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}
