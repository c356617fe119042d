/*
 * Checks how LocationFacade behaves while the location permission is missing and after it is
 * granted. One listener records fixes as QLocation objects and permission requests as lists, so
 * the type of each event shows what arrived. Two start calls without the permission should give
 * one request. After the grant is reported and a GPS fix is simulated, the fix should reach the
 * listener and the facade's static newest-location cache.
 */
package qunar.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Locating without the permission asks the listener for it once; once granted, fixes arrive. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationFacadeTest {

    @Test
    public void asksForThePermissionOnceThenLocates() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The shadow LocationManager needs the GPS provider enabled, or the simulated fix would
        // have no enabled provider to arrive through.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final List<Object> events = new ArrayList<>();
        LocationFacade facade = new LocationFacade(app, new QunarGPSLocationListener() {
            @Override
            public void onReceiveLocation(QLocation location) {
                events.add(location);
            }

            @Override
            public void requestPermission(String[] permissions, int action) {
                events.add(Arrays.asList(permissions));
            }

            @Override
            public void onRequestPermissionResult(int action, String[] permissions, int[] grantResults) {
            }
        }, null);

        facade.startQunarGPSLocation();
        facade.startQunarGPSLocation();
        // The second start while still unpermitted adds no request, so one event is recorded.
        assertEquals(1, events.size());
        assertTrue(((List<?>) events.get(0)).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The shadow grants the permission first; only then is the facade told the request
        // succeeded.
        facade.onRequestPermissionResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        // The fix is handled on the main looper, so it must be idled before counting events.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, events.size());
        assertEquals(31.2304, ((QLocation) events.get(1)).getLatitude(), 1e-9);
        // The same fix is read back from the static cache, so the cache must hold it too.
        assertEquals(121.4737, LocationFacade.getNewestCacheLocation().getLongitude(), 1e-9);
    }
}
