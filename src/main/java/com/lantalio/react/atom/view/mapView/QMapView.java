/*
 * Wraps a QunarMapView for React Native: the constructor hooks the map's load, tap, marker-tap and
 * move-end callbacks to events sent through RCTEventEmitter to the component whose view id is
 * given. Children arrive through addFeature and leave through removeFeatureAt, and the features
 * list holds them in the order given. markerViews maps each map marker back to its view, so taps
 * and info windows find the right component. The host's resume, pause and destroy are forwarded to
 * the map.
 */
package com.lantalio.react.atom.view.mapView;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarInfoWindow;
import qunar.sdk.mapapi.QunarMapV2;
import qunar.sdk.mapapi.QunarMapView;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.entity.QMarkerV2;
import qunar.sdk.mapapi.listener.MapClickListener;
import qunar.sdk.mapapi.listener.MapLoadedCallback;
import qunar.sdk.mapapi.listener.MapStatusChangeListener;
import qunar.sdk.mapapi.listener.MarkerClickListener;
import qunar.sdk.mapapi.listener.QunarInfoWindowClickListener;

/**
 * A React Native page's map. Its React children are kept in a list of their own: features
 * (markers, polylines) go onto the map, other views lie over it. Taps, the map's load and the
 * end of a move are sent to the page as events.
 */
public class QMapView extends QunarMapView implements LifecycleEventListener {

    private final ThemedReactContext context;
    private final QunarMapV2 map;
    /**
     * Every React child, in index order, whether it is a map feature or an overlaid view.
     */
    private final List<View> features = new ArrayList<>();
    /**
     * Keyed by the map's marker object, which is what the map's click callback and showInfoWindow
     * receive.
     */
    private final Map<QMarker, QMapMarkerView> markerViews = new HashMap<>();

