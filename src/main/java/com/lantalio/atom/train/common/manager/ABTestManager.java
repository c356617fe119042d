/*
 * Fetches A/B experiment assignments from the server for a fixed list of experiment ids and
 * answers which plan (slot) a given experiment key is in. Both requestConfig variants send the id
 * list through ABTestProtocol. When the result code is 0 and the results are non-empty, they store
 * the results in StoreManager under "AB_TEST_CACHE_KEY". The first variant also publishes the
 * results as the kTrainSyncABTests event, while the second hands the stored list to a React Native
 * callback when the request ends. getPlanByKey searches the stored list and memoizes found plans
 * in a static map, which keeps serving old answers after newer results are stored until clearCache
 * empties it.
 */
package com.lantalio.atom.train.common.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.facebook.react.bridge.Callback;
import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.protocol.ABTestProtocol;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.react.utils.ArgumentsExtend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static, so every instance, including the singleton from getInstance, shares the
 * same parameter list and memo.
 */
public class ABTestManager {

    // 所有A/B test参数
    private static final List<String> paramList = new ArrayList<>();

    /**
     * 判断客人是否使用了新福利流程
     */
    public static final String AB_TEST_KEY_NEW_WELFARE_FLOW = "181010_cr_cp_hbyh";

    /**
     * TA日志开关
     */
    public static final String AB_TEST_KEY_OPEN_TA_LOG = "190628_cr_cp_talo";

    /**
     * 候补占座功能
     */
    public static final String AB_TEST_KEY_CANDIDATE_WHITE_LIST = "190702_cr_cp_HBID";

    public static final String AB_TEST_KEY_PERSONAL_CENTER_12306GUIDE = "190806_cr_cp_HBGR";
    /**
     * rn sync barrier
     */
    public static final String AB_TEST_KEY_SYNC_BARRIER = "191023_cr_cp_rsb";

    /**
     * 打开JSC vm
     */
    public static final String AB_TEST_KEY_JSC_SWITCH = "200311_cr_cp_jscvm";

    /**
     * 控制JSC白名单用户
     */
    public static final String AB_TEST_KEY_JSC_WHITE_LIST = "200311_cr_cp_jscwl";

    /**
     * 订单详情rn化AB test
     */
    public static final String AB_TEST_KEY_RN_ORDER_DETAIL = "200629_cr_cp_xqrn";

    /**
     * 静默登录 - 透传登录方式
     */
    public static final String AB_TEST_KEY_SILENCE_USER = "200723_cr_cp_tcwdl";

    /**
     * AB-TEST 方案
     */
    public static final String PLAN_A = "A";
    public static final String PLAN_B = "B";
    public static final String PLAN_C = "C";
    public static final String PLAN_D = "D";
    public static final String PLAN_E = "E";
    public static final String PLAN_F = "F";
    public static final String PLAN_G = "G";

    private static final String kTrainSyncABTests = "kTrainSyncABTests";


    static {
        // This list is sent as expIds on every request, so a key not added here gets no server
        // result and lookups for it fall back to the default plan.
        paramList.add(AB_TEST_KEY_NEW_WELFARE_FLOW);
        paramList.add(AB_TEST_KEY_OPEN_TA_LOG);
        paramList.add(AB_TEST_KEY_CANDIDATE_WHITE_LIST);
        paramList.add(AB_TEST_KEY_PERSONAL_CENTER_12306GUIDE);
        paramList.add(AB_TEST_KEY_SYNC_BARRIER);
        paramList.add(AB_TEST_KEY_JSC_SWITCH);
        paramList.add(AB_TEST_KEY_JSC_WHITE_LIST);
        paramList.add(AB_TEST_KEY_RN_ORDER_DETAIL);
        paramList.add(AB_TEST_KEY_SILENCE_USER);
    }

    private static ABTestManager mInstance;

    /**
     * Creation happens under the class lock so concurrent first callers receive the same instance.
     */
    public static ABTestManager getInstance() {
        synchronized (ABTestManager.class) {
            if (mInstance == null) {
                mInstance = new ABTestManager();
            }
            return mInstance;
        }
    }

    /**
     * get server switch
     */
    public void requestConfig() {
        // When this check fails nothing is requested, and whatever list was stored earlier stays
        // in use.
        if (BuildController.proceedRequestABTest()) {
            ABTestProtocol abTestProtocol = new ABTestProtocol();
            abTestProtocol.getParam().expIds = paramList;
            abTestProtocol.request(null, new ProtocolCallback<ABTestProtocol>() {
                @Override
                public void onSuccess(ABTestProtocol transaction) {
                    if (transaction.getResultCode() == 0) {
                        List<ABTestProtocol.Result.ABTestContent> results = transaction.getResult().data.results;
                        if (!ArrayUtil.isEmpty(results)) {
                            // 发送RN event
                            JSONArray tmp = JSONArray.parseArray(JSON.toJSONString(results));
                            // The publish happens before the store write, and the payload is a
                            // JSONArray made by serializing the typed results and parsing them
                            // back.
                            EventManager.getInstance().publish(kTrainSyncABTests, tmp);
                            // This replaces the previously stored list, while the per-key memo in
                            // cache is not refreshed. A non-zero result code or empty results
                            // leave the old list untouched.
                            StoreManager.getInstance().put("AB_TEST_CACHE_KEY", results);

                        }
                    }
                }

                @Override
                public void onError(final ABTestProtocol transaction) {
                }
            });
        }
    }

