/*
 * Keeps the latest gyroscope reading from a sensor listener in one shared instance, which hands it
 * out as x,y,z text for request fields.
 */
package com.lantalio.paylib.net;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.lantalio.tools.log.QLog;

public class SensorDataContainer implements SensorEventListener{

    /**
     * Replaced whole on each event and never changed in place.
     */
    private volatile float[] mGyroscopeValues;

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
        // Read once so all three components come from one reading; empty before any event.
        float[] values = mGyroscopeValues;
        if(values != null){
            try {
                data = values[0] + "," + values[1] + ","
                        + values[2];
            }catch (Exception e){
                QLog.e(e);
            }
        }

        return data;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // Cloned so later events cannot alter the stored reading.
            mGyroscopeValues = event.values.clone();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Drops only the shared reference; the next getInstance starts without a reading.
     */
    public static void release(){
        if(mInstance != null){
            mInstance = null;
        }
    }
}
