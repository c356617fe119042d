/*
 * Holds the debug session for hybrid pages in non-release builds: the selected hybrid entry and
 * the debug environment. startPage stores both, drops the preloaded JS core and cached
 * local-server bytes, and installs a local-server resource interceptor only when serverType is
 * LOCAL. It then reports success and tries to start devtools. The getters fill the two fields
 * lazily from values persisted by DevSPUtils, so the mode checks and getDevFilter work before
 * startPage runs. The release flag makes startPage and startDevTools return early and makes the
 * mode checks return false.
 */
package com.lantalio.atom.yis.hy.debug.controller;

import android.text.TextUtils;

import com.lantalio.atom.yis.hy.debug.bean.DebugEnvInfo;
import com.lantalio.atom.yis.hy.debug.bean.DebugHybridInfo;
import com.lantalio.atom.yis.hy.debug.bean.ServerType;
import com.lantalio.atom.yis.hy.debug.res.LocalServerResFilter;
import com.lantalio.atom.yis.hy.debug.res.LocalServerResIntercepter;
import com.lantalio.atom.yis.hy.debug.res.LocalServerResUtil;
import com.lantalio.atom.yis.hy.debug.utils.DevSPUtils;
import com.lantalio.atom.yis.lib.jscore.JSCoreManager;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.main.YisEnvManager;
import com.lantalio.atom.yis.lib.resource.ResourceInterceptor;
import com.lantalio.atom.yis.lib.resource.ResourceManager;
import com.lantalio.hy.debug.qp.DevQpManager;
import com.lantalio.hy.debug.qp.ResultCallback;
import com.lantalio.hy.filter.IFilter;

import java.util.List;

/**
 * 调试控制器
 */
public class DevController {

    /**
     * Static, so it is read once when the class is initialised and never refreshed afterwards.
     */
    private static boolean isRelease = YisEnvManager.getInstance().getYisEnv().isRelease();

    /**
     * 调试服务器地址，优先从此地址从拉取资源
     */
    private DebugEnvInfo debugEnvInfo;
    /**
     * 当前选中的hybrid及配置信息
     */
    private DebugHybridInfo debugHybridInfo;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialisation makes that creation thread safe.
     */
    private static class SingletonHolder {
        private static final DevController INSTANCE = new DevController();
    }

    public static DevController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DevController() {

    }

    /**
     * 跳转调试页面
     */
    public void startPage(final DebugHybridInfo debugHybridInfo,
                          final DebugEnvInfo debugEnvInfo,
                          final ResultCallback resultCallback) {
        // Checked before anything is stored, so a release build keeps no session state and never
        // calls the callback.
        if (isRelease) {
            return;
        }
        // A missing or empty hybridId leaves the previous session untouched and the callback is
        // not called.
        if (debugHybridInfo == null || TextUtils.isEmpty(debugHybridInfo.hybridId)) {
            return;
        }
        // The fields must be assigned before setResourceProvider, because isLocalServerMode reads
        // serverType through getDebugHybridInfo, which returns this field.
        this.debugHybridInfo = debugHybridInfo;
        this.debugEnvInfo = debugEnvInfo;
        //清理资源
        clearRes(debugHybridInfo.hybridId);
        //设置资源缓存策略
        setResourceProvider();
        // LOCAL and ONLINE both report success at once; any other enum value reaches no callback.
        switch (debugHybridInfo.serverType) {
            case LOCAL:
                resultCallback.onSucc();
                break;
            case ONLINE:
                resultCallback.onSucc();
                break;
        }
        //debug in chrome 模式
        if (debugEnvInfo.debugInChrome) {
            injectDebugInChromeJs();
        }
        //启动devTools
        startDevTools();
    }

    private void clearRes(String hybridId) {
        // Clearing here stops resources from an earlier session from being served to the new one.
        JSCoreManager.getInstance().destroyPreloadJSCore();
        LocalServerResUtil.clearRes();
    }

    /**
     * 设置资源
     */
    private void setResourceProvider() {
        // Outside local mode, null is handed to ResourceManager in place of an interceptor.
        ResourceInterceptor resourceProvider = null;
        if (isLocalServerMode()) {
            resourceProvider = new LocalServerResIntercepter();
        }
        ResourceManager.getInstance().setDevInterceptor(resourceProvider);
    }

    /**
     * 按需查询并设置测试qp
     */
    private void replaceBetaQp(ResultCallback resultCallback) {
        DevQpManager.replaceBetaTagQp(debugHybridInfo.betaTag, debugHybridInfo.hybridId, resultCallback);
    }

    /**
     * If nothing is set yet, the last persisted entry is taken, or a default object if the list is
     * empty. It stays cached until startPage replaces it.
     */
    public DebugHybridInfo getDebugHybridInfo() {
        if (this.debugHybridInfo == null) {
            List<DebugHybridInfo> list = DevSPUtils.getDebugHybridInfoList();
            if (list.isEmpty()) {
                this.debugHybridInfo = new DebugHybridInfo();
            } else {
                this.debugHybridInfo = list.get(list.size() - 1);
            }
        }
        return this.debugHybridInfo;
    }

    /**
     * DevSPUtils gives a new DebugEnvInfo when nothing parseable is stored, so the cached value is
     * a fresh object in that case.
     */
    public DebugEnvInfo getDebugEnvInfo() {
        if (debugEnvInfo == null) {
            debugEnvInfo = DevSPUtils.getDebugEnvInfo();
        }
        return debugEnvInfo;
    }

    /**
     * 获取内部过滤
     */
    public IFilter getDevFilter() {
        // A new LocalServerResFilter is returned on each call, but only for a non-release LOCAL
        // session; otherwise the result is null.
        IFilter filter = null;
        if (isLocalServerMode()) {
            filter = new LocalServerResFilter();
        }
        return filter;
    }

    public String getLocalServer() {
        return getDebugHybridInfo().localServer;
    }

    public String getDebugHost() {
        return getDebugEnvInfo().debugServer;
    }

    public boolean isLocalServerMode() {
        return !isRelease && (getDebugHybridInfo().serverType == ServerType.LOCAL);
    }

    public boolean isDebugInChrome() {
        return !isRelease && (getDebugEnvInfo().debugInChrome);
    }

    /**
     * This is a substring test on the whole URL, so the host text appearing in a path or query
     * also matches.
     */
    public static boolean isNeedIntercept(String url) {
        return url != null && url.contains("yis.vallalia.com");
    }

    /**
     * debug in chrome 模式的注入入口，当前为空实现
     */
    private void injectDebugInChromeJs() {
    }

    /**
     * 启动devTools
     */
    public static void startDevTools() {
        if (isRelease) {
            return;
        }
        try {
            String debugHost = getInstance().getDebugHost();
            // An empty debugServer means devtools are not started.
            if (TextUtils.isEmpty(debugHost)) {
                return;
            }
            //通过反射加载devTools，未打包时不生效
            Class<?> clz = Class.forName("com.lantalio.atom.yis.dev.DevToolsManager");
            // Any reflection failure, such as the class or the method being absent, is logged and
            // swallowed.
            Object o = clz.newInstance();
            clz.getDeclaredMethod("initDebugServer", String.class).invoke(o, debugHost);
        } catch (Exception e) {
            YisLog.e(e);
        }
    }

}