    /**
     * get server switch
     */
    public void requestConfig(final Callback callback) {
        // Even without a request, the callback is answered with the stored list, or an empty one
        // if nothing was stored.
        if (!BuildController.proceedRequestABTest()) {
            invokeABTestResults(callback);
            return;
        }

        ABTestProtocol abTestProtocol = new ABTestProtocol();
        abTestProtocol.getParam().expIds = paramList;
        abTestProtocol.request(null, new ProtocolCallback<ABTestProtocol>() {
            @Override
            public void onSuccess(ABTestProtocol transaction) {
                if (transaction.getResultCode() == 0) {
                    List<ABTestProtocol.Result.ABTestContent> results = transaction.getResult().data.results;
                    if (!ArrayUtil.isEmpty(results)) {
                        StoreManager.getInstance().put("AB_TEST_CACHE_KEY", results);

                    }
                }
            }

            // The callback re-reads the store instead of using this response, so it receives
            // whatever list is stored at that moment, which is the older one if this response was
            // not stored.
            @Override
            public void onEnd(ABTestProtocol transaction) {
                super.onEnd(transaction);
                invokeABTestResults(callback);
            }

            @Override
            public void onError(final ABTestProtocol transaction) {
            }
        });
    }

    /**
     * The list is read with an empty default, round-tripped through a JSON string into a
     * JSONArray, and converted by ArgumentsExtend into a form the React Native Callback can carry.
     * The callback must be non-null.
     */
    private void invokeABTestResults(final Callback callback) {
        List<ABTestProtocol.Result.ABTestContent> list = (List<ABTestProtocol.Result.ABTestContent>) StoreManager.getInstance().get("AB_TEST_CACHE_KEY", new ArrayList());
        String rst = JSON.toJSONString(list);
        JSONArray tmp = JSONArray.parseArray(rst);
        callback.invoke(ArgumentsExtend.fromJsonArrayToMap(tmp));
    }

    /**
     * 获取实验方案
     *
     * @param key
     * @return 默认返回方案A
     */
    public String getPlanByKey(String key) {
        return getPlanByKey(key, PLAN_A);
    }

    /**
     * 获取实验方案
     *
     * @param key
     * @param defaultPlan
     * @return
     */
    public String getPlanByKey(String key, String defaultPlan) {
        return getPlanByKeyImpl(key, defaultPlan);
    }

    /**
     * Maps experiment key to resolved plan. It is static and unsynchronized, and only clearCache
     * empties it.
     */
    private static Map<String, String> cache = new HashMap<>();

    private String getPlanByKeyImpl(String key, String defaultPlan) {
        if (TextUtils.isEmpty(key)) {
            return defaultPlan;
        }

        // A missing entry means the key is unresolved. Keys with no matching expId are never put,
        // so they are searched again on every call.
        if (cache.get(key) != null) {
            return cache.get(key);
        }

        // A null default skips the loop when nothing has been stored yet.
        List<ABTestProtocol.Result.ABTestContent> list = (List<ABTestProtocol.Result.ABTestContent>) StoreManager.getInstance().get("AB_TEST_CACHE_KEY", null);
        if (!ArrayUtil.isEmpty(list)) {
            for (ABTestProtocol.Result.ABTestContent content : list) {
                if (key.equals(content.expId)) {
                    // An empty slot keeps the caller's default, and that default is then memoized.
                    // For example, getPlanByKey("k", "B") with an empty slot caches "B", so a
                    // later isPlanA("k") returns false.
                    if (!TextUtils.isEmpty(content.slot)) {
                        defaultPlan = content.slot;
                    }
                    cache.put(key, defaultPlan);
                    return defaultPlan;
                }
            }
        }
        // When no expId matches, the default is returned without caching it.
        return defaultPlan;
    }

    /**
     * 清理A/B test方案值的缓存
     */
    public void clearCache() {
        // Only the memo is cleared, and the next lookup re-reads the stored list.
        cache.clear();
    }

    public boolean isPlanA(String key) {
        // The check ignores case, so slot "a" counts as plan A. Because the default is plan A, a
        // key with no result also returns true here.
        return getPlanByKey(key).equalsIgnoreCase(PLAN_A);
    }

    public boolean isPlanB(String key) {
        return getPlanByKey(key).equalsIgnoreCase(PLAN_B);
    }

    public boolean isPlanC(String key) {
        return getPlanByKey(key).equalsIgnoreCase(PLAN_C);
    }

    public boolean isPlanD(String key) {
        return getPlanByKey(key).equalsIgnoreCase(PLAN_D);
    }

    public boolean isPlanE(String key) {
        return getPlanByKey(key).equalsIgnoreCase(PLAN_E);
    }

    /**
     * 通过key和所有方案，判断是否在某个方案中
     *
     * @param key
     * @param plans 所有方案列表
     * @return
     */
    public boolean isPlan(String key, String... plans) {
        // Null or empty plans return false without any lookup.
        if (ArrayUtil.isEmpty(plans)) {
            return false;
        }

        // The lookup uses the plan A default, so isPlan("missing", "A", "B") returns true.
        String value = getPlanByKey(key);
        for (String plan : plans) {
            if (value.equalsIgnoreCase(plan)) {
                return true;
            }
        }

        return false;
    }


}
