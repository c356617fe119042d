/*
 * Every change to the map ends in refresh, which makes the child views match the map's markers,
 * info window and dot, then requests a layout. onLayout projects each position to pixels and
 * places the children there, and drawChild paints the polylines just above the SDK view.
 * markerViews and shownInfoWindow mirror the map's markers and its infoWindow. Touches go through
 * a GestureDetector, which calls the map's click, long-click and drag hooks.
 */
package qunar.sdk.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.baiduMapImp.BaiduMapView;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.entity.QMarkerV2;
import qunar.sdk.mapapi.entity.QPolyline;

/**
 * The app's map view. No map SDK is built into this app: the SDK view that a real SDK draws the
 * map into is the stand-in of stubs/com/baidu/mapapi/map/MapView, a plain FrameLayout of one
 * colour, and no map is drawn. Over it this view lays out what its QunarMap holds (markers, the
 * info window, the own-position dot) at the pixels of the map's projection, draws the polylines,
 * and turns taps, long presses and drags into the calls of the map's listeners. The map counts as
 * loaded once the view has its first size.
 */
public class QunarMapView extends FrameLayout {

    /**
     * This is the diameter; at density 2 it is 28 px.
     */
    private static final int MY_LOCATION_DOT_DP = 14;
    private static final int MY_LOCATION_COLOR = 0xFF2B7BF6;

    /**
     * This is the first child, at index 0, so the polylines and every later child draw over it.
     */
    private final IMapView mapView;
    private final QunarMapV2 qunarMap;
    private final QunarMapControl qunarMapControl;
    /**
     * refresh keeps the keys of this map equal to the map's marker list.
     */
    private final Map<QMarker, View> markerViews = new HashMap<>();
    private final View myLocationDot;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();
    /**
     * This is the window whose view is a child now; it is compared by identity with the map's
     * infoWindow to tell when to swap views.
     */
    private QunarInfoWindow shownInfoWindow;
    /**
     * This is true from the first scroll of a gesture until its up or cancel, so phase 0 is
     * reported once per drag.
     */
    private boolean dragging;
    private boolean loadPosted;

    public QunarMapView(Context context) {
        this(context, null, defaultOptions());
    }

    public QunarMapView(Context context, AttributeSet attrs) {
        this(context, attrs, defaultOptions());
    }

    public QunarMapView(Context context, QunarMapInitOptions options) {
        this(context, null, options);
    }

    private QunarMapView(Context context, AttributeSet attrs, QunarMapInitOptions options) {
        super(context, attrs);
        // BaiduMapView is the one SDK view the app has, so it serves every map type.
        mapView = new BaiduMapView(context, options);
        addView(mapView.getMapView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The map is built before the control that wraps it.
        qunarMap = new QunarMapV2(this);
        qunarMapControl = new QunarMapControl(qunarMap);

        float density = getResources().getDisplayMetrics().density;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(MY_LOCATION_COLOR);
        // This is a 2 dp white ring, which is 6 px at density 3.
        dot.setStroke(Math.round(2 * density), Color.WHITE);
        myLocationDot = new View(context);
        myLocationDot.setBackground(dot);
        // The dot stays hidden until refresh finds my-location enabled and a position given.
        myLocationDot.setVisibility(View.GONE);
        int dotSize = Math.round(MY_LOCATION_DOT_DP * density);
        addView(myLocationDot, new LayoutParams(dotSize, dotSize));

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down makes the detector's onTouchEvent report it handled,
                // so the view receives the rest of the gesture; otherwise taps, long presses and
                // scrolls would never arrive.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // These are view pixels; QunarMap turns them into a position.
                qunarMap.onMapClick(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                qunarMap.onMapLongClick(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector gives no start event for a scroll, so the first scroll stands for
                // the start.
                if (!dragging) {
                    dragging = true;
                    qunarMap.onDrag(0, 0, 0);
                }
                // distanceX is the previous x minus the current x. A finger moving 10 px left
                // gives 10, and the new centre is the position 10 px right of the middle, so the
                // map follows the finger.
                qunarMap.onDrag(1, distanceX, distanceY);
                return true;
            }
        });
    }

