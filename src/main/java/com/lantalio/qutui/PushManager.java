package com.lantalio.qutui;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's push channel: NetService keeps the device's push connection (MQTT) open, and every
 * message that arrives on it goes to the registered IM listeners.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private final List<OnImMessageListener> imListeners = new CopyOnWriteArrayList<>();
    private volatile boolean connected;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the push service for the device id gid; release picks the TLS connection.
     */
    public void init(Context context, String gid, boolean release) {
        Intent intent = new Intent(context, NetService.class);
        intent.putExtra(NetService.EXTRA_CLIENT_ID, gid);
        intent.putExtra(NetService.EXTRA_TLS, release);
        context.startService(intent);
    }

    public void registerImListner(OnImMessageListener listener) {
        if (listener != null && !imListeners.contains(listener)) {
            imListeners.add(listener);
        }
    }

    /**
     * Whether the push connection is up, so that a message sent now can arrive.
     */
    public boolean OneKeyCremation() {
        return connected;
    }

    /** Tells the IM listeners when the connection opens, and when an open one closes. */
    void setConnected(boolean connected) {
        boolean was = this.connected;
        this.connected = connected;
        if (was == connected) {
            return;
        }
        for (OnImMessageListener listener : imListeners) {
            if (connected) {
                listener.onConnected();
            } else {
                listener.onClosed();
            }
        }
    }

    void dispatch(byte[] payload) {
        for (OnImMessageListener listener : imListeners) {
            listener.onImMessage(payload);
        }
    }

    public interface OnImMessageListener {
        void onImMessage(byte[] response);

        void onConnected();

        void onClosed();
    }
}
