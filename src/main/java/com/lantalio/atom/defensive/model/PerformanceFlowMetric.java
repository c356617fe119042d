/*
 * Timing record that LogUtil.qavLog fills and serializes to JSON; @Keep stops code shrinking from
 * renaming the fields that become JSON keys.
 */
package com.lantalio.atom.defensive.model;

import androidx.annotation.Keep;

@Keep
public final class PerformanceFlowMetric {
    public String targetId;

    public long initialTime;
    public long receiveTime;
    public long beginTime;
    public long didMountTime;
    public long finishTime;

    public PerformanceFlowMetric(String targetId) {
        this.targetId = targetId;
    }
}
