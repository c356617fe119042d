/*
 * Posted by SensorMonitor to run 3000 ms after construction; it marks the monitor as timed out,
 * and nothing here clears the flag again.
 */
package com.lantalio.atom.meglive.facelib.util;

final class SensorTimeoutTask implements Runnable {
    final SensorMonitor sensorMonitor;

    SensorTimeoutTask(SensorMonitor monitor) {
        sensorMonitor = monitor;
    }

    @Override
    public final void run() {
        sensorMonitor.timeout = true;
    }
}
