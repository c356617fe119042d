/*
 * Static entry point that sets up one TALog instance for a business key and forwards events to it.
 * create registers the instance only when both the AB test and the server "json.ta.log" config
 * allow logging, and stores the key in sBussinessKey. Each reporting method looks the instance up
 * by that key and does nothing while none is found. exit sends the exit notice, then tears the
 * instance down and clears the key.
 */
package com.lantalio.atom.train.common.log;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.train.common.log.event.TAClickEvent;
import com.lantalio.atom.train.common.manager.ABTestManager;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.module.monitor.MonitorService;
import com.lantalio.atomenv.GlobalEnv;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 所有事件都交由这里分发出去
 */
public class TATrainManager {

    public static final String EVENT_BACKGROUND = "kTAAppBackgourndNotification";
    public static final String EVENT_EXIT = "kTAAppExitNotification";

    /**
     * Business key used for every lookup in TABizManager. It is empty until create passes the log
     * check, and is emptied again by destory.
     */
    private static String sBussinessKey = "";

    public static void create(Application application) {
        String key;
        if (GlobalEnv.getInstance().isRelease()) {
            key = "YOUR_RELEASE_APP_KEY";
        } else {
            key = "YOUR_DEBUG_APP_KEY";
        }
        // The app key is chosen by the release flag, and the monitor value comes from the innerCat
        // monitor.
        create(application, key, "Train", "train_app",
            MonitorService.getInstance().getMonitor("innerCat").get());
    }

    /**
     * 初始化TA。如果已经初始化过了，则重复调用不初始化
     */
    public static void create(Application application, String appKey, String bussinessKey, String appName, String monitor) {

        // Returning here leaves sBussinessKey unchanged, so any earlier key stays active.
        if (!isEnableLog()) { // 服务端配置是否关闭日志
            return;
        }

        sBussinessKey = bussinessKey;

        // Only the first call for a key builds a TALog. Later calls still overwrite sBussinessKey
        // but reuse the existing instance.
        if (TABizManager.get().getLogInstance(bussinessKey) == null) {
            TAConfigure configure = new TAConfigure(appKey, bussinessKey, appName, monitor);
            configure.setEnabledLog(isEnableLog()); // 初始化configure的EnabledLog配置
            new TALog(application, configure);

            setConfig(); // 初始化TA后，给TA sdk设置其他配置
        }
    }

    private static boolean isEnableLog() {
        // Logging needs AB plan B and an open server config. An empty config string falls back to
        // UbcConfigData defaults, which read as closed. A config that fails to parse gives null,
        // which is also closed.
        if (!ABTestManager.getInstance().isPlanB("190628_cr_cp_talo")) {
            return false;
        }
        UbcConfigData defaultData = new UbcConfigData();
        String content = ServerConfigManager.getInstance().getServerConfig("json." + "ta" + ".log");
        UbcConfigData data = TextUtils.isEmpty(content) ? defaultData : parseObject(content, UbcConfigData.class);
        return isOpenUserLog(data);
    }

    private static boolean isOpenUserLog(UbcConfigData data) {
        boolean isOpen = false;
        if (data != null) {
            // isCloseAll 0 opens logging unless the app's vid is in closeVersions; 1 or any other
            // value keeps it closed. For example, 0 with closeVersions ["a"] and vid "a" gives
            // false.
            if (0 == data.android.isCloseAll) {
                String vid = GlobalEnv.getInstance().getVid();
                if (data.android.closeVersions.contains(vid)) {
                    isOpen = false;
                } else {
                    isOpen = true;
                }
            } else if (1 == data.android.isCloseAll) {
                isOpen = false;
            }
        }
        return isOpen;
    }

    private static void setConfig() {
        // 其他TA 配置
        IUserLog IUserLog = getUserLog();
        if (IUserLog != null) {
            // 服务端配置，是否关闭用户日志
            IUserLog.getConfigure().setEnabledLog(isEnableLog());
        }
    }

    public static IUserLog getUserLog() {
        return TABizManager.get().getLogInstance(sBussinessKey);
    }

    //---------------上报入口方法------------

    public static void navigationEventForMain(String eventName) {
        IUserLog IUserLog = getUserLog();
        if (IUserLog != null) {
            IUserLog.navigationEvent(eventName, "TrainHomeView");
        }
    }

    public static void clickEventForMain(String eventName) {
        IUserLog IUserLog = getUserLog();
        if (IUserLog != null) {
            IUserLog.clickEvent(eventName, "TrainHomeView");
        }
    }

    /**
     * The properties are added after pageName, so a "pageName" key in them overwrites the page set
     * here.
     */
    public static void clickEventForMain(String eventName, Map<? extends String, ?> properties) {
        IUserLog IUserLog = getUserLog();
        if (IUserLog != null) {
            TAClickEvent event = new TAClickEvent(eventName, "TrainHomeView");
            event.properties.putAll(properties);
            IUserLog.event(event);
        }
    }


    public static void exit() {
        IUserLog IUserLog = getUserLog();
        if (IUserLog != null) {
            // 发送退出消息到TA
            IUserLog.noticeEvent(EVENT_EXIT);
        }
        // Runs after the exit notice so the notice reaches the instance before it is destroyed.
        destory();
    }

    private static void destory() {
        IUserLog IUserLog = getUserLog();
        if (IUserLog != null) {
            IUserLog.destory();
        }
        sBussinessKey = "";
    }

    static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    static class UbcConfigData implements Serializable {
        private static final long serialVersionUID = 1L;
        public TATrainManager.UbcConfigData.ConfigInfo android = new TATrainManager.UbcConfigData.ConfigInfo();

        public static class ConfigInfo implements Serializable {

            private static final long serialVersionUID = 1L;
            /**
             * Starts at 1, so a config without this field keeps logging off.
             */
            public int isCloseAll = 1; // 是否关闭用户日志
            public ArrayList<String> closeVersions = new ArrayList<>();

            public ConfigInfo() {
            }
        }
    }

}
