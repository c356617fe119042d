/*
 * Configures the hybrid resource initializer, then starts QP initialization and an update pass on
 * a background thread once a shared CountDownLatch opens. The privacy listener and the pre-execute
 * task registered as "qp" can each count the latch down, and the worker thread waits on it. The
 * count is 2 when hasPrivacyOpt is true and 1 otherwise. After the latch opens, the worker
 * initializes QRnQpInit, runs a QpUpdateTask and sends a local broadcast so that an update task
 * can be added.
 */
package com.lantalio.atom.attemper.qp;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.PrivacyMonitor;
import com.lantalio.atom.attemper.utils.QunarUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.res.HyResInitializer;
import com.lantalio.hy.res.model.CommonParam;
import com.lantalio.rnqp.QRnQpInit;
import com.lantalio.tools.AtomInfoWrap;
import com.lantalio.tools.QPreExecuteTaskUtils;
import com.lantalio.tools.log.QLog;

import java.util.concurrent.CountDownLatch;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;

public class QpResInitTask {
    public void init(final Application application, boolean hasPrivacyOpt) {
        // With a count of two, the worker needs both privacy agreement and a finished pre-execute
        // task. With a count of one, the first countDown from either the listener or the
        // pre-execute task opens the latch.
        int countNum = hasPrivacyOpt ? 2 : 1;
        // 初始化结果异步回调统计对象
        final CountDownLatch latch = new CountDownLatch(countNum);
        // 异步等待隐私协议同意结果
        AttemperApp.getInstance().getPrivacyMonitor().addPrivacyListener(new PrivacyMonitor.IPrivacyListener() {
            @Override
            public void result(boolean agree) {
                // Only agreement counts down. A refusal leaves the latch closed, so the worker
                // thread keeps waiting.
                if (agree) {
                    latch.countDown();
                }
            }
        });
        // This body runs when QPreExecuteTaskUtils executes the task registered under "qp"; that
        // utility decides when.
        QPreExecuteTaskUtils.getInstance().addTask("qp", new QPreExecuteTaskUtils.QPreExecuteTask() {
            @Override
            public void execute() {
                // The worker starts before configuration but blocks on the latch, so it reaches
                // QRnQpInit only after the countDown at the end of this method, plus privacy
                // agreement when the count is two.
                startInitThread(latch);
                HyResInitializer.setContext(application);
                // A failure to read the release flag is only logged. The debug flag is then left
                // unset and the rest of the setup continues.
                try {
                    HyResInitializer.setDebug(!GlobalEnv.getInstance().isRelease());
                } catch (Throwable e) {
                    QLog.w(e.getMessage());
                }
                HyResInitializer.setCParam(buildCommonParam());
                // 设置插件信息
                JSONArray modulesArr = null;
                JSONObject objInfo = new JSONObject();
                // An exception while reading or iterating module info is logged and skips
                // setModules entirely, but the latch is still counted down afterwards.
                try {
                    modulesArr = AtomInfoWrap.getAtomInfo4JsonArray();
                    JSONObject itemInfo = null;
                    for (int i = 0; i < modulesArr.size(); i++) {
                        itemInfo = modulesArr.getJSONObject(i);
                        // Entries missing either key are skipped, so no null version or name is
                        // stored.
                        if (!itemInfo.containsKey("version") || !itemInfo.containsKey("packageName")) {
                            continue;
                        }
                        // Both prefixes are removed wherever they occur, e.g.
                        // "com.lantalio.atom.flight" becomes "flight".
                        String packageName = itemInfo.getString("packageName").replace("com.lantalio.", "").replace("atom.", "");
                        // If two entries reduce to the same short name, the later entry's version
                        // overwrites the earlier one.
                        objInfo.put(packageName, itemInfo.getString("version"));
                    }
                    HyResInitializer.setModules(objInfo.toString());
                } catch (Exception e) {
                    QLog.e(e);
                }
                // This is reached whether or not module setup succeeded, so a module-info failure
                // does not hold back the worker.
                latch.countDown(); // 标记“线程1”已完成
            }
        });
    }

    private void startInitThread(final CountDownLatch latch) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 等待隐私协议和线程1完成
                    latch.await();
                    QRnQpInit.getInstance().init(QApplication.getContext());
                    QpUpdateTask updateTask = new QpUpdateTask();
                    updateTask.run(null);
                    // Qp获取完成，发一个广播，通知添加更新任务
                    Intent localIntent = new Intent("com.lantalio.atom.attemeper.MESSAGE_ADD_QP_UPDATE_TASK");
                    LocalBroadcastManager.getInstance(AttemperApp.getContext()).sendBroadcast(localIntent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    /**
     * Fills in the ids from GlobalEnv, device model, OS release and network name. Latitude and
     * longitude stay at their defaults when there is no cached location.
     */
    private CommonParam buildCommonParam() {
        CommonParam commonParam = new CommonParam();
        GlobalEnv env = GlobalEnv.getInstance();
        commonParam.pid = env.getPid();
        commonParam.vid = env.getVid();
        commonParam.cid = env.getCid();
        commonParam.uid = env.getUid();
        commonParam.gid = env.getGid();
        commonParam.model = Build.MODEL;
        commonParam.osVersion = Build.VERSION.RELEASE;
        commonParam.nt = QunarUtils.getApnName();
        QLocation lastLocation = LocationFacade.getNewestCacheLocation();
        if (lastLocation != null) {
            commonParam.lat = String.valueOf(lastLocation.getLatitude());
            commonParam.lgt = String.valueOf(lastLocation.getLongitude());
        }
        return commonParam;
    }

}
