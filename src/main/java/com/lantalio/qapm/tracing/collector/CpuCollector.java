/*
 * Samples this app's CPU usage and tags each sample with the last page name and a millisecond
 * timestamp; the base collector's handler drives sampling through the MSG_TRACE and MSG_STOP_TRACE
 * messages. On Android O and later it parses one run of the top command, and on older versions it
 * works out usage from the change in /proc/stat and /proc/[pid]/stat tick counters between two
 * calls. The stat path keeps the previous tick totals in fields, so each reading depends on the
 * call before it.
 */
package com.lantalio.qapm.tracing.collector;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.lantalio.qapm.ILastPageNameFinder;
import com.lantalio.qapm.domain.BaseTraceData;
import com.lantalio.qapm.domain.CpuTraceData;
import com.lantalio.qapm.domain.CpuTraceData.CpuData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.List;

public class CpuCollector extends BaseTraceCollector<CpuData> {

    private RandomAccessFile processStatReader;

    private RandomAccessFile statReader;

    /**
     * Null until the first successful stat read; together with lastProcessTime it is the baseline
     * that the next sample's tick delta is measured against.
     */
    private Long lastTotalTime;

    private Long lastProcessTime;
    //android O及以上改用top命令读取cpu使用率
    private boolean useTop;

    public static final String TAG = "CpuCollector";

    @Override
    public CpuData collectTraceData() {
        CpuData cpuData = new CpuData();
        // Usage is a float percentage turned into text, and it is 0 when a reading fails or is the
        // first stat-based one.
        cpuData.cpu = String.valueOf(getCpuUsage());
        cpuData.page = getLastPageName();
        cpuData.time = String.valueOf(System.currentTimeMillis());
        return cpuData;
    }

    @Override
    protected BaseTraceData packData(List<CpuData> mTraceDatas) {
        CpuTraceData cpuTraceData = new CpuTraceData();
        cpuTraceData.addCpuDatas(mTraceDatas);
        return cpuTraceData;
    }

    @Override
    public void startCollect() {
        // Clearing pending messages first leaves only the start message in the queue, so repeated
        // start calls don't stack up sampling loops.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(MSG_TRACE);
    }

    @Override
    public void stopCollect() {
        // Pending trace messages are dropped first, so no sample is queued after the stop message.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(MSG_STOP_TRACE);
    }

    /**
     * 返回当前cpu使用率
     */
    private float getCpuUsage() {
        return useTop ? getCpuUsageFromTop() : getCpuUsageFromStat();
    }

    private float getCpuUsageFromTop() {
        int coreIndex = -1;
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec("top -n 1");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String readLine;
            // A header line sets the CPU column, and later process lines are read with that
            // column; a process line seen before any header is skipped.
            while ((readLine = bufferedReader.readLine()) != null) {
                if ((readLine = readLine.trim()).isEmpty()) {
                    continue;
                }
                int index = findCpuColumn(readLine);
                if (index != -1) {
                    coreIndex = index;
                    continue;
                }
                if (isOwnProcessLine(readLine)) {
                    if (coreIndex == -1)
                        continue;
                    String[] splitResult = readLine.split("\\s+");
                    if (splitResult.length <= coreIndex)
                        continue;
                    String cpuStats = splitResult[coreIndex];
                    // The percentage is divided by the number of cores, so "250%" on a 4-core
                    // device gives 62.5.
                    return Float.parseFloat(cpuStats.endsWith("%") ? cpuStats.substring(0, cpuStats.lastIndexOf("%")) : cpuStats) / Runtime.getRuntime().availableProcessors();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when no line for this process with a CPU column is found or the command fails.
        return 0f;
    }

    private boolean isOwnProcessLine(String line) {
        String pid = String.valueOf(android.os.Process.myPid());
        if (!TextUtils.isEmpty(line)) {
            // A line matches if its first column is the pid, or if it contains the pid and ends
            // with the package name.
            if (line.split("\\s+")[0].equals(pid)) {
                return true;
            } else if (line.contains(pid) && line.endsWith(mPackgeName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first whitespace-separated token containing "CPU", e.g. 8 for "PID
     * USER PR NI VIRT RES SHR S %CPU %MEM", or -1 when there is none.
     */
    private int findCpuColumn(String line) {
        if (line.contains("CPU")) {
            String[] split = line.split("\\s+");
            for (int i = 0; i < split.length; i++) {
                if (split[i].contains("CPU")) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void init(Application application, long traceInterval, ILastPageNameFinder iPageNameFinder) {
        super.init(application, traceInterval, iPageNameFinder);
        // useTop stays false below API 26, so those devices take the /proc stat path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            useTop = true;
        }
    }

    private float getCpuUsageFromStat() {
        try {
            if (statReader == null || processStatReader == null) {
                statReader = new RandomAccessFile("/proc/stat", "r");
                // 获取App积累的Cpu时间(utime + stime),其中utime表示该任务在用户态运行的时间，stime表示该任务在内核态运行的时间。
                processStatReader = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
            } else {
                statReader.seek(0L);
                processStatReader.seek(0L);
            }
            // 解析/proc/stat文件
            String cpuInfo = statReader.readLine();
            // 解析/proc/[PID]/stat文件
            String appInfo = processStatReader.readLine();

            // Splitting on single spaces leaves an empty token after the "cpu" label, which is
            // followed by two spaces, so indices 2 to 8 are user, nice, system, idle, iowait, irq
            // and softirq.
            String[] cpuInfoArray = cpuInfo.split(" ");
            String[] appInfoArray = appInfo.split(" ");

            // 总运行时间
            long totalTime = Long.parseLong(cpuInfoArray[2]) + Long.parseLong(cpuInfoArray[3]) + Long.parseLong(cpuInfoArray[4]) + Long.parseLong(cpuInfoArray[5]) + Long
                    .parseLong(cpuInfoArray[6]) + Long.parseLong(cpuInfoArray[7]) + Long.parseLong(cpuInfoArray[8]);
            // 应用时间
            long appTime = Long.parseLong(appInfoArray[13]) + Long.parseLong(appInfoArray[14]);

            // The first successful call only stores the baseline and reports 0.
            if (lastTotalTime == null && lastProcessTime == null) {
                lastTotalTime = totalTime;
                lastProcessTime = appTime;
                return 0;
            }

            // For example, an app delta of 50 ticks over a total delta of 1000 gives 5.0; a zero
            // total delta gives a non-finite float rather than an exception.
            float cpuUsage = 100 * ((float) (appTime - lastProcessTime) / (totalTime - lastTotalTime));

            lastTotalTime = totalTime;
            lastProcessTime = appTime;
            return cpuUsage;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {

                // The finally block closes and nulls both readers on every call, so each sample
                // reopens the files and reads current values.
                if (statReader != null) {
                    statReader.close();
                }
                if (processStatReader != null) {
                    processStatReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 文件已关闭，下次重新打开
            statReader = null;
            processStatReader = null;
        }
        return 0;
    }
}
