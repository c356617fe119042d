/*
 * Fetches a map of string settings from the server through ConfigProtocol, holds it in memory,
 * persists it through StoreManager and answers typed lookups from it. requestConfig puts the
 * response's allBizTypeConfigs into mBizTypeConfig and saves it under a fixed store name and key.
 * It then publishes an update event and, when the map is non-empty, a sync event that carries the
 * map as JSON. Every lookup goes through checkCacheMap, which reloads the saved copy whenever the
 * in-memory field is null, so values outlive restarts and clearCache.
 */
package com.lantalio.atom.train.common.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.protocol.ConfigProtocol;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.Map;

public class ServerConfigManager {
    private static final String TAG = "ServerConfigManager";

    /**
     * number.preloadRNInterval
     */
    public static final String NUMBER_PRELOAD_RN_INTERVAL = "number.preloadRNInterval";

    /**
     * switch.preloadRNWhenInit
     */
    public static final String SWITCH_PRELOAD_RN_WHEN_INIT = "switch.preloadRNWhenInit";

    /**
     * json.newHome.tabBar
     */
    public static final String JSON_HOME_PAGE_BOTTOM_ENTRANCE = "json.newHome.tabBar";

    /**
     * json.home.headTabs
     */
    public static final String JSON_HOME_HEAD_TABS = "json.home.headTabs";

    /**
     * switch.miVoiceAssist
     */
    public static final String SWITCH_MI_VOICE_ASSIST = "switch.miVoiceAssist";

    /**
     * switch.useWWWLogin
     */
    public static final String SWITCH_USE_3W = "switch.useWWWLogin";

    /**
     * switch.show.candidateFunction
     */
    public static final String SWITCH_SHOW_CANDIDATE_FUNCTION = "switch.show.candidateFunction";

    /**
     * switch.12306passiden.gotoNewpaper
     * 是否取消12306核验身份时打开12306文档
     */
    public static final String SWITCH_12306PASSIDEN_GOTONEWPAPER = "switch.12306passiden.gotoNewpaper";

    /**
     * switch.android.disableRouter
     */
    public static final String SWITCH_DISABLE_ROUTER = "switch.android.disableRouter";

    /**
     * switch.home.preload.homeRnNew
     */
    public static final String SWITCH_PRELOAD_HOME_RN = "switch.home.preload.homeRnNew";

    /**
     * switch.hide.password.entry
     * 是否隐藏忘记12306登录密码入口
     */
    public static final String SWITCH_HIDE_PASSWORD_ENTRY = "switch.hide.password.entry";

    /**
     * json.home.newUserModal
     */
    public static final String JSON_NEW_USER_WELFARE = "json.home.newUserModal";

    /**
     * json.home.mobileVerifyConfig
     */
    public static final String JSON_MOBILE_VERIFY_CONFIG = "json.home.mobileVerifyConfig";

    /**
     * json.home.searchBtn
     */
    public static final String JSON_SEARCH_S2S_BTN = "json.home.searchBtn";

    /**
     * json.home.showCityCardEntrance
     * 展示城市卡片入口
     */
    public static final String JSON_SHOW_CITY_CARD_ENTRANCE = "json.home.showCityCardEntrance";

    /**
     * json.rn.candidateCityBlackList
     */
    public static final String JSON_CANDIDATE_CITY_BLACK_LIST = "json.rn.candidateCityBlackList";

    /**
     * json.newManufacturerAppInfo
     */
    public static final String JSON_MANUFACTURER_APP_INFO = "json.newManufacturerAppInfo";

    /**
     * json.privilegeListConfig
     */
    public static final String JSON_PRIVILEGE_LIST_CONFIG = "json.privilegeListConfig";

    /**
     * json.app.forceUpdate
     */
    public static final String JSON_UPGRADE_CONFIG = "json.app.forceUpdate";

    /**
     * number.searchHistory.count
     */
    public static final String NUMBER_SEARCH_HISTORY_NUMBER = "number.searchHistory.count";

    /**
     * json.adrHome.calendar.eventsConfig
     */
    public static final String JSON_CALENDAR_EVENTS_CONFIG = "json.adrHome.calendar.eventsConfig";

    /**
     * switch.shakeToPrivilege
     */
    public static final String SWITCH_SHAKE_TO_PRIVILEGE = "switch.shakeToPrivilege";

    /**
     * json.12306WorkTime
     */
    public static final String JSON_12306_WORK_TIME = "json.12306WorkTime";

    /**
     * json.worker
     */
    public static final String JSON_WORKER_CONFIG = "json.worker";

