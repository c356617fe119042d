/*
 * Measures download throughput by reading the device-wide received-byte counter once per second on
 * its own background thread and passing each byte delta and elapsed milliseconds to
 * ConnectionQualityManager. A reference count lets several callers share one sampling loop. The
 * first start begins the loop, and the last balancing stop ends it with one final sample. The last
 * byte count and time are read and written only inside handleMessage on the handler thread.
 */
package com.lantalio.tools.network;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicInteger;

public class BandwidthSampler {
    private AtomicInteger samplerCount = new AtomicInteger(0);
    private SamplerHandler samplerHandler;

    private BandwidthSampler() {
        HandlerThread handlerThread = new HandlerThread(this.getClass().getName());
        handlerThread.start();
        samplerHandler = new SamplerHandler(handlerThread.getLooper());
    }

    public static BandwidthSampler getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void startSampling() {
        // getAndIncrement returns the old value, so only the 0 to 1 transition posts the loop. Two
        // starts leave the count at 2 with one loop running.
        if (samplerCount.getAndIncrement() != 0) {
            return;
        }

        samplerHandler.startSampling();
    }

    public synchronized void stopSampling() {
        // Ignoring extra stops keeps the count from going negative. Otherwise a later start would
        // not see 0 and would never restart the loop.
        if (samplerCount.get() == 0) {
            return;
        }

        if (samplerCount.decrementAndGet() == 0) {
            samplerHandler.stopSampling();
        }
    }

    public void stopSampling(long delayTime) {
        // The delayed stop runs on the handler thread after delayTime milliseconds and then takes
        // the same synchronized, reference-counted path.
        samplerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSampling();
            }
        }, delayTime);
    }

    public boolean isSampling() {
        return samplerCount.get() != 0;
    }

    private static class InstanceHolder {
        /**
         * The holder class is initialized on first use of getInstance, and class initialization
         * guarantees that exactly one sampler and thread are created.
         */
        private static final BandwidthSampler instance = new BandwidthSampler();
    }

    private static class SamplerHandler extends Handler {

        private static final int MSG_START_SAMPLER = 1;
        private static final int MSG_FINAL_SAMPLER = 2;

        private long lastTotalRxByte;
        private long lastTime;

        public SamplerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_SAMPLER:
                    addSample();
                    // The handler reschedules itself, so sampling continues every 1000 ms until
                    // stopSampling removes the pending message.
                    sendEmptyMessageDelayed(MSG_START_SAMPLER, 1000);
                    break;
                case MSG_FINAL_SAMPLER:
                    addSample();
                    // Resetting the baseline makes the next session's first sample only record a
                    // reading, instead of reporting a delta that spans the idle gap.
                    lastTotalRxByte = -1L;
            }
        }

        public void startSampling() {
            this.sendEmptyMessage(MSG_START_SAMPLER);
        }

        public void stopSampling() {
            this.removeMessages(MSG_START_SAMPLER);
            this.sendEmptyMessage(MSG_FINAL_SAMPLER);
        }

        private void addSample() {
            long totalRxBytes = TrafficStats.getTotalRxBytes();
            long now = SystemClock.elapsedRealtime();

            // With no earlier reading, only a baseline is stored. For example, 5,000,000 then
            // 5,250,000 bytes about 1000 ms later reports 250,000 bytes over 1000 ms.
            if (lastTotalRxByte > 0L) {
                calcDownBandwidth(totalRxBytes - lastTotalRxByte, now - lastTime);
            }
            lastTotalRxByte = totalRxBytes;
            lastTime = now;
        }

        private void calcDownBandwidth(long downBytes, long timeDelta) {
            ConnectionQualityManager.getInstance().addDownBandwidth(downBytes, timeDelta);
        }
    }
}
