/*
 * Deletes locally stored hybrid packages in two passes: one that is due at most once per 30-day
 * window, and one that runs only once per install. The singleton reads both pass flags from a
 * private preferences file when it is built, and clearQPIfNeed runs both checks under the instance
 * lock. The periodic pass asks the update task for a remote list and deletes every local package
 * whose id is not in it. The one-time pass keeps a fixed set of ids plus their related ids and
 * deletes everything else. Each pass clears and saves its flag before starting its own thread,
 * then reports the deletion result to statistics.
 */
package com.lantalio.hy.res;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantalio.hy.res.logger.Timber;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.res.model.HybridResult;
import com.lantalio.hy.res.model.SpecialCurrentHybridInfo;
import com.lantalio.hy.res.upgrade.HyResUpdateRequestTask;
import com.lantalio.hy.res.utils.StatisticsUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class QPClearManager {
    private static final String HYBRID_CLEAR_INVALID_QP_TIME_KEY = "HYBRID_CLEAR_INVALID_QP_TIME_KEY";
    /**
     * 1000*60*60*24*30 = 2,592,000,000 ms, which is past int range, so the leading 1000L keeps the
     * multiplication in long.
     */
    private static final long HYBRID_CLEAR_INVALID_QP_INTERVAL_TIME = 1000L * 60 * 60 * 24 * 30;// 清理QP的间隔
    private static final String SPECIAL_QP_ADJUST = "qpadjust";

    private static final String HYBRID_NEED_CLEAR_OLD_USER_QP_KEY = "HYBRID_NEED_CLEAR_OLD_USER_QP_KEY";
    private static final String SHARE_PREFERENCE_NAME = "qunar_hy_res";
    /**
     * Built eagerly when the class loads, so HyResInitializer's context must already be set before
     * the class is first touched.
     */
    private static QPClearManager instance = new QPClearManager();

    /**
     * Volatile so the value written in updateClearInvalidQP is seen by any thread that reads it
     * later, including the recheck in the request callback.
     */
    private volatile boolean isNeedClearInvalidQP;
    private boolean isNeedClearOldUserQP;

    /**
     * Ids the one-time pass always keeps, together with each id's related ids from
     * HybridIdRelationManager.
     */
    private static final String[] keepHybridArr = new String[]{"home", "h_home_rn_android", "f_home_rn_android", "train_rn_android"};

    public static QPClearManager getInstance() {
        return instance;
    }

    private QPClearManager() {
        initInfo();
    }

    private void initInfo() {
        SharedPreferences preferences = HyResInitializer.getContext().getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        long lastClearInvalidQPTime = preferences.getLong(HYBRID_CLEAR_INVALID_QP_TIME_KEY, 0);
        // With no stored time the default 0 makes the difference equal to the whole current epoch
        // time, so a first run is always due.
        isNeedClearInvalidQP = System.currentTimeMillis() - lastClearInvalidQPTime > HYBRID_CLEAR_INVALID_QP_INTERVAL_TIME;
        // Defaults to true, so the one-time pass runs on a device that never stored the key.
        isNeedClearOldUserQP = preferences.getBoolean(HYBRID_NEED_CLEAR_OLD_USER_QP_KEY, true);
    }

    /**
     * The lock makes the one-time pass's check and clear atomic; the periodic pass can still send
     * more than one request, which is why its callback checks its flag again.
     */
    public synchronized void clearQPIfNeed() {
        clearInvalidQPIfNeed();
        clearOldUserQPIfNeed();
    }

    /**
     * 清理老用户补丁包
     */
    private void clearOldUserQPIfNeed() {
        Timber.i("clearOldQP, isNeedClearOldUserQP:" + isNeedClearOldUserQP);
        if (isNeedClearOldUserQP == false) {
            return;
        }

        // Without relation data the kept set would lack related ids, so the flag stays true and
        // the pass waits for a later call.
        if (HybridIdRelationManager.getInstance().isHasHybridIdRelation() == false) {
            return;
        }

        // Saving the cleared flag before the thread starts means a later call will not start a
        // second deletion.
        updateClearOldUserQP();
        runOnThread(new Runnable() {
            @Override
            public void run() {
                Set<HybridInfo> keepHybridInfoSet = new HashSet<HybridInfo>();
                fillById(keepHybridInfoSet, SPECIAL_QP_ADJUST);
                for (String id : keepHybridArr) {
                    fillById(keepHybridInfoSet, id);
                    keepHybridInfoSet.addAll(getRelationSet(id));
                }
                // removeAll matches whole HybridInfo objects through equals and hashCode, while
                // the periodic pass compares only hybridId.
                Set<HybridInfo> willRemoveSet = new HashSet<HybridInfo>(HybridManager.getInstance().getHybridInfos());
                willRemoveSet.removeAll(keepHybridInfoSet);
                StatisticsUtil.qpClearOldUser(HybridManager.getInstance().danger_removeHybridInfoListButNotUsed(willRemoveSet));
            }
        });
    }

    /**
     * 更新老版本用户只清理一次补丁包
     */
    private void updateClearOldUserQP() {
        isNeedClearOldUserQP = false;
        SharedPreferences preferences = HyResInitializer.getContext().getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(HYBRID_NEED_CLEAR_OLD_USER_QP_KEY, isNeedClearOldUserQP);
        editor.apply();
    }

    /**
     * 获取关系列表以得到一个需要保留的集合
     */
    private Set<HybridInfo> getRelationSet(String id) {
        List<String> relationList = HybridIdRelationManager.getInstance().getHybridIdRelationList(id);
        Set<HybridInfo> result = new HashSet<HybridInfo>();

        // A null relation list yields an empty set, so only the id itself is kept.
        if (relationList == null) {
            return result;
        }

        for (String relationId : relationList) {
            fillById(result, relationId);
        }
        return result;
    }

    /**
     * Ids with no local package are skipped, so no null is ever added.
     */
    private void fillById(Collection<HybridInfo> resultCollection, String id) {
        HybridInfo info = HybridManager.getInstance().getHybridInfoById(id);
        if (info != null) {
            resultCollection.add(info);
        }
    }

    /**
     * 清理失效的QP包
     */
    private void clearInvalidQPIfNeed() {
        Timber.i("clearInvalidQPIfNeed, isNeedClearInvalidQP:" + isNeedClearInvalidQP);
        if (isNeedClearInvalidQP == false) {
            return;
        }

        // The callback treats whatever list comes back for the id "all" as the packages to keep.
        HybridInfo fullRemoteHybridInfo = new SpecialCurrentHybridInfo();
        fullRemoteHybridInfo.hybridId = "all";

        List<HybridInfo> fullLocalHybridInfoList = new ArrayList<HybridInfo>();
        TaskResult<HybridResult> taskResult = new RequestCallback();

        HyResUpdateRequestTask.getInstance().run(fullLocalHybridInfoList, taskResult, fullRemoteHybridInfo);
    }

    private class RequestCallback implements TaskResult<HybridResult> {

        @Override
        public void sucess(HybridResult result) {
            if (result == null) {
                return;
            }

            HybridResult.MgData mgData = result.data;
            if (mgData == null) {
                return;
            }


            // A missing or empty list returns without clearing the flag, so the request is sent
            // again on the next call and an empty reply never deletes everything.
            final ArrayList<HybridInfo> keepList = mgData.hlist;
            if (keepList == null) {
                return;
            }
            if (keepList.isEmpty()) {
                return;
            }

            // Checked again so that if several requests were in flight, only the first successful
            // reply deletes anything.
            if (isNeedClearInvalidQP == false) {
                return;
            }

            updateClearInvalidQP();

            runOnThread(new Runnable() {
                @Override
                public void run() {
                    List<HybridInfo> allLocalHybridInfoList = new ArrayList<HybridInfo>(HybridManager.getInstance().getHybridInfos());

                    // This adds to the list held by mgData itself.
                    fillById(keepList, SPECIAL_QP_ADJUST);

                    // 求allLocalList与keepList的差集
                    Iterator<HybridInfo> iter = allLocalHybridInfoList.iterator();
                    // Whatever stays in the local list gets deleted. Example: local {a, b, c} and
                    // keep {b, qpadjust} leaves {a, c} to delete.
                    while (iter.hasNext()) {
                        HybridInfo localInfo = iter.next();
                        for (HybridInfo keepInfo : keepList){
                            if (localInfo.hybridId.equals(keepInfo.hybridId)){
                                iter.remove();
                                break;
                            }
                        }
                    }
                    StatisticsUtil.qpClearInvalid(HybridManager.getInstance().danger_removeHybridInfoListButNotUsed(allLocalHybridInfoList));
                }
            });
        }

        @Override
        public void error(int statusCode, String desc) {
            Timber.i("Hyres clearInvalidQP request all list errorcode = " + statusCode + "; errorMessage = " + desc);
        }
    }

    private void runOnThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * The in-memory flag stops a repeat in this process, and the stored time starts the next
     * 30-day window now.
     */
    private void updateClearInvalidQP() {
        isNeedClearInvalidQP = false;
        SharedPreferences preferences = HyResInitializer.getContext().getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(HYBRID_CLEAR_INVALID_QP_TIME_KEY, System.currentTimeMillis());
        editor.apply();
    }
}
