/*
 * A start builds the MQTT client only once. Later starts while a client exists are ignored, even
 * ones carrying a different host or id. Connection changes are reported to PushManager's connected
 * flag, and each incoming payload goes to PushManager.dispatch. onDestroy stops and drops the
 * client and marks the connection down.
 */
package com.lantalio.qutui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lantalio.spider.R;
import com.lantalio.mqtt.MqttClientSdk;
import com.lantalio.mqtt.MqttSdkCallback;
import com.lantalio.mqtt.Msg;
import com.lantalio.tools.log.QLog;

/**
 * Holds the device's push connection: one MQTT client on the device's topic, started with the
 * service and stopped with it. The broker's address comes with the start intent, or from the
 * app's settings (res/values: qutui_broker_host, qutui_broker_port).
 */
public class NetService extends Service {

    public static final String EXTRA_CLIENT_ID = "clientId";
    public static final String EXTRA_TLS = "tls";
    public static final String EXTRA_HOST = "host";
    public static final String EXTRA_PORT = "port";

    private MqttClientSdk client;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, such as the one a sticky restart can deliver, builds nothing.
        if (client == null && intent != null) {
            String clientId = intent.getStringExtra(EXTRA_CLIENT_ID);
            if (TextUtils.isEmpty(clientId)) {
                QLog.e("qutui", "no device id, push not started");
                // Without a device id no client is built, and START_NOT_STICKY keeps the system
                // from recreating the service for this start.
                return START_NOT_STICKY;
            }
            String host = intent.getStringExtra(EXTRA_HOST);
            if (TextUtils.isEmpty(host)) {
                // An empty host from the intent falls back to the string resource.
                host = getString(R.string.qutui_broker_host);
            }
            // When the port extra is absent, the integer resource is used. TLS defaults to false.
            int port = intent.getIntExtra(EXTRA_PORT, getResources().getInteger(R.integer.qutui_broker_port));
            client = new MqttClientSdk(host, port, clientId, intent.getBooleanExtra(EXTRA_TLS, false));
            client.setMsgCallback(new Msg.OnMsg() {
                @Override
                public void onConnected() {
                    PushManager.getInstance().setConnected(true);
                }

                @Override
                public void onMessage(byte[] payload) {
                    PushManager.getInstance().dispatch(payload);
                }
            });
            client.setMqttCallback(new MqttSdkCallback() {
                @Override
                public void onMqttExcetion(int reasonCode, String message) {
                    QLog.e("qutui", "push connection error " + reasonCode + ": " + message);
                    // An error marks the connection down. No reconnect is attempted here.
                    PushManager.getInstance().setConnected(false);
                }

                @Override
                public void onClose(String reason) {
                    PushManager.getInstance().setConnected(false);
                }
            });
            client.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (client != null) {
            client.stop();
            client = null;
        }
        PushManager.getInstance().setConnected(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only through start commands.
        return null;
    }
}
