/*
 * Decides whether the router should intercept a navigation to the railway host and, if so, where
 * to send it. shouldIntercept reads a server switch, checks the route data and that the real
 * context is an Activity, then parses the URI query into a ParsedRouterInfo that it stores as the
 * params' tag. onIntercept reads that tag back, so it depends on shouldIntercept having run on the
 * same RouterData. Routes needing a result, or arriving while the switch is on, go to
 * SchemeActivity for a result; others may clear the stack and open the main page, or open it with
 * the requested scheme forwarded.
 */
package com.lantalio.atom.train.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.train.RailwayApp;
import com.lantalio.atom.train.activity.SchemeActivity;
import com.lantalio.atom.train.activity.TrainMainActivity;
import com.lantalio.atom.train.common.manager.ManufacturerCooperationManager;
import com.lantalio.atom.train.common.manager.QAVLogManager;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.manager.WatcherManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.IntentUtils;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.module.monitor.MonitorService;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.InterceptHandler;
import com.lantalio.router.data.RouterData;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterGroupManager;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由管理器, 实现接口:RouterGroupManager,需要通过 @Router 注解标记HOST
 */
@Router(host = TrainRouterManager.HOST)
public class TrainRouterManager implements RouterGroupManager {

    public static final String HOST = "railway";
    public static final String PATH_MAIN = "main";
    /**
     * Written by each shouldIntercept call and read by the onIntercept that follows, so the switch
     * value is carried between the two calls through this static field.
     */
    private static boolean sDisableRouter = false;

    @Override
    public void init() {
        RailwayApp.getInstance().init();
    }

    @Override
    public boolean shouldIntercept(RouterData routerData) {
        // Re-read on every call, so onIntercept acts on the value from the most recent check.
        sDisableRouter = ServerConfigManager.getInstance().isOpen("switch.android.disableRouter");
        if(sDisableRouter) return true;
        // Invalid or non-Activity routes are intercepted so onIntercept can cancel or reroute
        // them; parsing is skipped for them, so no tag is set.
        if(!validRouterData(routerData)) return true;
        if(!isActivityContextAvailable(routerData)) return true; // Context上下文不可用, 需要拦截
        ParsedRouterInfo parsedRouterInfo = parseRouterData(routerData);
        // Only these three flags cause interception; when false is returned, the parsed tag and
        // the monitor event from parsing still remain.
        return parsedRouterInfo.redirectToHome
                || parsedRouterInfo.clearStackThenOpenHome
                || parsedRouterInfo.needResult;
    }

    @Override
    public void onIntercept(RouterData routerData, InterceptHandler handler) {
        // Checked again because shouldIntercept also intercepts invalid data, and the later
        // branches dereference the params and the URI.
        if(!validRouterData(routerData)) {
            WatcherManager.sendMonitor("InterceptInvalidRoute");
            handler.cancel();
            return;
        }
        // needResult tolerates a missing tag, because with the switch on shouldIntercept returns
        // before parsing.
        if(sDisableRouter || needResult(routerData)) {
            routerData.getRouterContext().startActivityForResult(SchemeActivity.class, routerData.getRouterParams());
            return;
        }
        if(!isActivityContextAvailable(routerData)){
            WatcherManager.sendMonitor("getActivityFailed_path_"+routerData.getRouterParams().getUri().getLastPathSegment());
            QAVLogManager.upload("getActivityFailed, uri = " + routerData.getRouterParams().getUri().toString());
            routerData.getRouterContext().startActivityForResult(SchemeActivity.class, routerData.getRouterParams());
            return;
        }
        // Clear-stack is tested first, though parseRouterData sets the two flags in exclusive
        // branches.
        if(shouldClearStackThenOpenHome(routerData)){
            SchemeDispatcher.sendSchemeAndClearStack(routerData.getRouterContext().getRealContext(), VDNSDispatcher.PHONE_SCHEME+HOST+ "/"+ PATH_MAIN);
        } else if (shouldRedirectToHome(routerData)){
            // The cast holds because the Activity check above has already passed.
            Activity activity = (Activity) routerData.getRouterContext().getRealContext();
            TrainMainActivity.FragmentInfo fragmentInfo = new TrainMainActivity.FragmentInfo();
            // The requested URI is passed as directScheme in the info given to the main page
            // launch.
            fragmentInfo.directScheme = routerData.getRouterParams().getUri().toString();
            VDNSDispatcher.open(new LauncherPageForResultImp(activity), PATH_MAIN, fragmentInfo);
        } else {
            QLog.d(TrainRouterManager.class.getSimpleName(), "onIntercept");
        }
    }

    /**
     * Requires a non-null routerData; a valid route has a context, params and a URI.
     */
    private boolean validRouterData(RouterData routerData){
        RouterParams routerParams = routerData.getRouterParams();
        return routerData.getRouterContext() != null
                && routerParams != null
                && routerParams.getUri() != null;
    }

    private boolean isActivityContextAvailable(RouterData routerData){
        // Requires a non-null router context, so callers run validRouterData first.
        Context realContext = routerData.getRouterContext().getRealContext();
        return realContext instanceof Activity;
    }

