/*
 * Reads the position once in onCreate, and looks up the address only when a fix exists. Both
 * fields then stay as they are for the click handler. The shown text is the address, or "latitude,
 * longitude" when no address is found.
 */
package com.lantalio.imsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.core.util.Constants;

import java.util.List;
import java.util.Locale;

/**
 * Picks the position to send into a chat ("loc_ops_type" 0): the device's last known fix, with
 * its address where the platform's geocoder knows it; "send" hands it back (Latitude, Longitude,
 * Address and the place's name). Without a fix nothing can be sent.
 */
public class QimMapActivity extends Activity {
    /**
     * Null when no enabled provider has a fix or the location permission is missing. Send is then
     * disabled, which keeps its handler from reading this field.
     */
    private Location location;
    /**
     * Null when the geocoder finds nothing or fails. The result then carries null Address and name
     * extras.
     */
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        location = lastKnown();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        Button send = new Button(this);
        send.setText("发送位置");
        if (location == null) {
            text.setText("无法获取当前位置");
            send.setEnabled(false);
        } else {
            address = addressOf(location);
            text.setText(address != null ? address : location.getLatitude() + ", " + location.getLongitude());
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("Latitude", location.getLatitude());
                data.putExtra("Longitude", location.getLongitude());
                data.putExtra("Address", address);
                data.putExtra(Constants.BundleKey.LOCATION_NAME, address);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(text);
        root.addView(send);
        setContentView(root);
    }

    /**
     * Takes the fix with the latest time across the enabled providers; for example, GPS at time
     * 1000 and network at 2000 gives the network fix. A SecurityException ends the search with no
     * fix at all, even if a provider had already answered.
     */
    private Location lastKnown() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private String addressOf(Location fix) {
        try {
            // Asks for at most one result and keeps its first address line. The call is
            // synchronous, made here during onCreate.
            List<Address> found = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                return found.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // no geocoder: the position alone
        }
        return null;
    }
}
