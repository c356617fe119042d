/*
 * Exposes conversions between map coordinates and screen points for a map view identified by its
 * React tag. Each method reads the display density and parses its input on the calling thread,
 * then queues a UIBlock that resolves the view and runs the projection against the native view
 * hierarchy. Results and errors are returned through the Promise. Screen values on the JavaScript
 * side are in dp and are multiplied or divided by the density.
 */
package com.lantalio.react.atom.view.mapView;

import android.app.Activity;
import android.graphics.Point;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.utils.QunarMapUtils;

@ReactModule(name = QMapModule.NAME)
public class QMapModule extends ReactContextBaseJavaModule {

    /**
     * Used by both the annotation and getName, so the two always agree.
     */
    public static final String NAME = "QMapModule";

    private static final String SNAPSHOT_FORMAT_PNG = "png";
    private static final String SNAPSHOT_FORMAT_JPG = "jpg";
    private static final String SNAPSHOT_RESULT_BASE64 = "base64";
    private static final String SNAPSHOT_RESULT_FILE = "file";

    public QMapModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> getConstants() {
        // Gives JavaScript a single fixed string constant under the key legalNotice.
        final Map<String, Object> constants = new HashMap<>();
        constants.put(
                "legalNotice",
                "This license information is displayed in Settings > Google > Open Source on any device" +
                        " running Google Play services."
        );

        return constants;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * getCurrentActivity returns null when no activity is attached.
     */
    public Activity getActivity() {
        return getCurrentActivity();
    }

    /**
     * Null is a no-op and IOException is swallowed; any other exception propagates.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    @ReactMethod
    public void pointForCoordinate(final int tag, ReadableMap coordinate, final Promise promise) {
        final ReactApplicationContext context = getReactApplicationContext();
        final double density = context.getResources().getDisplayMetrics().density;

        // A missing latitude or longitude defaults to 0.
        final QLocation coord = new QLocation(
                coordinate.hasKey("latitude") ? coordinate.getDouble("latitude") : 0,
                coordinate.hasKey("longitude") ? coordinate.getDouble("longitude") : 0
        );

        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
        // The lookup is deferred to a UIBlock because resolveView works on the native view
        // hierarchy, which is only valid on the UI thread.
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                QMapView view = (QMapView) nativeViewHierarchyManager.resolveView(tag);
                if (view == null) {
                    promise.reject(new Throwable("QMapView not found"));
                    return;
                }

                if (view.getDisplayMap() == null) {
                    promise.reject(new Throwable("QMapView.map is not valid"));
                    return;
                }

                Point point = QunarMapUtils.toScreenLocation(coord, view.getDisplayMap());
                if (point == null) {
                    promise.reject(new Throwable("Point is null"));
                    return;
                }

                WritableMap res = new WritableNativeMap();
                // Converts pixels to dp: x = 300 px at density 2.0 returns 150.
                res.putDouble("x", point.x / density);
                res.putDouble("y", point.y / density);
                promise.resolve(res);
            }
        });
    }

    @ReactMethod
    public void coordinateForPoint(final int tag, ReadableMap point, final Promise promise) {
        final ReactApplicationContext context = getReactApplicationContext();
        final double density = context.getResources().getDisplayMetrics().density;

        // Converts dp to pixels with truncation: x = 10.6 at density 3.0 gives 31.8, which becomes
        // 31.
        final Point pt = new Point(
                point.hasKey("x") ? (int) (point.getDouble("x") * density) : 0,
                point.hasKey("y") ? (int) (point.getDouble("y") * density) : 0
        );

        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
        uiManager.addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                QMapView view = (QMapView) nativeViewHierarchyManager.resolveView(tag);
                if (view == null) {
                    promise.reject(new Throwable("QMapView not found"));
                    return;
                }

                if (view.getDisplayMap() == null) {
                    promise.reject(new Throwable("QMapView.reallyMap is not valid"));
                    return;
                }
                QLocation coord = QunarMapUtils.fromScreenLocation(pt, view.getDisplayMap());

                WritableMap res = new WritableNativeMap();
                res.putDouble("latitude", coord.getLatitude());
                res.putDouble("longitude", coord.getLongitude());
                promise.resolve(res);
            }
        });

    }

}
