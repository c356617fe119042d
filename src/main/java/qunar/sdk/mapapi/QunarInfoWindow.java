package qunar.sdk.mapapi;

import android.view.View;

import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.listener.QunarInfoWindowClickListener;

/**
 * A view shown above a marker: its bottom sits yOffset pixels above the marker's position. A tap
 * on it hands data to the listener.
 */
public class QunarInfoWindow {

    final View view;
    final QMarker marker;
    final Object data;
    final int yOffset;
    final QunarInfoWindowClickListener listener;

    public QunarInfoWindow(View view, QMarker marker, Object data, int yOffset, QunarInfoWindowClickListener listener) {
        this.view = view;
        this.marker = marker;
        this.data = data;
        this.yOffset = yOffset;
        this.listener = listener;
    }
}
