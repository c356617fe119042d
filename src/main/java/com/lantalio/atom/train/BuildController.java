/*
 * Static hook points that the train module calls at startup, networking, WebView, threading and
 * protocol steps. In this build most hooks do nothing, return their argument unchanged, or return
 * a fixed boolean or number. The ones with behaviour are four. initEnvironment, called by
 * RailwayApp.init, clears the user cookie once in the small-app variant. handleSchema chooses
 * which URI to route. httpNoProxy turns off proxying on an OkHttp builder unless a marker file
 * exists. handlerSslError hands WebView certificate errors to WebViewClientSDK8.
 */
package com.lantalio.atom.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.activity.SchemeActivity;
import com.lantalio.atom.train.common.http.HttpManager;
import com.lantalio.atom.train.common.manager.HyBridgeManager;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.manager.VersionManager;
import com.lantalio.atom.train.common.ui.fragment.OnActivityResultListener;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.fragment.TrainPageHost;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.atom.train.protocol.TrainOrderSaveProtocol;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.core.basectx.webview.WebViewClientSDK8;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.util.UCUtils;

import java.io.File;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class BuildController {

    public static void initEnvironment(Context context) {
        // The stored flag defaults to false, so on a fresh install of the small app the cookie is
        // removed once. Setting it to true right after makes later launches skip the removal. In
        // other variants the flag is read but never changes anything.
        boolean isRemove = (Boolean) StoreManager.getInstance().get("REMOVE_USER_INFO_COOKIE", false);
        if (VersionManager.getInstance().isSmallApp()) {
            if (!isRemove) {
                // clear the user cookie once for the small app
                UCUtils.getInstance().removeCookie();
                StoreManager.getInstance().put("REMOVE_USER_INFO_COOKIE", true);
            }
        }

    }

    public static void hideFloatDebugView(Context context) {
    }

    public static void showFloatDebugView(Context context) {
    }

    public static boolean useLocalDebugModels() {
        return false;
    }

    /**
     * The return value depends only on the variant: one identifier for the small app, another
     * otherwise.
     */
    public static String getOrderListUrL() {
        if (VersionManager.getInstance().isSmallApp()) {
            return "orderListSmallApp";
        } else {
            return "PROD_ORDER_LIST";
        }

    }

    /**
     * The "hy/url?" prefix is rewritten first so it can pass the prefix test. For example,
     * "hy/url?u=1" becomes "hy?u=1" and is returned in place of targetUri. A null, empty or
     * unrecognised originalUri, such as "foo/bar", returns targetUri unchanged.
     */
    public static String handleSchema(String originalUri, String targetUri) {
        if (!TextUtils.isEmpty(originalUri) && originalUri.startsWith("hy/url?")) {
            originalUri = originalUri.replace("hy/url?", "hy?");
        }
        if (!TextUtils.isEmpty(originalUri) &&
                (originalUri.startsWith("react")
                        || originalUri.startsWith("hy?")
                        || originalUri.startsWith("transparentPage")
                        || originalUri.startsWith("http")
                        || originalUri.startsWith(VDNSDispatcher.PHONE_SCHEME))) {
            targetUri = originalUri;
        }
        return targetUri;
    }

    public static void initOuterEnv(Context context) {

    }

    public static boolean isUseOnlineForDebug() {
        return false;
    }

    public static void useDebugHttp() {
    }

    public static void saveHyPageInfo(String protocol, Object jsonObject) {
    }

    public static void saveNativePageInfo(Class clazz, Object jsonObject) {
    }

    /**
     * Like getAccount, handleOccupySwitch, handleWorkingTime, the hook* methods and the
     * handlePost/handleRemove methods, this returns its argument as is. Callers therefore get the
     * same behaviour as if the hook were not there.
     */
    public static boolean handleTryGetAccount(boolean tryGet) {
        return tryGet;
    }

    public static HyBridgeManager.Account getAccount(HyBridgeManager.Account account) {
        return account;
    }

    public static void handleServerConfig(Map<String, String> serverConfig) {

    }

    public static void handlePayAuthority(Intent intent, int flag) {
    }

    public static void recordLog(String eventName, HashMap<String, String> properties, String pageName) {

    }

    public static void printResultToApiReq(Request mRequest, String mFlag, Map<String, String> jsonResult, int mRequestID, long mPriority, HttpManager httpManager) {

    }

    public static void printResultToApiReq(Request mRequest, String mFlag, Map<String, String> header, Map<String, String> jsonResult, int mRequestID, long mPriority, HttpManager httpManager) {

    }

    public static void handleVDNSUpdateTime(long VDNSUpdateTime) {
    }

    public static void recordOccasionWithThrowable(String className, int requestID, Throwable throwable) {
    }

    public static void recordOccasion(String className, int requestID, String result) {

    }

    public static boolean handleOccupySwitch(boolean occupySwitch) {
        return occupySwitch;

    }

    public static boolean handleWorkingTime(boolean workingTime) {
        return workingTime;
    }

    /**
     * A fixed value, independent of any state. No unit is applied to it here.
     */
    public static int getLeftTicketTimeout() {
        return 5;
    }

    public static void handleRNPageAndInfo(String pageName, JSONObject jsonParams) {

    }

    public static boolean isSubmitPartly() {
        return false;
    }

    public static void handleBackPressed() {

    }

    public static void handleContentView(ViewParent parent, Context context) {
    }

    public static void handleClearRobLog() {
    }

    public static void handleOrderInfo(TrainOrderSaveProtocol.Result.OrderInfo orderInfo) {
    }

    public static void handleNetChanged(float value) {
    }

    public static void handleCaseSuccess() {

    }

    public static void hookWebviewSslError(HyWebView webView) {

    }


    public static boolean allowClientRob() {
        return false;
    }

    /**
     * A new WebViewClientSDK8 is made on each call, and whether the page proceeds or is cancelled
     * is decided entirely by its onReceivedSslError.
     */
    public static void handlerSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError error) {
        WebViewClientSDK8 webClient = new WebViewClientSDK8();
        webClient.onReceivedSslError(webView, sslErrorHandler, error);
    }

    public static void trustAllCerts(OkHttpClient.Builder builder) {

    }

    /**
     * This changes only the builder passed in, so it must run before build() to affect the
     * resulting client.
     */
    public static void httpNoProxy(OkHttpClient.Builder builder) {
        if (!hasCaptureTempFile()) {
            // bypass any system proxy unless the capture marker file exists
            builder.proxy(Proxy.NO_PROXY);
        }
    }

    /**
     * The marker is looked up only at the root of external storage. Any exception while checking,
     * for instance a refused storage access, counts as absent, so httpNoProxy still switches the
     * proxy off.
     */
    private static boolean hasCaptureTempFile() {
        try {
            File qunarCaptureTemp = new File(Environment.getExternalStorageDirectory(), "qunarcapture.tmp");
            if (qunarCaptureTemp.exists()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static long getRobGap() {
        return 0;
    }

    public static ProtocolCallback hookProtocolCallback(TrainPageHost host, BaseProtocol baseProtocol, ProtocolCallback callback) {
        return callback;
    }

    public static <Param extends BaseCommonParam> Param hookParam(TrainPageHost host, BaseProtocol baseProtocol, Param param) {
        return param;
    }

    public static void openSpecifiedPage(TrainBaseFragment fragment) {
    }

    public static Runnable handlePostToMain(Runnable runnable) {
        return runnable;
    }

    public static Runnable handlePostToSub(Runnable runnable) {
        return runnable;
    }

    public static Runnable handleRemoveFromMain(Runnable runnable) {
        return runnable;
    }

    public static Runnable handleRemoveFromSub(Runnable runnable) {
        return runnable;
    }

    /**
     * These proceed* methods return constants that do not depend on their arguments. Only
     * proceedClearServerConfigCache answers false.
     */
    public static boolean proceedRequestABTest() {
        return true;
    }

    public static void focusedWindowByVS(Activity activity) {
    }

    public static void addWindowByVS(Activity activity) {
    }

    public static void removeWindowByVS(Activity activity) {
    }

    public static boolean proceedClearServerConfigCache() {
        return false;
    }

    public static boolean proceedForceUpdate() {
        return true;
    }

    public static boolean proceedSendMonitor() {
        return true;
    }

    public static boolean proceedGoToPay(Activity activity, TrainOrderSaveProtocol.Result.OrderSubmitData data) {
        return true;
    }

    public static boolean proceedRequestServerConfig(ServerConfigManager.OnCompletionListener listener) {
        return true;
    }

    public static boolean proceedStartFragmentForResult(Activity activity, Class<? extends QFragment> fragmentClass, Bundle bundle, int requestCode, OnActivityResultListener listener) {
        return true;
    }

    public static boolean proceedOpenViewMsg(Activity activity, ContextParam contextParam) {
        return true;
    }

    public static boolean proceedSchemeRequest(Uri uri, String pageName, String urlParam, SchemeActivity activity) {
        return true;
    }
}