    /**
     * The options of a map view made from a layout: the map type that SDKInitializer was given.
     */
    private static QunarMapInitOptions defaultOptions() {
        // BAIDU stays when no initializer exists or it holds no type.
        QunarMapInitOptions options = new QunarMapInitOptions();
        SDKInitializer initializer = SDKInitializer.getSDKInitializer();
        if (initializer != null && initializer.getInitMapType() != null) {
            options.mapType = initializer.getInitMapType();
        }
        return options;
    }

    public QunarMap getQunarMap() {
        return qunarMap;
    }

    public QunarMapControl getQunarMapControl() {
        return qunarMapControl;
    }

    public QunarMapType getQunarMapType() {
        // This is read back from the options handed to the SDK view when it was built.
        return mapView.getInitOptions().mapType;
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    /**
     * Brings the child views in line with the map: a view for each marker, the info window on
     * top, the own-position dot; then lays them out again.
     */
    void refresh() {
        // Views of removed markers go first; removing through the iterator keeps the walk over the
        // entries valid.
        Iterator<Map.Entry<QMarker, View>> entries = markerViews.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<QMarker, View> entry = entries.next();
            if (!qunarMap.markers.contains(entry.getKey())) {
                removeView(entry.getValue());
                entries.remove();
            }
        }
        for (final QMarker marker : qunarMap.markers) {
            View view = markerViews.get(marker);
            if (view == null) {
                // A marker's own view is used as it is; otherwise an ImageView is made, which
                // bindMarkerView fills.
                view = marker.view != null ? marker.view : new ImageView(getContext());
                // The click listener is set once, when the view is first added.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qunarMap.onMarkerClick(marker);
                    }
                });
                markerViews.put(marker, view);
                // The view is appended after the existing children, so newer markers draw over
                // older ones and over the dot.
                addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // Every refresh rebinds each marker, so changes made through QunarMapV2 reach its
            // view.
            bindMarkerView(marker, view);
        }
        // The views are swapped only when the window object changes; showing the same window again
        // keeps its view in place.
        if (shownInfoWindow != qunarMap.infoWindow) {
            if (shownInfoWindow != null) {
                removeView(shownInfoWindow.view);
            }
            shownInfoWindow = qunarMap.infoWindow;
            if (shownInfoWindow != null) {
                final QunarInfoWindow window = shownInfoWindow;
                window.view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (window.listener != null) {
                            window.listener.onInfoWindowClick(window.data);
                        }
                    }
                });
                addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        if (shownInfoWindow != null) {
            // Marker views added later are appended after the window's view, so without this a
            // marker added while the window is open would cover it.
            shownInfoWindow.view.bringToFront();
        }
        // Both conditions are needed; onLayout places the dot only when it is visible, so a null
        // position is never projected.
        myLocationDot.setVisibility(qunarMap.myLocationEnabled && qunarMap.myLocation != null ? View.VISIBLE : View.GONE);
        // requestLayout leads to onLayout, which repositions the children; invalidate repaints the
        // polylines, which are not views.
        requestLayout();
        invalidate();
    }

    private static void bindMarkerView(QMarker marker, View view) {
        // With a null position the view is hidden, and onLayout skips placing it.
        view.setVisibility(marker.position != null ? View.VISIBLE : View.GONE);
        if (marker.view != null) {
            // A marker's own view is left styled as its caller made it.
            return;
        }
        // A marker without its own view got an ImageView in refresh, which is what this cast
        // relies on.
        ImageView image = (ImageView) view;
        if (marker instanceof QMarkerV2) {
            QMarkerV2 markerV2 = (QMarkerV2) marker;
            image.setImageBitmap(markerV2.bitmap);
            image.setRotation(markerV2.getRotate());
            image.setAlpha(markerV2.getOpacity());
            // The z value raises the view above siblings with a lower z, whatever order they were
            // added in.
            image.setZ(markerV2.getzIndex());
        } else {
            image.setImageResource(marker.drawableId);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places every child first; the calls below then move the markers, the window
        // and the dot to their projected pixels.
        super.onLayout(changed, left, top, right, bottom);
        // A fit deferred for lack of a size runs here, before placing, so markers land at the
        // fitted centre and zoom.
        if (qunarMap.fitPending) {
            qunarMap.fitMarkers();
        }
        for (Map.Entry<QMarker, View> entry : markerViews.entrySet()) {
            QMarker marker = entry.getKey();
            if (marker.position != null) {
                // The anchor fractions pick the point of the view that sits on the position.
                place(entry.getValue(), qunarMap.toScreenLocation(marker.position), marker.getAnchorX(), marker.getAnchorY(), 0);
            }
        }
        if (shownInfoWindow != null && shownInfoWindow.marker != null && shownInfoWindow.marker.position != null) {
            // The window's bottom centre goes yOffset pixels above the marker.
            place(shownInfoWindow.view, qunarMap.toScreenLocation(shownInfoWindow.marker.position), 0.5f, 1f, shownInfoWindow.yOffset);
        }
        if (myLocationDot.getVisibility() == View.VISIBLE) {
            place(myLocationDot, qunarMap.toScreenLocation(qunarMap.myLocation), 0.5f, 0.5f, 0);
        }
        // The first layout with a width counts as loaded; posting it runs the callback after this
        // layout pass instead of inside it.
        if (!loadPosted && getWidth() > 0) {
            loadPosted = true;
            post(new Runnable() {
                @Override
                public void run() {
                    qunarMap.onMapLoaded();
                }
            });
        }
    }

    /**
     * Lays the child out so that its anchor point lies yOffset pixels above the point.
     */
    private static void place(View child, Point point, float anchorX, float anchorY, int yOffset) {
        // These are sizes from the measure pass. A 40x60 view anchored at (0.5, 1) on point (100,
        // 200) gets left 80 and top 140.
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        int childLeft = point.x - Math.round(width * anchorX);
        // A window 200x80 at point (500, 400) with yOffset 30 gets top 290, so its bottom at 370
        // is 30 px above the point.
        int childTop = point.y - yOffset - Math.round(height * anchorY);
        child.layout(childLeft, childTop, childLeft + width, childTop + height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so it can tell taps, long presses and scrolls
        // apart.
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector reports no end of a scroll, so an up or cancel ends the drag, and phase 2
        // reaches onMapStatusChangeFinish.
        if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            qunarMap.onDrag(2, 0, 0);
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * Polylines lie on the map, under the markers: they are drawn right after the SDK view.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Children draw in index order, and the SDK view is index 0, so the polylines fall between
        // it and the dot, markers and window.
        boolean more = super.drawChild(canvas, child, drawingTime);
        if (child == mapView.getMapView()) {
            drawPolylines(canvas);
        }
        return more;
    }

    private void drawPolylines(Canvas canvas) {
        // Sorting a copy leaves the map's list in its order. Collections.sort is stable, so lines
        // with equal z keep the order they were added in. Lower z draws first and lies under
        // higher z.
        List<QPolyline> lines = new ArrayList<>(qunarMap.polylines);
        Collections.sort(lines, new Comparator<QPolyline>() {
            @Override
            public int compare(QPolyline a, QPolyline b) {
                return Integer.compare(a.getZIndex(), b.getZIndex());
            }
        });
        linePaint.setStyle(Paint.Style.STROKE);
        for (QPolyline line : lines) {
            List<QLocation> points = line.getPoints();
            // A path needs at least two points to draw a segment.
            if (points.size() < 2) {
                continue;
            }
            linePath.reset();
            for (int i = 0; i < points.size(); i++) {
                // Each point is projected with the current centre and zoom, so lines follow drags
                // and zooms on every redraw.
                Point point = qunarMap.toScreenLocation(points.get(i));
                if (i == 0) {
                    linePath.moveTo(point.x, point.y);
                } else {
                    linePath.lineTo(point.x, point.y);
                }
            }
            linePaint.setColor(line.getColor());
            linePaint.setStrokeWidth(line.getWidth());
            // Width 5 gives dashes and gaps of 10 px; any width under 1 still gives 2 px.
            float dash = Math.max(1, line.getWidth()) * 2f;
            // The paint is shared by all lines, so solid lines must clear the dash effect a dotted
            // line before them set.
            linePaint.setPathEffect(line.isDottedLine() ? new DashPathEffect(new float[]{dash, dash}, 0) : null);
            canvas.drawPath(linePath, linePaint);
        }
    }
}
