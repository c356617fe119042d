/*
 * Samples this app's memory on each base-class timer tick, recording the total PSS of its own
 * process along with the current page and time, and hands batches to storage as MemoryTraceData.
 */
package com.lantalio.qapm.tracing.collector;

import android.os.Debug;

import com.lantalio.qapm.domain.BaseTraceData;
import com.lantalio.qapm.domain.MemoryTraceData;
import com.lantalio.qapm.domain.MemoryTraceData.MemoryData;

import java.util.List;

public class MemoryCollector extends BaseTraceCollector<MemoryData> {

    public static final String TAG = "MemoryCollector";

    @Override
    public MemoryData collectTraceData() {
        MemoryData memoryData = new MemoryData();
        memoryData.memory = String.valueOf(readMemoryUsage());
        memoryData.page = getLastPageName();
        memoryData.time = String.valueOf(System.currentTimeMillis());
        return memoryData;
    }

    @Override
    protected BaseTraceData packData(List<MemoryData> mTraceDatas) {
        MemoryTraceData memoryTraceData = new MemoryTraceData();
        memoryTraceData.addCpuDats(mTraceDatas);
        return memoryTraceData;
    }

    @Override
    public void startCollect() {
        handler.sendEmptyMessage(MSG_TRACE);
    }

    @Override
    public void stopCollect() {
        handler.sendEmptyMessage(MSG_STOP_TRACE);
    }

    private int readMemoryUsage() {
        int memSize = 0;
        try {
            // Only this process's pid is queried, so the first MemoryInfo is its own, and
            // getTotalPss reports kilobytes. If no info comes back or the call fails, the
            // exception is caught and 0 is recorded.
            Debug.MemoryInfo[] memInfo = mActivityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            Debug.MemoryInfo memoryInfo = null;
            if (memInfo != null && memInfo.length > 0) {
                memoryInfo = memInfo[0];
            }
            memSize = memoryInfo.getTotalPss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return memSize;
    }
}
