package qunar.sdk.mapapi.entity;

import android.os.Bundle;
import android.view.View;

import qunar.sdk.location.QLocation;

/**
 * A point on the map with its icon: a drawable resource or a view. The anchor is the point of the
 * icon (as fractions of its width and height) that sits on the position; the default is the bottom
 * middle.
 */
public class QMarker {

    public QLocation position;
    public int drawableId;
    public View view;
    float anchorX = 0.5f;
    float anchorY = 1f;
    private Object data;
    private Bundle extraInfo;

    protected QMarker() {
    }

    public QMarker(QLocation position, int drawableId) {
        this.position = position;
        this.drawableId = drawableId;
    }

    public QMarker(QLocation position, View view) {
        this.position = position;
        this.view = view;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
