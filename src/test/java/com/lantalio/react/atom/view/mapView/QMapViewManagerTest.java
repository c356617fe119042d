/*
 * Drives the map, marker, callout and polyline managers through the calls a React Native page
 * would make. They run on a TestCatalyst bridge that records each event sent as text in
 * bridge.events. setUp makes map view 1, centres it at zoom 15 and clears the events that first
 * region report produced, so each test's own events start at index 0. marker() gives each marker
 * its view tag and the identifier s plus that tag, and layOut() sizes the map to 400 × 400 px.
 * only() returns the single child of a kind and fails on two, which lets the tests check that
 * views appear once and go away.
 */
package com.lantalio.react.atom.view.mapView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.lantalio.react.ShadowArguments;
import com.lantalio.react.TestCatalyst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import qunar.sdk.mapapi.entity.QMarkerV2;
import qunar.sdk.mapapi.entity.QPolyline;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.facebook.react.bridge.Arguments", shadows = ShadowArguments.class)
public class QMapViewManagerTest {

    private TestCatalyst bridge;
    private ThemedReactContext context;
    /**
     * Both managers are shared by setUp, the helpers and every test method.
     */
    private final QMapViewManager mapManager = new QMapViewManager();
    private final QMapMarkerManager markerManager = new QMapMarkerManager();
    private QMapView map;
    private ReactApplicationContext reactContext;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        reactContext = new ReactApplicationContext(activity.getApplication());
        bridge = new TestCatalyst(reactContext);
        context = new ThemedReactContext(reactContext, activity);
        map = mapManager.createView(context, null, null, null);
        // Id 1 is the tag each map event starts with, as in "1 onMarkerPress".
        map.setId(1);
        mapManager.updateProperties(map, props("center", JavaOnlyMap.of("latitude", 39.9, "longitude", 116.4), "zoom", 15.0));
        // The region report is checked at index 1, with the event itself as the failure message;
        // it must carry zoom 15.0.
        assertTrue(bridge.events.get(1), bridge.events.get(1).startsWith("1 onRegionChangeComplete {zoom=15.0"));
        // Clearing here keeps setUp's events out of each test's index checks.
        bridge.events.clear();
    }

    @Test
    public void markerGoesOnTheMapAndATapShowsItsTitleAndTellsThePage() {
        QMapMarkerView marker = marker(2, "Beijing South");
        mapManager.addView(map, marker, 0);
        layOut();

        assertEquals(39.9, map.getDisplayMap().getMapCenter().getLatitude(), 1e-6);
        ImageView icon = (ImageView) only(ImageView.class);
        // The marker's coordinate is the map centre, so the icon is centred at x 200 (1 px slack)
        // and its bottom edge sits at y 200.
        assertEquals(400 / 2, (icon.getLeft() + icon.getRight()) / 2, 1);
        assertEquals(400 / 2, icon.getBottom());

        icon.performClick();
        // One tap sends two events in this order: the map's onMarkerPress under tag 1, then the
        // marker's onPress under tag 2 carrying id s2.
        assertTrue(bridge.events.toString(), bridge.events.get(0).startsWith("1 onMarkerPress {"));
        assertTrue(bridge.events.toString(), bridge.events.get(1).startsWith("2 onPress {") && bridge.events.get(1).contains("id=s2"));
        assertEquals("Beijing South", ((TextView) only(TextView.class)).getText().toString());

        // Removing the marker must also take its icon and title view off the map.
        mapManager.removeViewAt(map, 0);
        assertEquals(0, mapManager.getChildCount(map));
        assertNull(only(ImageView.class));
        assertNull(only(TextView.class));
    }

    @Test
    public void calloutChildIsShownByCommandAndTellsItsPress() {
        QMapMarkerView marker = marker(2, "Beijing South");
        QMapCallout callout = new QMapCalloutManager().createView(context, null, null, null);
        // The callout gets its layout size, 120 × 60, through updateExtraData; its width on the
        // map is checked below.
        new QMapCalloutManager().updateExtraData(callout, size(120, 60));
        markerManager.addView(marker, callout, 0);
        mapManager.addView(map, marker, 0);
        // The callout is held by the marker rather than added as its child, so the marker still
        // has no children.
        assertEquals(0, marker.getChildCount());

        // Commands are looked up by name in getCommandsMap; null means no arguments.
        markerManager.receiveCommand(marker, markerManager.getCommandsMap().get("showCallout"), null);
        layOut();
        assertSame(callout, only(QMapCallout.class));
        assertEquals(120, callout.getWidth());
        callout.performClick();
        // The callout's press is reported under the marker's tag 2, with the marker's id.
        assertEquals("2 onCalloutPress {id=s2}", bridge.events.get(0));

        markerManager.receiveCommand(marker, markerManager.getCommandsMap().get("hideCallout"), null);
        assertNull(only(QMapCallout.class));
    }

    @Test
    public void markerWhoseCalloutComesFirstTakesAndDropsItsOwnViewByThePagesIndex() {
        QMapMarkerView marker = marker(2, null);
        QMapCallout callout = new QMapCalloutManager().createView(context, null, null, null);
        // The page adds the callout at index 0 and the badge at index 1; since the callout is not
        // a real child, the badge becomes child 0.
        markerManager.addView(marker, callout, 0);
        View badge = new View(context);
        markerManager.addView(marker, badge, 1);
        assertSame(badge, marker.getChildAt(0));

        // Removing the page's index 1 drops the badge, not the callout, which the marker still
        // holds.
        markerManager.removeViewAt(marker, 1);
        assertEquals(0, marker.getChildCount());
        assertSame(callout, marker.getCalloutView());
    }

    @Test
    public void markerMovesToACoordinateOverTheGivenTime() {
        QMapMarkerView marker = marker(2, null);
        mapManager.addView(map, marker, 0);
        // Arguments are the target coordinate and a duration of 1000 ms, moving latitude from 39.9
        // to 40.1.
        markerManager.receiveCommand(marker, markerManager.getCommandsMap().get("animateMarkerToCoordinate"),
                JavaOnlyArray.of(JavaOnlyMap.of("latitude", 40.1, "longitude", 116.4), 1000));

        // 1100 ms covers the 1000 ms duration with slack, so the marker must have reached 40.1
        // exactly.
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(40.1, marker.getMarker().position.getLatitude(), 1e-9);
    }

    @Test
    public void markerWithItsOwnViewShowsThatViewAtItsLayoutSizeAndRedrawsItWhileTracked() {
        QMapMarkerView marker = marker(2, null);
        // With tracksViewChanges on, the marker keeps redrawing its own view into its map bitmap.
        markerManager.updateProperties(marker, props("tracksViewChanges", true));
        View badge = new View(context);
        badge.setBackgroundColor(0xFF1E88E5);
        markerManager.addView(marker, badge, 0);
        mapManager.addView(map, marker, 0);
        // The size arrives after the marker is on the map, and the bitmap follows it: 50 × 70.
        markerManager.updateExtraData(marker, size(50, 70));

        QMarkerV2 onMap = marker.getMarker();
        assertEquals(50, onMap.bitmap.getWidth());
        assertEquals(70, onMap.bitmap.getHeight());
        android.graphics.Bitmap drawn = onMap.bitmap;
        // While tracked and on the map, 50 ms of looper time yields a redraw into a new bitmap
        // object.
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(drawn != onMap.bitmap);

        // Once the marker is off the map, the same 50 ms leaves the bitmap object unchanged.
        mapManager.removeViewAt(map, 0);
        drawn = onMap.bitmap;
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertSame(drawn, onMap.bitmap);
    }

    @Test
    public void polylineGoesOnTheMapWithItsPointsWidthAndColourAndTakesLaterChanges() {
        QMapPolylineManager lineManager = new QMapPolylineManager(reactContext);
        QMapPolyline line = lineManager.createView(context, null, null, null);
        lineManager.updateProperties(line, props("coordinates", JavaOnlyArray.of(
                JavaOnlyMap.of("latitude", 39.9, "longitude", 116.4), JavaOnlyMap.of("latitude", 31.2, "longitude", 121.5)),
                "lineWidth", 3.0, "lineColor", (double) 0xFF2E7D32));
        mapManager.addView(map, line, 0);

        QPolyline onMap = (QPolyline) line.getFeature();
        assertEquals(2, onMap.getPoints().size());
        // Width 3 is in dp and becomes pixels by the display density, truncated to an int.
        assertEquals((int) (3 * context.getResources().getDisplayMetrics().density), onMap.getWidth());
        assertEquals(0xFF2E7D32, onMap.getColor());
        // A later props update must reach the same QPolyline already on the map.
        lineManager.updateProperties(line, props("dotLine", true));
        assertTrue(onMap.isDottedLine());
    }

    @Test
    public void polylineAddedAgainShowsThePointsItWasGivenMeanwhile() {
        QMapPolylineManager lineManager = new QMapPolylineManager(reactContext);
        QMapPolyline line = lineManager.createView(context, null, null, null);
        JavaOnlyMap beijing = JavaOnlyMap.of("latitude", 39.9, "longitude", 116.4);
        JavaOnlyMap shanghai = JavaOnlyMap.of("latitude", 31.2, "longitude", 121.5);
        lineManager.updateProperties(line, props("coordinates", JavaOnlyArray.of(beijing, shanghai)));
        mapManager.addView(map, line, 0);
        // Removed, then given three points while off the map; adding it again must show all three,
        // not the two it had.
        mapManager.removeViewAt(map, 0);

        lineManager.updateProperties(line, props("coordinates", JavaOnlyArray.of(beijing,
                JavaOnlyMap.of("latitude", 32.0, "longitude", 118.8), shanghai)));
        mapManager.addView(map, line, 0);
        assertEquals(3, ((QPolyline) line.getFeature()).getPoints().size());
    }

    /**
     * Creates a marker at the map centre with view tag tag and identifier s plus tag; title may be
     * null.
     */
    private QMapMarkerView marker(int tag, String title) {
        QMapMarkerView marker = markerManager.createView(context, null, null, null);
        marker.setId(tag);
        markerManager.updateProperties(marker, props("coordinate", JavaOnlyMap.of("latitude", 39.9, "longitude", 116.4),
                "title", title, "identifier", "s" + tag));
        return marker;
    }

    /**
     * Measures and lays out the map at exactly 400 × 400 px, so child positions can be checked.
     */
    private void layOut() {
        map.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 400, 400);
    }

    /** The one child of the map of this kind, null when there is none. */
    private View only(Class<?> kind) {
        List<View> found = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (kind.isInstance(map.getChildAt(i))) {
                found.add(map.getChildAt(i));
            }
        }
        // Two or more of a kind fail here with the list shown, which is how the tests catch a view
        // added twice.
        assertTrue(found.toString(), found.size() <= 1);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Width and height as Floats, the form the managers' updateExtraData takes here.
     */
    private static java.util.Map<String, Float> size(float width, float height) {
        java.util.Map<String, Float> size = new java.util.HashMap<>();
        size.put("width", width);
        size.put("height", height);
        return size;
    }

    /**
     * Alternating keys and values, wrapped as the props diff a manager applies; a null value such
     * as a missing title is passed through.
     */
    private static ReactStylesDiffMap props(Object... keysAndValues) {
        return new ReactStylesDiffMap(JavaOnlyMap.of(keysAndValues));
    }
}
