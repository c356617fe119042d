/*
 * Wraps the platform location service for one screen. Starting locating registers for updates from
 * the GPS and network providers. If neither location permission is held, the listener is asked
 * once for them instead, and an optional timeout stops locating when no fix arrives. Each fix
 * becomes a QLocation that is appended to a static list shared by all instances, saved as JSON in
 * shared preferences, and then handed to the listener. The owning screen forwards its lifecycle,
 * permission results and saved state through the on* methods.
 */
package qunar.sdk.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device through the GPS and network providers and tells the listener of each fix.
 * The last five fixes are kept, across runs too; getNewestCacheLocation answers the latest.
 */
public class LocationFacade {

    private static final String TAG = "LocationFacade";
    private static final String PREFS = "qunar_sdk_location";
    private static final String KEY_CACHE = "gps_cache";
    private static final String KEY_STOP_AFTER_CHANGED = "location_stop_after_changed";
    /**
     * Minimum time between updates asked of each provider; the distance minimum passed with it is
     * zero.
     */
    private static final long MIN_INTERVAL_MILLIS = 1000;
    private static final int REQUEST_CODE_LOCATION = 0x51;
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Set once a listener was asked for the location permissions, so that the user is asked once
     * per run; a caller that wants them asked again clears it.
     */
    private static boolean hasRequestPermission;

    /**
     * Fixes from every instance in arrival order, newest last. Every read and write locks on the
     * list itself.
     */
    private static final List<QLocation> CACHE = new ArrayList<>();
    /**
     * Set by initGPSCache. prefs() needs it, and the constructor sets it before any fix can be
     * added.
     */
    private static Context appContext;

    private final Context context;
    private final QunarGPSLocationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopAfterLocationChanged;
    private boolean startOnResume;
    private boolean stopOnPause;
    private boolean running;
    private boolean pausedWhileRunning;
    private boolean received;
    private long timeoutMillis;
    private QunarGPSLocationTimeoutCallback timeoutCallback;

