package qunar.sdk.mapapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.listener.QunarGeoCoderResultListener;

/**
 * Finds the address of a map position through the platform's geocoder, off the main thread, and
 * tells the listener on the main thread. The position is handed over as the map holds it. Without
 * a geocoder on the device, or when it knows no address, the result is a failure.
 */
public class QunarGeoCoder {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile QunarGeoCoderResultListener listener;
    private volatile boolean destroyed;

    QunarGeoCoder(Context context) {
        this.context = context;
    }

    public void setOnGetGeoCodeResultListener(QunarGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(final QLocation location) {
        if (destroyed || location == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String address = findAddress(location);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        QunarGeoCoderResultListener current = listener;
                        if (!destroyed && current != null) {
                            current.onGetReverseGeoCodeResult(address != null, location, address != null ? address : "");
                        }
                    }
                });
            }
        });
    }

    private String findAddress(QLocation location) {
        if (context == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address found = addresses.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
                if (found.getAddressLine(i) != null) {
                    text.append(found.getAddressLine(i));
                }
            }
            return text.toString();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Stops the lookups; results still on their way are dropped.
     */
    public void destory() {
        destroyed = true;
        listener = null;
        executor.shutdownNow();
    }
}
