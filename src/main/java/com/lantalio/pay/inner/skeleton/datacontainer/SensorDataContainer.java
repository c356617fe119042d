/*
 * Keeps one shared listener that copies the latest accelerometer and gyroscope values into two
 * fixed three-element arrays and drops readings from any other sensor type. onSensorChanged is
 * synchronized on the instance, so two writes never interleave.
 */
package com.lantalio.pay.inner.skeleton.datacontainer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Keeps the latest motion readings (accelerometer and gyroscope) taken while the cashier is in
 * front, for the payment's risk check.
 */
public class SensorDataContainer implements SensorEventListener {

    /**
     * Created eagerly when the class loads; readings arrive only once this object has been
     * registered as a listener.
     */
    private static final SensorDataContainer INSTANCE = new SensorDataContainer();

    private final float[] mAccelerometer = new float[3];
    private final float[] mGyroscope = new float[3];

    public static SensorDataContainer getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        // Events without a sensor or values are ignored, and the stored readings stay as they
        // were.
        if (event.sensor == null || event.values == null) {
            return;
        }
        float[] target;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                target = mAccelerometer;
                break;
            case Sensor.TYPE_GYROSCOPE:
                target = mGyroscope;
                break;
            default:
                return;
        }
        // Copies at most three values; a shorter values array leaves the remaining slots holding
        // their previous readings.
        System.arraycopy(event.values, 0, target, 0, Math.min(target.length, event.values.length));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
