/*
 * Keeps a process-wide map from a hybrid id to its related hybrid ids. The map is loaded from
 * SharedPreferences when the singleton is built and is refreshed through
 * HybridIdRelationRequestTask. sendUpdateRequest hands the task the current info, and the callback
 * replaces both the in-memory field and the stored JSON. getHybridInfoRelationList then filters a
 * caller's list by that map, returning the list unfiltered while no map is loaded.
 */
package com.lantalio.hy.res;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.hy.res.logger.Timber;
import com.lantalio.hy.res.model.HybridIdRelationInfo;
import com.lantalio.hy.res.model.HybridIdRelationResult;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.res.upgrade.HybridIdRelationRequestTask;

import java.util.ArrayList;
import java.util.List;

public class HybridIdRelationManager {

    private static final String HYBRID_ID_RELATION_INFO_KEY = "HYBRID_ID_RELATION_INFO_KEY";
    private static final String HYBRID_ID_HOME_DEFAULT = "home";
    private static final String QRN_HYBRID_SUFFIX = "_android";

    /**
     * Eagerly built, and its constructor reads preferences through HyResInitializer.getContext(),
     * so that context must be available before this class is first used.
     */
    private static final HybridIdRelationManager instance = new HybridIdRelationManager();

    private HybridIdRelationInfo hybridIdRelationInfo;

    private HybridIdRelationManager() {
        hybridIdRelationInfo = getCacheRelationInfo();
    }

    public static HybridIdRelationManager getInstance() {
        return instance;
    }

    /**
     * Returns null when nothing is stored, the stored string is empty, or parsing throws; the rest
     * of the class treats null as having no relation data.
     */
    private HybridIdRelationInfo getCacheRelationInfo() {
        SharedPreferences sharedPreferences = HyResInitializer.getContext().getSharedPreferences("qunar_hy_res", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(HYBRID_ID_RELATION_INFO_KEY, null);
        try {
            if (!TextUtils.isEmpty(json)) {
                return JSON.parseObject(json, HybridIdRelationInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The field is set before the write, so lookups see the new data at once; apply() only queues
     * the disk write.
     */
    private void saveRelationInfoToCache(HybridIdRelationInfo hybridIdRelationInfo) {
        this.hybridIdRelationInfo = hybridIdRelationInfo;
        SharedPreferences sharedPreferences = HyResInitializer.getContext().getSharedPreferences("qunar_hy_res", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(HYBRID_ID_RELATION_INFO_KEY, JSON.toJSONString(hybridIdRelationInfo));
        editor.apply();
    }

    public void sendUpdateRequest() {
        Timber.i("HybridRes HybridIdRelationManager sendUpdateRequest");
        // The current info goes to the task as is, and may be null when nothing was cached.
        HybridIdRelationRequestTask.getInstance().run(new RequestCallback(), hybridIdRelationInfo);
    }

    public HybridInfo getDefaultHomeHybridInfo() {
        HybridInfo hybridInfo = new HybridInfo();
        hybridInfo.hybridId = HYBRID_ID_HOME_DEFAULT;
        return hybridInfo;
    }

    public boolean isHasHybridIdRelation() {
        return null != hybridIdRelationInfo;
    }

    public List<String> getHybridIdRelationList(String hybrid) {

        if (null == hybridIdRelationInfo) {
            return null;
        }

        if (null == hybridIdRelationInfo.getData()) {
            return null;
        }

        return hybridIdRelationInfo.getData().get(hybrid);

    }

    /**
     * With data loaded but no entry for the given hybrid, "home" gets the input list back while
     * any other id gets a new empty list. Otherwise input order is kept: items with ids a, b, c
     * and relation list [c, a] yield [a, c].
     */
    public List<HybridInfo> getHybridInfoRelationList(List<HybridInfo> hybridInfoList, String hybrid) {

        if (!isHasHybridIdRelation()) {
            return hybridInfoList;
        }

        List<String> relationIdList = getHybridIdRelationList(hybrid);
        List<HybridInfo> relationHybridInfoList = new ArrayList<>();

        // 异常情况 后台接口为空 返回空集合
        if (null == relationIdList || relationIdList.isEmpty()) {
            if (HYBRID_ID_HOME_DEFAULT.equals(hybrid)) {
                return hybridInfoList;
            } else {
                return relationHybridInfoList;
            }
        }

        for (HybridInfo item : hybridInfoList) {
            if (relationIdList.contains(item.hybridId)) {
                relationHybridInfoList.add(item);
            }
        }

        return relationHybridInfoList;
    }

    private class RequestCallback implements TaskResult<HybridIdRelationResult> {

        @Override
        public void sucess(HybridIdRelationResult sucess) {

            // A missing response, data object or map leaves the current cache and field unchanged.
            if (null == sucess) {
                return;
            }
            if (null == sucess.data) {
                return;
            }

            if (null == sucess.data.getData()) {
                return;
            }

            // The cache is replaced whenever nothing was cached or the versions differ in either
            // direction, and only then is the clear check run.
            if (hybridIdRelationInfo == null || hybridIdRelationInfo.getVersion() != sucess.data.getVersion()) {
                // 保存缓存
                HybridIdRelationManager.getInstance().saveRelationInfoToCache(sucess.data);
                QPClearManager.getInstance().clearQPIfNeed();
            }
        }

        @Override
        public void error(int errorCode, String errorMessage) {
            // Failures are only logged; the previously cached relation info stays in use.
            Timber.i("HybridRes HybridIdRelationManager errorcode = " + errorCode + "; errorMessage = " + errorMessage);
        }
    }
}
