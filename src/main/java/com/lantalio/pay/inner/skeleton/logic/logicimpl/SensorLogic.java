/*
 * Registers one listener on the accelerometer and the gyroscope at the normal rate, and removes it
 * again, through the sensor service of the cashier's context. Both calls get the manager from
 * getSensorManager. That method gives null once the cashier is destroyed, so both calls then do
 * nothing.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lantalio.pay.inner.skeleton.logic.BaseLogic;

/**
 * Feeds the device's motion sensors to a listener while the cashier is in front.
 */
public class SensorLogic extends BaseLogic {

    private static final int[] SENSOR_TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE};

    @Override
    public void onCashierCreate() {
    }

    public void register(SensorEventListener listener) {
        SensorManager manager = getSensorManager();
        if (manager == null) {
            return;
        }
        for (int type : SENSOR_TYPES) {
            Sensor sensor = manager.getDefaultSensor(type);
            // A type the device lacks yields null and is skipped, so the other sensors still
            // report.
            if (sensor != null) {
                manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void unregister(SensorEventListener listener) {
        SensorManager manager = getSensorManager();
        if (manager != null) {
            manager.unregisterListener(listener);
        }
    }

    private SensorManager getSensorManager() {
        if (isCashierDestroy()) {
            return null;
        }
        return (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
    }
}
