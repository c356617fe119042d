/*
 * Checks QunarMapView, the app's map facade, in two ways. One test adds two markers with auto
 * zoom, then taps a marker and an empty corner. It checks the load, marker and map callbacks in
 * order, and that screen/location conversion agrees with the map click. The other test checks the
 * WGS-84 to GCJ-02 shift: it moves a point in China, inverts back within 1e-8 degrees, and leaves
 * a point outside China unchanged.
 */
package qunar.sdk.mapapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.utils.QunarMapUtils;
import qunar.sdk.mapapi.utils.projectTransform.GCJPointer;
import qunar.sdk.mapapi.utils.projectTransform.WSGPointer;

/** The map facade: markers fitted into view, taps reaching the marker and map listeners, datum shifts. */
@RunWith(RobolectricTestRunner.class)
public class QunarMapViewTest {

    @Test
    public void tapsReachTheMarkerAndMapListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QunarMapView mapView = new QunarMapView(activity, new QunarMapInitOptions());
        // The view must be the content view so it is laid out and has a width and height for the
        // bounds checks.
        activity.setContentView(mapView);
        final QunarMap map = mapView.getQunarMap();
        final List<Object> events = new ArrayList<>();
        map.setOnMapLoadedCallback(() -> events.add("loaded"));
        map.setOnMarkerClickListener(events::add);
        // All three listeners add to one list, so order and type tell the callbacks apart.
        map.setOnMapClickListener(events::add);

        QMarker station = new QMarker(new QLocation(39.865, 116.379), android.R.drawable.ic_menu_mylocation);
        QMarker airport = new QMarker(new QLocation(40.080, 116.584), android.R.drawable.ic_menu_mylocation);
        map.isAutoMarkersZoom(true);
        // With auto zoom on, adding the markers fits both into view.
        map.addMarkers(Arrays.asList(station, airport), false);
        shadowOf(Looper.getMainLooper()).idle();

        // No tap has happened yet, so only the load callback is recorded.
        assertEquals(Arrays.asList("loaded"), events);
        for (QMarker marker : Arrays.asList(station, airport)) {
            Point point = QunarMapUtils.toScreenLocation(marker.position, map);
            // Each marker's screen point must fall strictly inside the view, which shows the fit
            // held.
            assertTrue(point.x > 0 && point.x < mapView.getWidth() && point.y > 0 && point.y < mapView.getHeight());
        }

        Point airportPoint = QunarMapUtils.toScreenLocation(airport.position, map);
        // The tap lands 4 pixels above the airport marker's point and must still hit that marker.
        tap(mapView, airportPoint.x, airportPoint.y - 4);
        // The corner has no marker under it, so it must reach the map click listener as a
        // location.
        tap(mapView, 2, 2);

        assertEquals(3, events.size());
        assertEquals(airport, events.get(1));
        QLocation tapped = (QLocation) events.get(2);
        QLocation corner = QunarMapUtils.fromScreenLocation(new Point(2, 2), map);
        assertEquals(corner.getLatitude(), tapped.getLatitude(), 1e-9);
        // The location the tap reported must match converting the same screen point back, within
        // 1e-9.
        assertEquals(corner.getLongitude(), tapped.getLongitude(), 1e-9);
    }

    /**
     * A down and up at one point, 50 ms apart, then the main looper is idled so click callbacks
     * run.
     */
    private static void tap(QunarMapView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gcjOffsetAppliesInChinaOnlyAndInvertsExactly() {
        WSGPointer beijing = new WSGPointer(39.9087, 116.3975);
        GCJPointer shifted = beijing.toGCJPointer();
        // the offset is some hundreds of metres
        assertNotEquals(beijing.getLatitude(), shifted.getLatitude(), 0.0005);
        assertNotEquals(beijing.getLongitude(), shifted.getLongitude(), 0.0005);
        // The exact inverse must return the start point within 1e-8 degrees.
        WSGPointer back = shifted.toExactWSGPointer();
        assertEquals(beijing.getLatitude(), back.getLatitude(), 1e-8);
        assertEquals(beijing.getLongitude(), back.getLongitude(), 1e-8);

        GCJPointer paris = new WSGPointer(48.8566, 2.3522).toGCJPointer();
        assertEquals(48.8566, paris.getLatitude(), 0);
        // Paris lies outside China, so the shift leaves it unchanged and the tolerance is zero.
        assertEquals(2.3522, paris.getLongitude(), 0);
    }
}
