/*
 * Process-wide holder of the download-speed estimate: BandwidthSampler feeds byte and time deltas
 * in, they become speeds averaged by a BandwidthAverageMeasure with decay 0.15, and callers read
 * either the average or a coarse quality level.
 */
package com.lantalio.tools.network;

public class ConnectionQualityManager {
    private BandwidthAverageMeasure downMeasure;

    private ConnectionQualityManager() {
        downMeasure = new BandwidthAverageMeasure(0.15D);
    }

    public static ConnectionQualityManager getInstance() {
        return InstanceHolder.instance;
    }

    synchronized void addDownBandwidth(long downloadBytes, long downloadElapsed) {
        if (downloadElapsed <= 0L) {
            return;
        }

        // Bytes per millisecond equals thousands of bytes per second; e.g. 50,000 bytes over 1000
        // ms gives 50, which maps to MEDIUM.
        double downloadKBpsSpeed = (downloadBytes * 1.0D) / downloadElapsed;

        // Speeds below 1, including intervals with zero bytes, are dropped so they neither pull
        // the average down nor reach the logarithm inside the average.
        if (downloadKBpsSpeed < 1.0D) {
            return;
        }

        downMeasure.addMeasurement(downloadKBpsSpeed);
    }

    public synchronized void reset() {
        if (downMeasure != null) {
            downMeasure.reset();
        }
    }

    /**
     * get bandwidth quality
     *
     * @return {@link ConnectionQualityLevel}
     */
    public ConnectionQualityLevel getCurrentBandwidthQuality() {
        if (downMeasure == null) {
            return ConnectionQualityLevel.UNKNOWN;
        }
        double downloadKBpsSpeed = getCurrentDownloadSpeed();
        return mapBandwidthQuality(downloadKBpsSpeed);
    }

    private ConnectionQualityLevel mapBandwidthQuality(double downloadKBpsSpeed) {
        // A negative value is the -1 that the average returns before any measurement or after
        // reset.
        if (downloadKBpsSpeed < 0.0D) {
            return ConnectionQualityLevel.UNKNOWN;
        }
        if (downloadKBpsSpeed < 20.0D) {
            return ConnectionQualityLevel.POOR;
        }
        if (downloadKBpsSpeed < 60.0D) {
            return ConnectionQualityLevel.MEDIUM;
        }
        if (downloadKBpsSpeed < 120.0D) {
            return ConnectionQualityLevel.GOOD;
        }
        return ConnectionQualityLevel.EXCELLENT;
    }

    public double getCurrentDownloadSpeed() {
        return downMeasure == null ? -1.0D : downMeasure.getAverage();
    }

    private static final class InstanceHolder {
        private static final ConnectionQualityManager instance = new ConnectionQualityManager();
    }
}