    /**
     * json.rnOrderDetailTypes
     */
    public static final String JSON_RN_ORDER_DETAIL_TYPES = "json.rnOrderDetailTypes";

    /**
     * json.secondScreen.versionControlNew
     */
    public static final String JSON_SECOND_SCREEN_VERSION_CONTROL = "json.secondScreen.versionControlNew";

    /**
     * switch.home.showWaitPayRobOrderCard
     */
    public static final String SWITCH_SHOW_WAIT_PAY_ROB_ORDER_CARD = "switch.home.showWaitPayRobOrderCard";

    /**
     * number.waitPay.shownCount
     */
    public static final String NUMBER_MAX_SHOW_COUNT_KEY = "number.waitPay.shownCount";

    /**
     * string.robPayCountTip
     */
    public static final String STRING_ROB_PAY_COUNT_TIP = "string.robPayCountTip";

    /**
     * number.fragment.bundle
     */
    public static final String  SWITCH_FRAGMENT_EXCLUDE_PARAM_FROM_BUNDLE = "number.fragment.bundle";
    /**
     * json.fragment.bundle
     */
    public static final String  JSON_FRAGMENT_EXCLUDE_PARAM_FROM_BUNDLE= "json.fragment.bundle";

    /**
     * number.homeAntiClickInterval
     */
    public static final String NUMBER_ANTI_CLICK_INTERVAL = "number.homeAntiClickInterval";

    /**
     * switch.homeRobPayCountBubble
     */
    public static final String SWITCH_HOME_ROB_PAY_COUNT_BUBBLE = "switch.homeRobPayCountBubble";
    /**
     * json.pagesToExtractPramToStore
     */
    public static final String JSON_PAGES_TO_EXTRACT_PARAM_INTO_STORE="json.pagesToExtractPramToStore";

    /**
     * switch.payfinish.share
     */
    public static final String PAY_FINISH_SHARE = "switch.payfinish.share";

    /**
     * 搜索列表页，底部搜索框分享按钮文案
     * json.SearchList.shareMini
     */
    public static final String SEARCH_LIST_SHARE_TEX = "json.SearchList.shareMini";

    /**
     * OTA下单页，底部搜索框分享按钮文案
     * json.OTA.shareMini
     */
    public static final String OTA_SHARE_TEXT = "json.OTA.shareMini";

    /**
     * 主页学生票勾选框
     * switch.main.studentCheckbox
     */
    public static final String SWITCH_MAIN_STUDENT_TICKENT_CHECK_BOX = "switch.main.studentCheckbox";