    /**
     * Runs on the main handler once the timeout passes. If no fix has come, it stops locating
     * first and then tells the callback.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!received) {
                stopLoc();
                if (timeoutCallback != null) {
                    timeoutCallback.locationTimeOutCallback();
                }
            }
        }
    };

    /**
     * A listener object of its own, so that removeUpdates in stopLoc removes exactly the
     * registrations made by requestUpdates.
     */
    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }
    };

    public LocationFacade(Context context, QunarGPSLocationListener listener, Bundle savedInstanceState) {
        // Keeps the application context when there is one, so the facade does not hold on to the
        // screen that built it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        // Only the stop-after-first-fix flag is restored; the other settings start at their
        // defaults after the screen is recreated.
        if (savedInstanceState != null) {
            stopAfterLocationChanged = savedInstanceState.getBoolean(KEY_STOP_AFTER_CHANGED);
        }
        // The first facade of the process loads the saved fixes; later ones reuse the static list.
        if (appContext == null) {
            initGPSCache(this.context);
        }
    }

    /**
     * Reads the fixes kept by earlier runs.
     */
    public static void initGPSCache(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A missing key passes null JSON. A null result leaves the list empty rather than failing.
        List<QLocation> saved = JsonConvertUtils.changeJsonToArray(prefs().getString(KEY_CACHE, null));
        synchronized (CACHE) {
            CACHE.clear();
            if (saved != null) {
                CACHE.addAll(saved);
            }
        }
    }

    /**
     * @return the latest fix, null if there was none yet
     */
    public static QLocation getNewestCacheLocation() {
        synchronized (CACHE) {
            return CACHE.isEmpty() ? null : CACHE.get(CACHE.size() - 1);
        }
    }

    /**
     * @return whether the device's location setting is on
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return manager.isLocationEnabled();
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void addToCache(QLocation location) {
        String json;
        synchronized (CACHE) {
            CACHE.add(location);
            // Serializes inside the lock so the JSON matches the list. The preferences write
            // happens outside the lock, and apply stores it in the background.
            json = JsonConvertUtils.changeArrayDateToJson(CACHE);
        }
        if (json != null) {
            prefs().edit().putString(KEY_CACHE, json).apply();
        }
    }

    public void startQunarGPSLocation() {
        startQunarGPSLocation(0, null);
    }

    /**
     * Starts locating; when no fix comes within timeoutMillis, locating stops and the callback is
     * told.
     */
    public void startQunarGPSLocation(long timeoutMillis, QunarGPSLocationTimeoutCallback callback) {
        // Clears any earlier registration and pending timeout first, so a restart neither
        // registers twice nor lets an old timeout fire.
        stopLoc();
        this.timeoutMillis = timeoutMillis;
        this.timeoutCallback = callback;
        running = true;
        received = false;
        requestUpdates();
        // A timeout of zero or less means locating runs until stopped.
        if (timeoutMillis > 0) {
            handler.postDelayed(timeoutTask, timeoutMillis);
        }
    }

    private void requestUpdates() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        // With neither permission nothing is registered, but running stays true, so a later grant
        // through onRequestPermissionResult can still register.
        if (!hasLocationPermission()) {
            // The static flag means the request is made once per process across all facades; after
            // that a missing permission just returns.
            if (!hasRequestPermission && listener != null) {
                hasRequestPermission = true;
                listener.requestPermission(LOCATION_PERMISSIONS, REQUEST_CODE_LOCATION);
            }
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // A provider missing from the device or switched off is skipped. Both may
                // register, so fixes can come from either.
                if (manager.getAllProviders().contains(provider) && manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, MIN_INTERVAL_MILLIS, 0, platformListener, Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no location permission for " + provider);
            }
        }
    }

    private boolean hasLocationPermission() {
        for (String permission : LOCATION_PERMISSIONS) {
            // Either fine or coarse location is enough; the check is for this process and user.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public void stopLoc() {
        running = false;
        handler.removeCallbacks(timeoutTask);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(platformListener);
        }
    }

    /**
     * @param stop true to stop locating after the first fix
     */
    public void stopAfterLocationChanged(boolean stop) {
        this.stopAfterLocationChanged = stop;
    }

    /**
     * @param startOnResume locate again in onResume when onPause stopped it
     * @param stopOnPause   stop locating in onPause
     */
    public void setResumeAndPause(boolean startOnResume, boolean stopOnPause) {
        this.startOnResume = startOnResume;
        this.stopOnPause = stopOnPause;
    }

    public void onResume() {
        // Restarts only when onPause stopped a running request. The same timeout and callback are
        // reused, so the timeout counts again from now.
        if (startOnResume && pausedWhileRunning) {
            pausedWhileRunning = false;
            startQunarGPSLocation(timeoutMillis, timeoutCallback);
        }
    }

    public void onPause() {
        // Records the pause so that onResume knows locating was on and should start again.
        if (stopOnPause && running) {
            pausedWhileRunning = true;
            stopLoc();
        }
    }

    /**
     * Once a location permission is granted, a running request starts over with it.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are ignored once locating has stopped. One grant anywhere is enough: {DENIED,
        // GRANTED} reaches requestUpdates on the second entry.
        if (!running || grantResults == null) {
            return;
        }
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                // No new timeout is scheduled here; the one set at start keeps running.
                requestUpdates();
                return;
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_STOP_AFTER_CHANGED, stopAfterLocationChanged);
    }

    private void onFix(Location location) {
        // Marks the request as answered and drops the pending timeout, so the timeout callback
        // cannot follow a fix.
        received = true;
        handler.removeCallbacks(timeoutTask);
        QLocation qLocation = new QLocation(location.getLatitude(), location.getLongitude());
        qLocation.setProvider(location.getProvider());
        qLocation.setTime(location.getTime());
        qLocation.setAccuracy(location.getAccuracy());
        // Altitude is copied only when the fix carries one; otherwise the QLocation keeps its own
        // value.
        if (location.hasAltitude()) {
            qLocation.setAltitude(location.getAltitude());
        }
        // Cached before the listener is told, so getNewestCacheLocation already returns this fix
        // inside onReceiveLocation.
        addToCache(qLocation);
        // Stops before notifying, so a listener that starts locating again from its callback is
        // not undone by this stop.
        if (stopAfterLocationChanged) {
            stopLoc();
        }
        if (listener != null) {
            listener.onReceiveLocation(qLocation);
        }
    }
}
