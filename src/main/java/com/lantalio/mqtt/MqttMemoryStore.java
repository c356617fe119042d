package com.lantalio.mqtt;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.TimerPingSender;

/**
 * Keeps the connection alive in memory: sends the keep-alive pings on a timer while the client is
 * connected, and runs an early check when asked to (schedule).
 */
public class MqttMemoryStore extends TimerPingSender {

    private final Context context;

    public MqttMemoryStore(Context context) {
        this.context = context;
    }
}
