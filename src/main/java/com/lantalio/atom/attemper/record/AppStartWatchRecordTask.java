/*
 * Records the app's state when it goes to the background and reports it the next time it comes to
 * the foreground. On background, a pool thread stores the time, used heap in KB, active thread
 * count and activity stack names as JSON under "AppStartWatchRecord". On foreground, a pool thread
 * reads that record back and adds the return time and the isBackgroundKill flag supplied by
 * AppActivityWatchMan. It then logs the record through QTrigger with a "backgroundKill:" prefix.
 * The stored record is the only state shared by the two callbacks. Each background overwrites it,
 * and nothing here clears it.
 */
package com.lantalio.atom.attemper.record;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.utils.ThreadPoolUtils;
import com.lantalio.core.basectx.AppActivityWatchMan;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.storage.IStorage;
import com.lantalio.storage.SpStorage;
import com.lantalio.tools.log.QLog;

import java.util.List;

/**
 * 统计app启动前台时间点和资源信息以及后台时间点信息
 * 进入后台时记录内存、线程数和页面栈，回到前台时上报是否在后台被杀
 */
public class AppStartWatchRecordTask {
    private static final String TAG = "AppStartWatchRecordTask";
    /**
     * The storage name is "AppStartWatchRecordTask_STORAGE", built from the class's simple name.
     */
    private static final String storageTag = AppStartWatchRecordTask.class.getSimpleName() + "_STORAGE";
    /**
     * Each call registers another listener, so calling it more than once would store and log each
     * event repeatedly.
     */
    public void init(){
        AppActivityWatchMan.getInstance().addEventListener(new AppActivityWatchMan.EventListener(){
            @Override
            public void appForeground(Activity activity, boolean isBackgroundKill) {
                // The time is captured on the calling thread, so a delay in the pool queue does
                // not shift the recorded return time.
                final long nextStartTime = System.currentTimeMillis();
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            String startStaticsInfo = getStorage().getString("AppStartWatchRecord", "");
                            QLog.i(TAG, "appForeground:" + activity + "=" + startStaticsInfo);
                            // When nothing has been stored yet, the empty default parses to no
                            // object and nothing is logged.
                            JSONObject staticsJson = JSON.parseObject(startStaticsInfo);
                            if(null != staticsJson){
                                staticsJson.put("nextStartTime", nextStartTime+"");
                                // The flag comes from AppActivityWatchMan and is sent alongside
                                // the stored background-time values.
                                staticsJson.put("isKillInBg", isBackgroundKill);
                                QTrigger.newLogTrigger(QApplication.getContext()).log("", "backgroundKill:" + staticsJson.toJSONString());
                            }
                        } catch (Throwable e){
                            QLog.e(e);
                        }
                    }
                });
            }

            @Override
            public void appBackground(Activity activity) {
                // As on foreground, the time is taken before the handoff so it reflects the moment
                // of going to the background.
                final long startTime = System.currentTimeMillis();
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("toBackgroundTime", startTime + "");
                        jsonObject.put("memorySize", getUsedMemory());
                        jsonObject.put("threadCount", Thread.activeCount());
                        // Names are joined with a trailing "|", e.g.
                        // "MainActivity|DetailActivity|"; null entries are skipped.
                        jsonObject.put("page", getActivityStackNames());
                        getStorage().putString("AppStartWatchRecord", jsonObject.toJSONString());
                    }
                });
            }

            @Override
            public void appAllActivityDestoryed() {

            }
        });
    }

    private IStorage getStorage(){
        return SpStorage.newInstance(QApplication.getContext(), storageTag, "");
    }

    private String getActivityStackNames(){
        List<AppActivityWatchMan.ActivityInfo> actlist = AppActivityWatchMan.getInstance().getCurrActivityStack();
        StringBuilder sb = new StringBuilder();
        for(AppActivityWatchMan.ActivityInfo actInfo : actlist){
            if(null != actInfo){
                sb.append(actInfo.name).append("|");
            }
        }
        return sb.toString();
    }

    private long getUsedMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free, in KB. For example, 64 MB total and 16 MB free gives
        // 49152.
        return (runtime.totalMemory() - runtime.freeMemory())/1024L;
    }
}
