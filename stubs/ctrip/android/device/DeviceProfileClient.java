/*
 * Stand-in for Ctrip's device-profile client, whose service (it registers the device for a
 * channel and hands out the device's client token) can't be had. It keeps the channel it is
 * registered for and gives the device one token of its own, made once and kept in the app's
 * preferences, so the QR-code pay request carries a stable client id.
 */
package ctrip.android.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceProfileClient {

    private static final DeviceProfileClient INSTANCE = new DeviceProfileClient();
    private static final String PREFS = "ctrip_device_profile";

    private Context context;
    private String channel;

    public static DeviceProfileClient Instance() {
        return INSTANCE;
    }

    public synchronized void register(Context context, String channel) {
        this.context = context.getApplicationContext();
        this.channel = channel;
    }

    /** The device's token, or "" before the client is registered. */
    public synchronized String getToken() {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).putString("channel", channel).apply();
        }
        return token;
    }
}