    //Scheme过滤
    private HashMap<String, String> generateParamsAfterPreProcess(RouterParams routerParams){
        if(routerParams == null || routerParams.getUri() == null) {
            return new HashMap<>();
        }
        String schemeLastPath = routerParams.getUri().getLastPathSegment();

        // Splits the URI query into key/value pairs.
        HashMap<String, String> params = IntentUtils.splitParams(routerParams.getUri());

        // 去掉空key
        params.remove("");

        // 获取cat 或者 innerCat的值
        parseCat(params);
        // Runs after parseCat; clickTime from the bundle is added only when the query produced at
        // least one parameter.
        parseClickTime(params, routerParams.getBundle());
        ManufacturerCooperationManager.getInstance().markCameFromManufacturer(params);
        // One monitor event per last path segment, e.g. "Router_scheme_jump".
        WatcherManager.sendMonitor("Router_scheme_" + schemeLastPath);
        return params;
    }

    private ParsedRouterInfo parseRouterData(RouterData routerData){
        ParsedRouterInfo params = new ParsedRouterInfo();
        params.params = generateParamsAfterPreProcess(routerData.getRouterParams());
        params.path = routerData.getRouterParams().getUri().getLastPathSegment();
        // Home rules apply only before TrainMainActivity is created: path "main" with a clearStack
        // key sets clearStackThenOpenHome, while path "jump" without skipMainPage sets
        // redirectToHome.
        if(!TrainMainActivity.isCreated){
            if(PATH_MAIN.equals(params.path) && !ArrayUtil.isEmpty(params.params) && params.params.containsKey("clearStack")){
                params.clearStackThenOpenHome = true;
            } else if(!PATH_MAIN.equals(params.path) && !params.params.containsKey("skipMainPage") && shouldInterceptToHome(params.path)){
                params.redirectToHome = true;
            }
        }
        // The tag is the same object later updated below, so later readers see needResult and a
        // params map without that key.
        routerData.getRouterParams().setTag(params);
        // parseBoolean gives false for a missing key (null) or any value other than "true" in any
        // case, so "TRUE" gives true.
        params.needResult = Boolean.parseBoolean(params.params.remove("needResult"));
        return params;
    }

    /**
     * 添加cat
     */
    private static void parseCat(Map<String, String> params) {
        String cat = params.get("cat");
        if (!TextUtils.isEmpty(cat)) {
            // Kept in SchemeActivity's static fields together with the time it was recorded.
            SchemeActivity.CAT = cat;
            SchemeActivity.CAT_TIME = System.currentTimeMillis();
        }
        String innerCat = params.get("innerCat");
        if (!TextUtils.isEmpty(innerCat)) {
            MonitorService.getInstance().getMonitor("innerCat").record(innerCat);
        }
    }

    private static void parseClickTime(Map<String, String> params, Bundle bundle) {
        if (bundle == null) return;
        long clickTime = bundle.getLong("clickTime");
        // Zero is what getLong returns when the key is absent, so only a positive time is copied.
        if (clickTime > 0 && !ArrayUtil.isEmpty(params)) {
            params.put("clickTime", clickTime + "");
        }
    }

    /**
     * 除弹框外, 首页创建之前的页面都先进入首页
     */
    private boolean shouldInterceptToHome(String haoyunPageName){
        // An empty path never redirects, and "showDialog" is the one named exception.
        if(TextUtils.isEmpty(haoyunPageName)) return false;
        return !"showDialog".equals(haoyunPageName);
    }

    /**
     * 在主页创建之前的的一些方案处理
     */
    private boolean shouldRedirectToHome(RouterData routerData){
        // Expects the tag set by parseRouterData; onIntercept calls this only after the Activity
        // check.
        ParsedRouterInfo params = (ParsedRouterInfo) routerData.getRouterParams().getTag();
        return params.redirectToHome;
    }

    private boolean shouldClearStackThenOpenHome(RouterData routerData){
        ParsedRouterInfo params = (ParsedRouterInfo) routerData.getRouterParams().getTag();
        return params.clearStackThenOpenHome;
    }

    private boolean needResult(RouterData routerData){
        ParsedRouterInfo params = (ParsedRouterInfo) routerData.getRouterParams().getTag();
        // 未解析过(如Context不可用)时没有tag
        return params != null && params.needResult;
    }

    public static void handleHYRoute(){
    }

    public static void handleRNRoute(){
    }

    public static void handleFragmentRoute() {
    }

    /**
     * Carried in the RouterParams tag from interception to actions such as JumpAction, whose run
     * receives it.
     */
    public static class ParsedRouterInfo extends TrainBaseModel{
        private static final long serialVersionUID = 1L;
        public HashMap<String, String> params = new HashMap<>();
        public String path = "";
        public boolean clearStackThenOpenHome = false;
        public boolean redirectToHome = false; //打开动作是否需要重定向至首页
        public boolean needResult = false; //是否需要返回值
    }
}
