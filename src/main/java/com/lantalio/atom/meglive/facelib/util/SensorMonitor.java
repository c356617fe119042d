/*
 * Listens to the accelerometer and keeps the latest Y-axis reading in roll. A SensorTimeoutTask is
 * scheduled on a Handler 3 seconds after construction. stop unregisters the listener and removes
 * that pending task.
 */
package com.lantalio.atom.meglive.facelib.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public final class SensorMonitor implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;
    private Handler handler;
    public float roll;
    boolean timeout;

    public SensorMonitor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Without an accelerometer the monitor is marked timed out at once.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            timeout = true;
        }
        // Handler() binds to the constructing thread's Looper, so the monitor must be created on a
        // thread that has one, such as the main thread.
        handler = new Handler();
        handler.postDelayed(new SensorTimeoutTask(this), 3000L);
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Index 1 of an accelerometer event is acceleration along the device Y axis in m/s^2.
        roll = event.values[1];
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void stop() {
        if (null != sensor && null != sensorManager) {
            sensorManager.unregisterListener(this);
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final boolean isTimeout() {
        return timeout;
    }
}
