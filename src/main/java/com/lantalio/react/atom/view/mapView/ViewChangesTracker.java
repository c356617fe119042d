package com.lantalio.react.atom.view.mapView;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Redraws the icons of markers whose icon is their own view while that view may change: every
 * 40 ms, as long as a marker is tracked. A marker that no longer tracks is dropped.
 */
public class ViewChangesTracker {

    private static final long INTERVAL_MS = 40;

    private static ViewChangesTracker instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<QMapMarkerView> markers = new LinkedList<>();
    private boolean running;

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            update();
            if (markers.isEmpty()) {
                running = false;
            } else {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    private ViewChangesTracker() {
    }

    public static synchronized ViewChangesTracker getInstance() {
        if (instance == null) {
            instance = new ViewChangesTracker();
        }
        return instance;
    }

    public void addMarker(QMapMarkerView marker) {
        markers.add(marker);
        if (!running) {
            running = true;
            handler.postDelayed(updateRunnable, INTERVAL_MS);
        }
    }

    public void removeMarker(QMapMarkerView marker) {
        markers.remove(marker);
    }

    void update() {
        List<QMapMarkerView> stopped = new ArrayList<>();
        for (QMapMarkerView marker : new ArrayList<>(markers)) {
            if (!marker.updateCustomMarkerIcon()) {
                stopped.add(marker);
            }
        }
        markers.removeAll(stopped);
    }
}
