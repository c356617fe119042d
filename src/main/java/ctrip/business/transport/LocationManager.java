package ctrip.business.transport;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

import ctrip.foundation.AppContext;
import ctrip.foundation.util.Logger2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one view of the device location: the last fix, whether a provider is on, and the
 * listeners that wait for the next fix. Sent with pay requests and handed to H5 pages.
 */
public class LocationManager implements LocationListener {
    private static LocationManager instance;
    private final List<LocationListener> listeners = new CopyOnWriteArrayList<>();
    private Location lastLocation;

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    private android.location.LocationManager system() {
        Context context = AppContext.getContext();
        return context == null ? null : (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest fix seen here or known to the system's network or GPS provider; null when none.
     */
    public Location getLastLocation() {
        if (lastLocation == null && system() != null) {
            try {
                for (String provider : system().getProviders(true)) {
                    Location known = system().getLastKnownLocation(provider);
                    if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) {
                        lastLocation = known;
                    }
                }
            } catch (SecurityException e) {
                Logger2.exception("location permission", e);
            }
        }
        return lastLocation;
    }

    public boolean isEnabled() {
        return system() != null && !system().getProviders(true).isEmpty();
    }

    public void addListener(LocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Asks every enabled provider for one fix; each fix goes to the listeners then waiting.
     */
    public void startUpdates() {
        if (system() == null) {
            return;
        }
        try {
            for (String provider : system().getProviders(true)) {
                system().requestSingleUpdate(provider, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Logger2.exception("location permission", e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        for (LocationListener listener : listeners) {
            listener.onLocationChanged(location);
        }
    }
}
