/*
 * Keeps the latest gyroscope reading in a process-wide singleton so request building can send it
 * as text. Readings arrive through onSensorChanged once the instance is registered as a listener;
 * getGyroscopeData formats the last three values, and release drops the instance so the next
 * getInstance creates a fresh, empty one.
 */
package com.lantalio.paylib.net;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.lantalio.tools.log.QLog;

public class SensorDataContainer implements SensorEventListener{

    /**
     * Null until the first gyroscope event, and getGyroscopeData returns an empty string until
     * then.
     */
    private SensorEvent mGyroscopeSensorEvent;

    private SensorDataContainer(){

    }

    private static SensorDataContainer mInstance;
    public static SensorDataContainer getInstance(){
        if (mInstance == null) {
            synchronized (SensorDataContainer.class) {
                if (mInstance == null) {
                    mInstance = new SensorDataContainer();
                }
            }
        }

        return mInstance;
    }

    public String getGyroscopeData() {

        String data = "";
        if(mGyroscopeSensorEvent != null){
            try {
                // The three axis values joined by commas, e.g. 0.1,0.0,-0.2.
                data = mGyroscopeSensorEvent.values[0] + "," + mGyroscopeSensorEvent.values[1] + ","
                        + mGyroscopeSensorEvent.values[2];
            }catch (Exception e){
                QLog.e(e);
            }
        }

        return data;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Events from other sensor types are ignored.
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            mGyroscopeSensorEvent = event;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public static void release(){
        if(mInstance != null){
            mInstance = null;
        }
    }
}
