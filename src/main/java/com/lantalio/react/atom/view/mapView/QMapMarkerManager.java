/*
 * Bridges React's QMapMarker component to QMapMarkerView: props set in JS are forwarded to the
 * view, children are split into a single callout and the views of the icon, and commands show or
 * hide the callout or slide the marker. The callout is handed to the marker rather than added as a
 * real child, so calloutIndices remembers its React index and addView and removeViewAt shift the
 * other indices past it. SizeReportingShadowNode sends each layout size through updateExtraData,
 * which resizes the view.
 */
package com.lantalio.react.atom.view.mapView;

import android.animation.ValueAnimator;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import qunar.sdk.location.QLocation;

/**
 * Exposes QMapMarkerView to React. A QMapCallout child becomes the marker's callout; other
 * children make the marker's icon. Sizes come from the page's layout, in pixels.
 */
public class QMapMarkerManager extends ViewGroupManager<QMapMarkerView> {

    /**
     * Command ids: getCommandsMap maps the JS command names to them, and receiveCommand switches
     * on them.
     */
    private static final int SHOW_INFO_WINDOW = 1;
    private static final int HIDE_INFO_WINDOW = 2;
    private static final int ANIMATE_MARKER_TO_COORDINATE = 3;

    /**
     * Per marker, the React child index of its callout; weak keys let markers that are no longer
     * referenced drop out of the map.
     */
    private final Map<QMapMarkerView, Integer> calloutIndices = new WeakHashMap<>();

    @Override
    public String getName() {
        return "QMapMarker";
    }

    @Override
    protected QMapMarkerView createViewInstance(ThemedReactContext context) {
        return new QMapMarkerView(context);
    }

    @ReactProp(name = "coordinate")
    public void setCoordinate(QMapMarkerView view, ReadableMap coordinate) {
        view.setCoordinate(toLocation(coordinate));
    }

    @ReactProp(name = "identifier")
    public void setIdentifier(QMapMarkerView view, String identifier) {
        view.setIdentifier(identifier);
    }

    @ReactProp(name = "title")
    public void setTitle(QMapMarkerView view, String title) {
        view.setTitle(title);
    }

    @ReactProp(name = "description")
    public void setDescription(QMapMarkerView view, String description) {
        view.setDescription(description);
    }

    @ReactProp(name = "rotation", defaultFloat = 0f)
    public void setMarkerRotation(QMapMarkerView view, float rotation) {
        view.setMarKerRotation(rotation);
    }

    @ReactProp(name = "flat")
    public void setFlat(QMapMarkerView view, boolean flat) {
        view.setFlat(flat);
    }

    @ReactProp(name = "draggable")
    public void setDraggable(QMapMarkerView view, boolean draggable) {
        view.setDraggable(draggable);
    }

    @Override
    @ReactProp(name = "zIndex", defaultFloat = 0f)
    public void setZIndex(QMapMarkerView view, float zIndex) {
        // The base manager applies React's z-index, and the marker gets its own copy rounded to an
        // int, so 2.6 becomes 3.
        super.setZIndex(view, zIndex);
        view.setZIndex(Math.round(zIndex));
    }

    @Override
    @ReactProp(name = "opacity", defaultFloat = 1f)
    public void setOpacity(QMapMarkerView view, float opacity) {
        view.setOpacity(opacity);
    }

    @ReactProp(name = "anchor")
    public void setAnchor(QMapMarkerView view, ReadableMap anchor) {
        // A null anchor, such as a removed prop, leaves the previous anchor in place.
        if (anchor != null) {
            view.setAnchor(anchor.getDouble("x"), anchor.getDouble("y"));
        }
    }

    /**
     * How far above the icon the callout stands, in dp.
     */
    @ReactProp(name = "calloutOffset", defaultFloat = 0f)
    public void setCalloutOffset(QMapMarkerView view, float offset) {
        // Converts dp to px with the screen density: at density 2.0 an offset of 10 becomes 20.
        view.setCalloutOffset(offset * view.getResources().getDisplayMetrics().density);
    }

    @ReactProp(name = "tracksViewChanges", defaultBoolean = false)
    public void setTracksViewChanges(QMapMarkerView view, boolean tracks) {
        view.setTracksViewChanges(tracks);
    }

    @ReactProp(name = "image")
    public void setImage(QMapMarkerView view, String uri) {
        // A null uri leaves the current image unchanged.
        if (uri != null) {
            view.setImage(uri);
        }
    }

    /**
     * The size of the image icon, in dp: {width, height}.
     */
    @ReactProp(name = "imageSize")
    public void setImageSize(QMapMarkerView view, ReadableMap size) {
        if (size != null) {
            // A null size leaves the icon as it is.
            view.updateIcon(size.getInt("width"), size.getInt("height"));
        }
    }

