/*
 * Checks that the map module converts a coordinate to a screen point of a mounted map, and a point
 * back to a coordinate. The map is created by its view manager, centred, laid out at 400 by 400
 * pixels and registered under tag 5, which the module uses to find it. Results come back through
 * promises built by answer and are read through the shadow of the native map they resolve with.
 */
package com.lantalio.react.atom.view.mapView;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.lantalio.react.ShadowArguments;
import com.lantalio.react.ShadowWritableNativeMap;
import com.lantalio.react.TestCatalyst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Instrumenting and shadowing these bridge classes lets native maps be created on the JVM; their
 * contents are then read from the shadow's values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.facebook.react.bridge.Arguments", "com.facebook.react.bridge.NativeMap",
        "com.facebook.react.bridge.ReadableNativeMap", "com.facebook.react.bridge.WritableNativeMap"},
        shadows = {ShadowArguments.class, ShadowWritableNativeMap.class,
                ShadowWritableNativeMap.ShadowNativeMap.class, ShadowWritableNativeMap.ShadowReadableNativeMap.class})
public class QMapModuleTest {

    @Test
    public void coordinateAndScreenPointOfAMountedMapConvertBothWays() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(activity.getApplication());
        TestCatalyst bridge = new TestCatalyst(reactContext);
        QMapViewManager manager = new QMapViewManager();
        QMapView map = manager.createView(new ThemedReactContext(reactContext, activity), null, null, null);
        manager.setCenter(map, JavaOnlyMap.of("latitude", 39.9, "longitude", 116.4));
        map.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 400, 400);
        bridge.nativeViews().addRootView(5, map);
        QMapModule module = new QMapModule(reactContext);
        // Module points are in density-independent units, so the centre pixel 200 is 200/density,
        // for example 100 at density 2.
        double density = activity.getResources().getDisplayMetrics().density;

        Object[] point = new Object[1];
        module.pointForCoordinate(5, JavaOnlyMap.of("latitude", 39.9, "longitude", 116.4), answer(point));
        Object[] coordinate = new Object[1];
        module.coordinateForPoint(5, JavaOnlyMap.of("x", 200 / density, "y", 200 / density), answer(coordinate));
        // Both promises are read only after the UI batch completes and the main looper drains, so
        // any work the module queued on either has run.
        bridge.uiManager.onBatchComplete();
        ShadowLooper.idleMainLooper();

        // The centre coordinate maps to the middle of the 400-pixel map, and that point maps back
        // to the same coordinate.
        assertEquals(200 / density, (Double) values(point[0]).get("x"), 1e-6);
        assertEquals(200 / density, (Double) values(point[0]).get("y"), 1e-6);
        assertEquals(39.9, (Double) values(coordinate[0]).get("latitude"), 1e-4);
        assertEquals(116.4, (Double) values(coordinate[0]).get("longitude"), 1e-4);
    }

    private static Map<String, Object> values(Object nativeMap) {
        // Reads the key-value map that the shadow keeps for a resolved native map.
        ShadowWritableNativeMap shadow = Shadow.extract(nativeMap);
        return shadow.values;
    }

    /** A promise that keeps what it is resolved with, or the error it is rejected with. */
    private static Promise answer(Object[] into) {
        return (Promise) Proxy.newProxyInstance(QMapModuleTest.class.getClassLoader(), new Class[]{Promise.class},
                (proxy, method, args) -> {
                    // Any method other than resolve, reject included, stores an AssertionError in
                    // place of a map, so a rejection cannot be read as a result.
                    into[0] = method.getName().equals("resolve") ? args[0] : new AssertionError(String.valueOf(args[0]));
                    return null;
                });
    }
}
