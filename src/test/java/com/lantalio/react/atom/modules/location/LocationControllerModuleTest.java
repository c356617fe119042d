/*
 * Checks that LocationControllerModule, asked for a fix within 100 m, passes over a looser fix and
 * answers once with the first fix close enough. The test grants both location permissions and
 * enables the GPS provider on the shadow LocationManager, and ShadowArguments lets the module
 * build its answer maps on the JVM. Fixes are fed in through simulateLocation, and the main looper
 * is run so the module's callbacks fire.
 */
package com.lantalio.react.atom.modules.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.lantalio.react.ShadowArguments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.facebook.react.bridge.Arguments", shadows = ShadowArguments.class)
public class LocationControllerModuleTest {

    @Test
    public void aRequestWaitsPastALooseFixAndAnswersWithTheFirstFixAsCloseAsAsked() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationControllerModule module = new LocationControllerModule(new ReactApplicationContext(app));

        List<ReadableMap> answers = new ArrayList<>();
        // Purpose station and a desired accuracy of 100 m; the callback collects each answer's
        // first argument as a ReadableMap.
        module.startUpdatingLocationWithPurpose("station", 100f, args -> answers.add((ReadableMap) args[0]));
        // An 800 m fix is looser than the 100 m asked for; two seconds then pass before the next
        // fix.
        shadowOf(manager).simulateLocation(fix(39.90, 800f));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A 30 m fix is within 100 m, so it must be the only answer, with latitude 39.91, not
        // 39.90.
        shadowOf(manager).simulateLocation(fix(39.91, 30f));
        ShadowLooper.idleMainLooper();

        assertEquals(1, answers.size());
        assertEquals(39.91, answers.get(0).getMap("coordinate").getDouble("latitude"), 1e-9);
    }

    /**
     * Builds a GPS fix at the given latitude and accuracy, longitude 116.4, with both the
     * wall-clock and elapsed-realtime stamps set to now.
     */
    private static Location fix(double latitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(116.4);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