    /**
     * Event name under which the whole config map is republished as JSON after each successful
     * fetch.
     */
    private static final String kTrainSyncSwitches = "kTrainSyncSwitches";
    /**
     * Shared by the request callback and every getter. It is null until a fetch succeeds or
     * checkCacheMap loads the saved copy, and it is null again after clearCache.
     */
    private ConfigProtocol.BizTypeConfig mBizTypeConfig;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    private static volatile ServerConfigManager mInstance;
    public static ServerConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (ServerConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new ServerConfigManager();
                }
            }
        }
        return mInstance;
    }
    private ServerConfigManager(){

    }
    public void requestConfig() {
        requestConfig(null);
    }

    public void requestConfig(final OnCompletionListener listener) {
        // BuildController can veto the fetch. On that path this method returns without calling the
        // listener itself.
        if(!BuildController.proceedRequestServerConfig(listener)){
            return;
        }
        new ConfigProtocol().request(null,new ProtocolCallback<ConfigProtocol>(){

            @Override
            public void onSuccess(ConfigProtocol protocol) {
                long start = System.currentTimeMillis();
                ConfigProtocol.Result result = protocol.getResult();
                // Replaces the in-memory config unconditionally. If allBizTypeConfigs is null,
                // StoreManager.put rejects the null value, so the older saved copy stays on disk
                // and checkCacheMap reloads it on the next lookup.
                mBizTypeConfig = result.data.allBizTypeConfigs;

                //保存到本地
                StoreManager.getInstance().put("TRAIN_SERVER_CONFIG_FILE", "TRAIN_SERVER_CONFIG_KEY", mBizTypeConfig);
                //通知刷新
                EventManager.getInstance().publish("EVENT_SERVER_CONFIG_UPDATED");
                //开关同步
                if(mBizTypeConfig!=null&& !ArrayUtil.isEmpty(mBizTypeConfig.configMap)){
                    // The sync event is only sent when the map has entries, and it carries the
                    // whole map rather than a diff.
                    EventManager.getInstance().publish(kTrainSyncSwitches, ConvertUtil.objToJson(mBizTypeConfig.configMap));
                }
                // Measures how long it took to save and publish the new config.
                QLog.d(TAG, "cacheConfig : take time in " + (System.currentTimeMillis() - start));
            }

            @Override
            public void onError(ConfigProtocol protocol) {

            }

            @Override
            public void onEnd(ConfigProtocol protocol) {
                super.onEnd(protocol);
                // The listener is notified from onEnd rather than onSuccess, so its call does not
                // depend on the success handling having run.
                if(listener!=null){
                    listener.onCompletion();
                }
            }
        });
    }

    /***********************************************
     *
     *                  GET
     *
     ***********************************************/

    public String getServerConfig(String key) {
        // An empty key, or no config at all, gives null rather than an error.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Map<String, String> map = checkCacheMap();
        if (map == null) {
            return null;
        }
        return map.get(key);
    }
    /**
     * A missing or unparsable value yields 0. Long.parseLong(null) throws and is caught here, so
     * "30" gives 30 while null or "abc" gives 0.
     */
    public long getLongConfig(String key){
        final String value = getServerConfig(key);
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0l;
        }
    }
    /**
     * An empty value and a parse failure both fall back to defaultValue. For example, "5s" gives
     * defaultValue, not 5.
     */
    public long getLongConfig(String key,long defaultValue) {
        final String value = getServerConfig(key);
        if(TextUtils.isEmpty(value)){
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
    /**
     * There is no emptiness check, but Integer.parseInt throws on null and on "" and the catch
     * returns defaultValue, so "12.5" also yields defaultValue.
     */
    public int getIntConfig(String key,int defaultValue){
        final String value = getServerConfig(key);
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
    /**
     * An empty string counts as missing and is replaced by defaultValue.
     */
    public String getServerConfig(String key,String defaultValue) {
        final String value = getServerConfig(key);
        if(TextUtils.isEmpty(value)){
            return defaultValue;
        }
        return value;
    }
    public boolean isOpen(String key){
        // The match ignores case, so "TRUE" counts as open. isOpen and isClose are not opposites:
        // a missing key makes both return false.
        return "true".equalsIgnoreCase(getServerConfig(key));
    }
    public boolean isClose(String key){
        return "false".equalsIgnoreCase(getServerConfig(key));
    }
    /**
     * 获得JAVA中所有的业务开关
     *
     * @param keys 各个业务判断的时候注意空的情况
     *             如果keys==null,代表获得所有的业务开关
     *
     * @return 要注意，获得的业务开关中，Value的值的类型有 String的，也有JSON的
     *
     */
    public String getServerConfig(String[] keys) {
        // Returns a JSON object string, or null when no config is available in memory or in
        // storage.
        Map<String, String> map = checkCacheMap();
        if (map == null) {
            return null;
        }
        // With null or empty keys, the whole config map is serialized.
        if (keys == null || keys.length == 0) {
            QLog.e(TAG, "getServerConfig return all when keys is empty !");
            return JSON.toJSONString(map);
        }

        // Keys absent from the config are still put, with a null value. By default fastjson leaves
        // null values out of the output, so such keys do not appear in the JSON.
        Map<String, String> jarSwitches = new HashMap<>();
        for (String key : keys) {
            String itemValue = map.get(key);
            jarSwitches.put(key, itemValue);
        }
        // The picked map is handed to BuildController before serialization, so any change it makes
        // there shows up in the returned JSON.
        BuildController.handleServerConfig(jarSwitches);
        return JSON.toJSONString(jarSwitches);
    }

    /**
     * Lazily reloads the saved config and returns the live configMap instance held by
     * mBizTypeConfig, not a copy.
     */
    private Map<String, String> checkCacheMap() {
        if (mBizTypeConfig == null) {
            mBizTypeConfig = StoreManager.getInstance().get("TRAIN_SERVER_CONFIG_FILE", "TRAIN_SERVER_CONFIG_KEY", null);
        }
        if (mBizTypeConfig == null) {
            QLog.e(TAG, "getServerConfig failed: BizTypeConfig == null !");
            return null;
        }
        if(mBizTypeConfig.configMap==null){
            QLog.e(TAG, "getServerConfig failed: configMap == null !");
            return null;
        }
        return mBizTypeConfig.configMap;
    }

    /**
     * Drops only the in-memory copy. The next lookup reloads the persisted config through
     * checkCacheMap, so values are not erased.
     */
    public void clearCache() {
        if(!BuildController.proceedClearServerConfigCache()){
            return;
        }
        mBizTypeConfig = null;
    }
    /**
     * Receives the end of a config request started by requestConfig.
     */
    public interface OnCompletionListener {
        /**
         * 回调
         */
        public void onCompletion();
    }

}