    public QMapView(ThemedReactContext context) {
        super(context);
        this.context = context;
        // The map object is cast to QunarMapV2, whose listener setters are used below; the same
        // object is handed to each feature.
        map = (QunarMapV2) getQunarMap();
        // Registered so the host's lifecycle reaches the map; doDestroy removes the registration
        // again.
        context.addLifecycleEventListener(this);
        map.setOnMapLoadedCallback(new MapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                pushEvent(QMapView.this, "onMapReady", Arguments.createMap());
            }
        });
        map.setOnMapClickListener(new MapClickListener() {
            @Override
            public void onMapClick(QLocation location) {
                pushEvent(QMapView.this, "onPress", coordinateEvent(location));
            }
        });
        map.setOnMarkerClickListener(new MarkerClickListener() {
            @Override
            public void onMarkerClick(QMarker marker) {
                QMapMarkerView markerView = markerViews.get(marker);
                // A marker put on the map without a QMapMarkerView here sends no event.
                if (markerView == null) {
                    return;
                }
                WritableMap event = coordinateEvent(marker.position);
                event.putString("id", markerView.getIdentifier());
                pushEvent(QMapView.this, "onMarkerPress", event);
                // A fresh event map is built for the marker's own onPress instead of sending the
                // same map object a second time.
                event = coordinateEvent(marker.position);
                event.putString("id", markerView.getIdentifier());
                pushEvent(markerView, "onPress", event);
                // Tapping a marker opens its info window after both press events have been sent.
                markerView.showInfoWindow();
            }
        });
        map.setOnMapStatusChangeListener(new MapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(QLocation location, float zoom) {
            }

            @Override
            public void onMapStatusChange(QLocation location, float zoom) {
            }

            @Override
            public void onMapStatusChangeFinish(QLocation location, float zoom) {
                WritableMap event = coordinateEvent(location);
                // The event holds the new center's coordinate and the zoom the map settled on.
                event.putDouble("zoom", zoom);
                pushEvent(QMapView.this, "onRegionChangeComplete", event);
            }
        });
    }

    public QunarMapV2 getDisplayMap() {
        return map;
    }

    public void setCenter(QLocation center) {
        getQunarMapControl().setMapCenter(center, false, 0);
    }

    public void setZoom(float zoom) {
        getQunarMapControl().zoomTo(zoom, false, 0);
    }

    public void addFeature(View child, int index) {
        // An index past the end is clamped to an append, e.g. index 5 with two children inserts at
        // 2.
        index = Math.min(index, features.size());
        features.add(index, child);
        if (child instanceof QMapFeature) {
            QMapFeature feature = (QMapFeature) child;
            // The feature is put on the map first, so getFeature already returns its map object
            // when the marker is recorded.
            feature.addToMap(map, this);
            if (feature instanceof QMapMarkerView) {
                markerViews.put((QMarker) feature.getFeature(), (QMapMarkerView) feature);
            }
        } else {
            // A plain view is added as this view's own child, so it lies over the map.
            addView(child);
        }
    }

    public int getFeatureCount() {
        return features.size();
    }

    public View getFeatureAt(int index) {
        return features.get(index);
    }

    public void removeFeatureAt(int index) {
        View child = features.remove(index);
        if (child instanceof QMapFeature) {
            QMapFeature feature = (QMapFeature) child;
            // The entry is dropped before removeFromMap, while getFeature still returns the map
            // object it is keyed by.
            markerViews.remove(feature.getFeature());
            feature.removeFromMap(map);
        } else {
            removeView(child);
        }
    }

    /**
     * Shows the marker's callout above its icon; a marker with no callout shows its title (and
     * description), and one with neither shows nothing.
     */
    public void showInfoWindow(QMarkerV2 marker) {
        final QMapMarkerView markerView = markerViews.get(marker);
        if (markerView == null) {
            return;
        }
        View content = markerView.getCalloutView();
        if (content == null) {
            if (TextUtils.isEmpty(markerView.getTitle())) {
                return;
            }
            TextView text = new TextView(getContext());
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(Color.BLACK);
            // 8 dp of padding, e.g. 16 px at density 2.
            int padding = Math.round(8 * getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            text.setText(TextUtils.isEmpty(markerView.getDescription())
                    ? markerView.getTitle() : markerView.getTitle() + "\n" + markerView.getDescription());
            content = text;
        }
        // A view can have only one parent, so the callout is taken out of any other parent before
        // the info window holds it.
        if (content.getParent() != null && content.getParent() != this) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        int iconHeight = marker.bitmap != null ? marker.bitmap.getHeight() : markerView.getMarkerHeight();
        // Lifts the window above the icon: e.g. an icon 60 px high with anchor y 1 and a callout
        // offset of 30 px gives 90.
        int yOffset = Math.round(iconHeight * marker.getAnchorY() + markerView.getCalloutOffset());
        map.showInfoWindow(new QunarInfoWindow(content, marker, markerView.getIdentifier(), yOffset,
                new QunarInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Object data) {
                        WritableMap event = Arguments.createMap();
                        // data is the marker's identifier, passed to the window just above, so the
                        // event reports which marker's callout was tapped.
                        event.putString("id", (String) data);
                        pushEvent(markerView, "onCalloutPress", event);
                    }
                }));
    }

    public void hideInfoWindow() {
        map.hideInfoWindow();
    }

    private static WritableMap coordinateEvent(QLocation location) {
        WritableMap coordinate = Arguments.createMap();
        coordinate.putDouble("latitude", location.getLatitude());
        coordinate.putDouble("longitude", location.getLongitude());
        WritableMap event = Arguments.createMap();
        event.putMap("coordinate", coordinate);
        return event;
    }

    private void pushEvent(View view, String name, WritableMap event) {
        // The view's id is its React tag, so the event reaches the component of that view: the map
        // itself or one marker.
        context.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), name, event);
    }

    @Override
    public void onHostResume() {
        onResume();
    }

    @Override
    public void onHostPause() {
        onPause();
    }

    @Override
    public void onHostDestroy() {
        doDestroy();
    }

    public void doDestroy() {
        // Unregisters first, so no later host callback reaches a destroyed map.
        context.removeLifecycleEventListener(this);
        onDestroy();
    }
}