    @ReactProp(name = "onlyShowIconWithInfoWindow", defaultBoolean = false)
    public void setOnlyShowIconWithInfoWindow(QMapMarkerView view, boolean only) {
        view.setOnlyShowIconWithInfoWindow(only);
    }

    @Override
    public void addView(QMapMarkerView parent, View child, int index) {
        // The callout takes no child slot: it is handed to the marker, and its React index is
        // stored.
        if (child instanceof QMapCallout) {
            parent.setCalloutView((QMapCallout) child);
            calloutIndices.put(parent, index);
        } else {
            Integer calloutIndex = calloutIndices.get(parent);
            // A child after the callout lands one slot lower in the view; with the callout at
            // React index 0, React index 2 becomes child 1.
            if (calloutIndex != null && calloutIndex < index) {
                index--;
            } else if (calloutIndex != null) {
                // A child inserted at or before the callout's position pushes the callout's stored
                // index up by one.
                calloutIndices.put(parent, calloutIndex + 1);
            }
            super.addView(parent, child, index);
        }
    }

    @Override
    public void removeViewAt(QMapMarkerView parent, int index) {
        Integer calloutIndex = calloutIndices.get(parent);
        // With no callout, only indices below the child count are removed; with a callout, every
        // index except the callout's is a real child.
        if (calloutIndex == null ? index < parent.getChildCount() : calloutIndex != index) {
            if (calloutIndex != null && calloutIndex < index) {
                // This is the same shift as in addView: with the callout at 1, React index 3
                // removes view child 2.
                index--;
            } else if (calloutIndex != null) {
                // Removing a child before the callout moves the callout's stored index down by
                // one.
                calloutIndices.put(parent, calloutIndex - 1);
            }
            super.removeViewAt(parent, index);
        } else {
            // Removing the callout forgets its index and detaches it from the marker.
            calloutIndices.remove(parent);
            parent.setCalloutView(null);
        }
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new SizeReportingShadowNode();
    }

    @Override
    public Class<? extends LayoutShadowNode> getShadowNodeClass() {
        return SizeReportingShadowNode.class;
    }

    @Override
    public void updateExtraData(QMapMarkerView view, Object extraData) {
        // extraData is the width and height map queued by SizeReportingShadowNode; the float sizes
        // are rounded, so 99.5 becomes 100.
        Map<String, Float> size = (Map<String, Float>) extraData;
        view.update(Math.round(size.get("width")), Math.round(size.get("height")));
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "showCallout", SHOW_INFO_WINDOW,
                "hideCallout", HIDE_INFO_WINDOW,
                "animateMarkerToCoordinate", ANIMATE_MARKER_TO_COORDINATE);
    }

    /**
     * animateMarkerToCoordinate takes the coordinate and the duration in ms.
     */
    @Override
    public void receiveCommand(final QMapMarkerView view, int commandId, ReadableArray args) {
        switch (commandId) {
            case SHOW_INFO_WINDOW:
                view.showInfoWindow();
                break;
            case HIDE_INFO_WINDOW:
                view.hideInfoWindow();
                break;
            case ANIMATE_MARKER_TO_COORDINATE:
                // The slide starts from wherever the marker is now.
                final QLocation from = view.getMarker().position;
                final QLocation to = toLocation(args.getMap(0));
                // If the marker has no position yet, it jumps straight to the target without
                // animating.
                if (from == null) {
                    view.setCoordinate(to);
                    break;
                }
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                // args holds the target coordinate map at 0 and the duration in ms at 1.
                animator.setDuration(args.getInt(1));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame sets the coordinate the view interpolates at the current
                        // fraction, from at 0 and to at 1.
                        view.setCoordinate(view.interpolate(animation.getAnimatedFraction(), from, to));
                    }
                });
                animator.start();
                break;
            default:
                break;
        }
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Direct events whose JS handler names are the same as the event names.
        return MapBuilder.<String, Object>of(
                "onPress", MapBuilder.of("registrationName", "onPress"),
                "onCalloutPress", MapBuilder.of("registrationName", "onCalloutPress"));
    }

    /**
     * Both latitude and longitude must be present in the map.
     */
    private static QLocation toLocation(ReadableMap coordinate) {
        return new QLocation(coordinate.getDouble("latitude"), coordinate.getDouble("longitude"));
    }

    /**
     * Hands the size that the layout gives a marker or callout to its view.
     */
    public static class SizeReportingShadowNode extends LayoutShadowNode {
        @Override
        public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
            super.onCollectExtraUpdates(uiViewOperationQueue);
            // These keys are the ones updateExtraData reads.
            Map<String, Float> size = new HashMap<>();
            size.put("width", getLayoutWidth());
            size.put("height", getLayoutHeight());
            uiViewOperationQueue.enqueueUpdateExtraData(getReactTag(), size);
        }
    }
}
