/*
 * Keeps one background hybrid WebView running a worker page, tracks whether that page has loaded,
 * and carries account and passenger data between the page and native storage. initialize builds
 * the view on the main thread, registers for bridge events and loads the page. The load moves
 * through none, loading, success and error states, and a main-thread timer treats a page still
 * loading after the interval as failed and rebuilds it. On success it publishes events asking the
 * page to log in silently and send user data; the replies arrive in onEventChanged, which updates
 * the in-memory UserData and the stored copies. Methods exposed to JavaScript give the page
 * synchronous access to a separate key-value store.
 */
package com.lantalio.atom.train.common.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.activity.TrainMainActivity;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.ReflectUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.model.PassengerInfo;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.Project;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.context.IHyWebViewV1;
import com.lantalio.hy.context.PluginHandler;
import com.lantalio.hy.context.WebViewState;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.hywebview.HyAndroidWebView;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.hy.hywebview.IHyWebViewControler;
import com.lantalio.hy.util.QunarWebResourceResponse;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared app-wide instance; it receives bridge events only after initializeSafe registers it, and
 * destroySafe clears the singleton slot so the next getInstance builds a new object.
 */
public class HyBridgeManager implements EventManager.OnEventObserver {
    private static final String TAG = "HyBridgeManager";

    /**
     * volatile so that the double-checked lock in getInstance sees a fully constructed object;
     * destroySafe resets it to null.
     */
    private static volatile HyBridgeManager mInstance;

    /**
     * initializeSafe registers for every event name here except USER_DATA_UPDATED_EVENT, which
     * this class only publishes after the stored account changes.
     */
    public static final String LOGIN_SUCCESS_EVENT = "LoginSuccessEvent";
    public static final String LOGOUT_SUCCESS_EVENT = "LogoutSuccessEvent";
    public static final String FACE_VERIFICATION_SUCCESS_EVENT = "FaceVerificationSuccessEvent";
    public static final String HY_VIEW_DID_LOAD = "hyViewDidLoad";
    public static final String USER_DATA_UPDATED_EVENT = "userDataUpdated";
    public static final String RECEIVE_USER_DATA_EVENT = "sendUserDataToAdr";

    /**
     * Only LOADING and SUCCESS count as initialized, so both NONE and ERROR let initializeSafe
     * start a new load.
     */
    private static final int LOAD_STATUS_NONE = 0;
    private static final int LOAD_STATUS_LOADING = 1;
    private static final int LOAD_STATUS_SUCCESS = 2;
    private static final int LOAD_STATUS_ERROR = 3;
    private int mLoadStatus = LOAD_STATUS_NONE;
    /**
     * Flags that make the "once" monitors fire a single time per instance; a new instance created
     * after destroySafe starts with both set to true again.
     */
    private boolean mLoadUrlOnce = true;
    private boolean mLoadSuccessOnce = true;
    /**
     * Wall-clock time of the last loadUrl, used to bucket the load duration on success; an error
     * resets it to 0.
     */
    private long mLoadUrlTime = 0;
    private HyWebView mHyWebView;
    private UserData mUserData;
    /**
     * Timeout settings, in seconds and in number of posts, which postChecker overwrites from
     * server config. loopCount is never reset, so it limits how many timeouts one instance ever
     * arms.
     */
    private int intervalTime = 20;
    private int maxLoopCount = 10;
    private int loopCount = 0;

    /**
     * Load timeout. If the page is still LOADING when this fires, ERROR tears the view down and
     * clears the singleton, and then initialize starts a new load on this same object rather than
     * through getInstance.
     */
    private Runnable mChecker = new Runnable() {
        @Override
        public void run() {
            if (mLoadStatus == LOAD_STATUS_LOADING) {
                onLoadStatusChanged(LOAD_STATUS_ERROR);
                initialize();
            }
        }
    };

    /**
     * Login details parsed from login events or from stored JSON, with jsonStr holding the raw
     * JSON they came from; status 0 counts as OK.
     */
    public static class Account extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public String name = "";
        public String user_name = "";
        public String pwd = "";
        public String id_no = "";
        public String id_type_code = "";
        public String mobile = "";
        public int status = 0;
        public boolean faceIdentified = false;
        public String jsonStr = "";

        public boolean isAccountOk() {
            return status == 0;
        }
    }

    /**
     * Account plus passenger list. Stored as JSON under "loginUserData", and rebuilt in full from
     * the page's user-data event.
     */
    public static class UserData extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public Account account = new Account();
        public List<PassengerInfo> passengers = new ArrayList<PassengerInfo>();
        public int passengerQuota12306 = 15;
        public String errorMsg = "";
    }

    public static interface Callback {
        public void onResult(JSONObject result);
    }

    private HyBridgeManager() {
    }

    /**
     * Double-checked locking, so only the first caller pays for the lock.
     */
    public static HyBridgeManager getInstance() {
        if (mInstance == null) {
            synchronized (HyBridgeManager.class) {
                if (mInstance == null) {
                    mInstance = new HyBridgeManager();
                }
            }
        }
        return mInstance;
    }

    public boolean isInit() {
        return mLoadStatus == LOAD_STATUS_LOADING || mLoadStatus == LOAD_STATUS_SUCCESS;
    }

    /**
     * All WebView work has to happen on the main thread. Callers on other threads get the work
     * posted, so initialize returns before the view exists.
     */
    public void initialize() {
        if (UIUtil.isRunInMainThread()) {
            initializeSafe();
        } else {
            UIUtil.postToMain(new Runnable() {
                @Override
                public void run() {
                    initializeSafe();
                }
            });
        }
    }

    private void initializeSafe() {
        // Prevents a second view from being built while one is loading or already loaded.
        if (mLoadStatus == LOAD_STATUS_LOADING || mLoadStatus == LOAD_STATUS_SUCCESS) {
            return;
        }

        // Registration comes before the load so that HY_VIEW_DID_LOAD from the page is not missed;
        // destroySafe unregisters the same five names.
        EventManager.getInstance().regist(HY_VIEW_DID_LOAD, this);
        EventManager.getInstance().regist(LOGIN_SUCCESS_EVENT, this);
        EventManager.getInstance().regist(LOGOUT_SUCCESS_EVENT, this);
        EventManager.getInstance().regist(FACE_VERIFICATION_SUCCESS_EVENT, this);
        EventManager.getInstance().regist(RECEIVE_USER_DATA_EVENT, this);
        // A server switch picks one of two routes of the same page, and the chosen URL passes
        // through BuildController.handleSchema.
        String url = BuildController.handleSchema("", ServerConfigManager.getInstance()
                .isOpen("switch.useWWWLogin")
                ? "https://worker.example/app/1.0/index.html?hybridid=flight_train_app1#worker3W?vcname=worker12306"
                : "https://worker.example/app/1.0/index.html?hybridid=flight_train_app1#workerMobile?vcname=worker12306");

        // The view is not attached to any layout here; it only runs the page in the background.
        mHyWebView = new HyWebView(UIUtil.getAppContext());
        // JavaScript is switched on explicitly only in the dev environment.
        if (GlobalEnv.getInstance().isDev()) {
            mHyWebView.setJavaScriptEnabled(true);
        }
        BuildController.hookWebviewSslError(mHyWebView);

        // A missing project does not stop the load; only a monitor event records it.
        Project project = ProjectManager.getInstance().getProject("flight_train_app1");
        if (project != null) {
            mHyWebView.setProject(project);
        } else {
            WatcherManager.sendMonitor("Load_HY_Project", false, null);
        }

        // Does nothing: every URL loads normally and no request is intercepted.
        mHyWebView.addFilter(new IFilter() {

            @Override
            public boolean shouldOverrideUrlLoading(IHyWebView view, String url) {
                return false;
            }

            @Override
            public QunarWebResourceResponse shouldInterceptRequest(IHyWebView view, String url, String contentType) {
                return null;
            }
        });

        mHyWebView.setPluginHandler(new PluginHandler() {

            @Override
            public void receive(String action, Object result) {

            }
        });

        // These callbacks only log and send monitors, except onReceivedError, which sets ERROR and
        // so destroys this view.
        mHyWebView.addWebViewState(new WebViewState() {

            @Override
            public void onPageStarted(IHyWebView view, String url) {
                WatcherManager.sendMonitor("worker_onPageStarted");
                QLog.e("worker", "onPageStarted");
            }

            @Override
            public void onPageStopped(IHyWebView view, String url) {
                WatcherManager.sendMonitor("worker_onPageStopped");
                QLog.e("worker", "onPageStopped");
            }

            @Override
            public void onReceivedError(IHyWebView view, int errorCode, String description, String failingUrl) {
                WatcherManager.sendMonitor("worker_onReceivedError");
                onLoadStatusChanged(LOAD_STATUS_ERROR);
                QLog.e("worker", "onReceivedError");
            }

            @Override
            public void onJsPrompt(IHyWebView view, String message) {
                QLog.e("worker", "onJsPrompt");
            }

            @Override
            public void onReceivedTitle(IHyWebView view, String title) {
                QLog.e("worker", "onReceivedTitle");
            }

            @Override
            public void onProgressChanged(IHyWebView view, int newProgress) {
                QLog.e("worker", "onProgressChanged");
            }
        });

        // If either reflected field is missing or is not a WebView, the interface is simply not
        // added. Removing the name before adding it keeps a single binding under that name.
        try {
            // the system WebView sits two "oriWebView" fields deep inside HyWebView
            Object oriWebView = ReflectUtil.getField(ReflectUtil.getField(mHyWebView, "oriWebView"),
                    "oriWebView");
            if (oriWebView instanceof WebView) {
                WebView webView = (WebView) oriWebView;
                webView.removeJavascriptInterface("trainSyncCallNative");
                webView.addJavascriptInterface(this, "trainSyncCallNative");
            }
        } catch (Exception e) {
            QLog.e(e);
            WatcherManager.sendMonitor("worker_addJavascriptInterface_fail");
        }

        try {
            // The timestamp is taken just before loadUrl so that the success delay covers the
            // whole load. Status becomes LOADING only after loadUrl returns, and that also arms
            // the timeout.
            mLoadUrlTime = System.currentTimeMillis();
            mHyWebView.loadUrl(url);
            WatcherManager.sendMonitor("worker_loadUrl");
            if (mLoadUrlOnce) {
                WatcherManager.sendMonitor("worker_loadUrl_once");
                mLoadUrlOnce = false;
            }
            onLoadStatusChanged(LOAD_STATUS_LOADING);
        } catch (Throwable e) {
            WatcherManager.sendMonitor("worker_loadUrl_fail");
            onLoadStatusChanged(LOAD_STATUS_ERROR);
            QLog.e(e);
        }
    }

    /**
     * Central state switch. LOADING arms the timeout, ERROR tears everything down, SUCCESS reports
     * timing and starts the data exchange, and NONE only records the value.
     */
    private void onLoadStatusChanged(int loadStatus) {
        this.mLoadStatus = loadStatus;
        if (mLoadStatus == LOAD_STATUS_LOADING) {
            postChecker();
        } else if (mLoadStatus == LOAD_STATUS_ERROR) {
            // destroy, running on the main thread, sets the status back to NONE, so ERROR is only
            // a passing state there.
            mLoadUrlTime = 0;
            removeChecker();
            destroy();
        } else if (mLoadStatus == LOAD_STATUS_SUCCESS) {
            WatcherManager.sendMonitor("worker_loadSuccess");
            // Converts the elapsed time to whole seconds and buckets it. Values up to 20 stay as
            // they are, 21 to 99 round down to tens and anything from 100 up becomes 100. For
            // example, 8 s gives 8, 37 s gives 30 and 150 s gives 100; a negative value is not
            // reported.
            long delay = (System.currentTimeMillis() - mLoadUrlTime) / 1000;
            if (delay > 20 && delay < 100) {
                delay = (delay / 10) * 10;
            }
            if (delay >= 100) {
                delay = 100;
            }
            if (delay >= 0) {
                WatcherManager.sendMonitor("worker_loadUrl_time_new_" + delay);
            }
            if (mLoadSuccessOnce) {
                WatcherManager.sendMonitor("worker_loadSuccess_once");
                mLoadSuccessOnce = false;
            }
            // The page is asked first to log in with the stored credentials and then to send user
            // data.
            silentLogin();
            getUserData();
        }
    }

    private void postChecker() {
        //如果接口没设置，默认20秒，10次
        String config = ServerConfigManager.getInstance().getServerConfig("json.worker");
        try {
            // If parsing throws, the previous settings stay. A parsed object without these keys
            // yields 0 for both, which turns off the timeout entirely.
            JSONObject json = JSONObject.parseObject(config);
            intervalTime = json.getIntValue("intervalTime");
            maxLoopCount = json.getIntValue("loopCount");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (intervalTime < 5) {
            intervalTime = 5;
        }

        // A negative maxLoopCount means unlimited. Removing before posting keeps at most one
        // pending checker.
        if (maxLoopCount < 0 || loopCount < maxLoopCount) {
            loopCount++;
            UIUtil.removeFromMain(mChecker);
            UIUtil.postToMain(mChecker, intervalTime * 1000);
        }
    }

    private void removeChecker() {
        UIUtil.removeFromMain(mChecker);
    }

    /**
     * Same main-thread rule as initialize.
     */
    public void destroy() {
        if (UIUtil.isRunInMainThread()) {
            destroySafe();
        } else {
            UIUtil.postToMain(new Runnable() {
                @Override
                public void run() {
                    destroySafe();
                }
            });
        }
    }

    /**
     * Order matters: unregister, free the view, reset the status, then clear the singleton. A
     * checker that is still pending stays posted but does nothing once the status is NONE.
     */
    private void destroySafe() {
        EventManager.getInstance().unregist(HY_VIEW_DID_LOAD, this);
        EventManager.getInstance().unregist(LOGIN_SUCCESS_EVENT, this);
        EventManager.getInstance().unregist(LOGOUT_SUCCESS_EVENT, this);
        EventManager.getInstance().unregist(FACE_VERIFICATION_SUCCESS_EVENT, this);
        EventManager.getInstance().unregist(RECEIVE_USER_DATA_EVENT, this);
        destroyWebView();
        onLoadStatusChanged(LOAD_STATUS_NONE);
        mInstance = null;
    }

    public void restart() {
        if (UIUtil.isRunInMainThread()) {
            restartSafe();
        } else {
            UIUtil.postToMain(new Runnable() {
                @Override
                public void run() {
                    restartSafe();
                }
            });
        }
    }

    /**
     * On the main thread destroy finishes at once, so initialize sees NONE and reloads, on this
     * object, after the singleton slot has been cleared.
     */
    private void restartSafe() {
        destroy();
        initialize();
    }

    private void destroyWebView() {
        if (mHyWebView == null) {
            return;
        }
        mHyWebView.onDestory();
        mHyWebView = null;
    }

    /**
     * Publishes the silent-login command after the teardown.
     */
    public void forceDestroy() {
        destroy();
        silentLogin();
    }

    /**
     * Uses only the stored account, not mUserData. With nothing stored, the command goes out
     * without "params".
     */
    public void silentLogin() {
        JSONObject data = new JSONObject();
        data.put("command", "silentLogin");

        Account account = getStoreAccount();
        if (account != null) {
            JSONObject params = new JSONObject();
            params.put("userName", account.user_name);
            params.put("password", account.pwd);
            data.put("params", params);
        }

        EventManager.getInstance().publish("LetWorkerDoEvent", data);
    }

    private void getUserData() {
        EventManager.getInstance().publish("getUserDataForAdr");
    }

    /**
     * Clears the page session and the in-memory account but keeps the in-memory passengers; the
     * stored "loginUserData" is also left.
     */
    public void logout12306() {
        EventManager.getInstance().publish("logout12306");
        if (mUserData != null) {
            mUserData.account = new Account();
        }
        removeStoreAccount();
    }

    public void notifyWorkerHomeCreate() {
        EventManager.getInstance().publish("train_home_create");
    }

    /**
     * Runs only for URLs naming either project. It swaps ProjectManager's controller for a wrapper
     * whose next init delegates to the previous controller, without adding the interface, or else
     * builds a view that adds it. Either way the previous controller is put back: on the first
     * branch inside init, on the second only when createView runs.
     */
    public void interceptWebView(String url) {
        try {
            if (TextUtils.isEmpty(url)
                    || !(url.contains("flight_train_app1") || url.contains("train_sino_hy"))) {
                return;
            }
            final IHyWebViewControler oriWebViewControler = ProjectManager.getInstance().getHyWebViewControler();
            QLog.e("oriWebViewControler：" + oriWebViewControler);
            IHyWebViewControler webViewControler = new IHyWebViewControler() {

                @Override
                public IHyWebViewV1 init(Context context) {
                    QLog.e("interceptWebView");
                    IHyWebViewV1 ihyWebViewV1 = null;
                    if (oriWebViewControler != null) {
                        ihyWebViewV1 = oriWebViewControler.init(context);
                        WatcherManager.sendMonitor("plugin_addJavascriptInterface_controler_" + oriWebViewControler.getClass().getName());
                        ProjectManager.getInstance().setHyWebViewControler(oriWebViewControler);
                    } else {
                        ihyWebViewV1 = new HyAndroidWebView() {
                            @Override
                            public View createView(Context context) {
                                View view = super.createView(context);
                                try {
                                    if (view instanceof WebView) {
                                        WebView webView = (WebView) view;
                                        webView.removeJavascriptInterface("trainSyncCallNative");
                                        webView.addJavascriptInterface(HyBridgeManager.this, "trainSyncCallNative");
                                    }
                                } catch (Exception e) {
                                    QLog.e(e);
                                    WatcherManager.sendMonitor("plugin_addJavascriptInterface_fail");
                                }
                                ProjectManager.getInstance().setHyWebViewControler(oriWebViewControler);
                                return view;
                            }
                        };
                    }

                    return ihyWebViewV1;
                }
            };

            ProjectManager.getInstance().setHyWebViewControler(webViewControler);
        } catch (Exception e) {
            QLog.e(e);
            WatcherManager.sendMonitor("plugin_addJavascriptInterface_fail");
        }
    }

    @Override
    public boolean onEventChanged(String from, String to, Object data) {
        // Dispatches on the target event name and always returns false.
        if (HY_VIEW_DID_LOAD.equals(to)) {
            onLoadStatusChanged(LOAD_STATUS_SUCCESS);
        } else if (LOGIN_SUCCESS_EVENT.equals(to)) {
            QLog.d(TAG, "LOGIN_SUCCESS_EVENT >>> ");
            // Expects data to be a JSONObject. In-memory data is replaced only when the user name
            // changes, so the same user keeps the old account and passengers in memory while the
            // newly parsed account is still saved to storage.
            String jsonStr = ((JSONObject) data).toJSONString();
            Account account = JSON.parseObject(jsonStr, Account.class);
            if (account != null) {
                if (mUserData == null || mUserData.account == null
                        || !mUserData.account.user_name.equals(account.user_name)) {
                    mUserData = new UserData();
                    account.jsonStr = jsonStr;
                    mUserData.account = account;
                }
                saveStoreAccount(account);
            }
        } else if (RECEIVE_USER_DATA_EVENT.equals(to)) {
            QLog.d(TAG, "RECEIVE_USER_DATA_EVENT >>> ");
            // Acts only when both "account" and "passengers" are present. It replaces the whole
            // UserData, sets every passenger's from to 1, falls back to name when user_name is
            // empty, and persists the result without touching the stored login.
            JSONObject json = (JSONObject) data;
            JSONObject account = json.getJSONObject("account");
            JSONArray passengers = json.getJSONArray("passengers");
            if (account != null && passengers != null) {
                mUserData = ConvertUtil.strToObj(json.toString(), UserData.class);
                if (mUserData != null) {
                    mUserData.account.jsonStr = account.toJSONString();

                    for (int i = 0; i < mUserData.passengers.size(); i++) {
                        mUserData.passengers.get(i).from = 1;
                    }
                    if (TextUtils.isEmpty(mUserData.account.user_name)) {
                        mUserData.account.user_name = mUserData.account.name;
                    }
                    saveStoreUserData(mUserData);
                }
            }
        } else if (LOGOUT_SUCCESS_EVENT.equals(to)) {
            // Clears both the in-memory data and the stored login; the stored user data stays.
            mUserData = null;
            removeStoreAccount();
        } else if (FACE_VERIFICATION_SUCCESS_EVENT.equals(to)) {
            // getAccount may return the stored copy or a blank Account, and whichever it returns
            // is flagged and saved.
            Account account = getAccount();
            QLog.d(TAG, "FACE_VERIFICATION_SUCCESS_EVENT >>> ");
            if (account != null) {
                account.faceIdentified = true;
            }
            saveStoreAccount(account);
        }
        return false;
    }

    public Account getAccount() {
        // The account found by getAccountImpl is passed through BuildController.getAccount before
        // it is returned.
        return BuildController.getAccount(getAccountImpl());
    }

    private Account getAccountImpl() {
        Account account = null;
        if (mUserData != null) {
            account = mUserData.account;
        }
        // The in-memory account is used only when both user_name and pwd are non-empty; otherwise
        // the stored one is tried, and a blank Account is the last resort, so the result is never
        // null.
        if (account == null || TextUtils.isEmpty(account.user_name) || TextUtils.isEmpty(account.pwd)) {
            account = getStoreAccount();
        }
        if (account == null) {
            account = new Account();
        }
        return account;
    }

    public boolean isLogin12306() {
        // Logged in means both user_name and pwd are non-empty.
        Account account = getAccount();
        return account != null && !TextUtils.isEmpty(account.user_name) && !TextUtils.isEmpty(account.pwd);
    }

    /**
     * Empty lists count as absent. The order is memory, then storage, then null, so callers must
     * handle a null result.
     */
    public List<PassengerInfo> getPassengers() {
        if (mUserData != null && !ArrayUtil.isEmpty(mUserData.passengers)) {
            return mUserData.passengers;
        }
        UserData data = getStoreUserData();
        if (data != null && !ArrayUtil.isEmpty(data.passengers)) {
            return data.passengers;
        }
        return null;
    }

    private Account getStoreAccount() {
        // An empty or missing entry returns null rather than a blank Account.
        String json = (String) StoreManager.getInstance().get("railway12306", "loginUser", "");
        if (!TextUtils.isEmpty(json)) {
            return ConvertUtil.strToObj(json, Account.class);
        }
        return null;
    }

    /**
     * A null account is ignored, so no stored data is changed and no update event is sent.
     */
    private void saveStoreAccount(Account account) {
        if (account == null) {
            return;
        }
        String json = ConvertUtil.objToStr(account);
        StoreManager.getInstance().put("railway12306", "loginUser", json);

        /**
         * 如果新的登录用户和原用户登录信息不一致，则删除缓存乘车人参数
         */
        UserData userData = getStoreUserData();
        // For example, stored passenger data belonging to user A is dropped when B logs in, or
        // when A logs in with a different password. If the stored data has no account, it is kept.
        if (userData != null && userData.account != null
                && (!StringUtil.isEquals(userData.account.user_name, account.user_name)
                || !StringUtil.isEquals(userData.account.pwd, account.pwd))) {
            removeStoreUserData();
        }
        // The update event is published only while TrainMainActivity.isCreated is true.
        if (TrainMainActivity.isCreated) {
            EventManager.getInstance().publish(USER_DATA_UPDATED_EVENT);
        }
    }

    private void removeStoreAccount() {
        StoreManager.getInstance().remove("railway12306", "loginUser");
        if (TrainMainActivity.isCreated) {
            EventManager.getInstance().publish(USER_DATA_UPDATED_EVENT);
        }
    }

    private UserData getStoreUserData() {
        String json = (String) StoreManager.getInstance().get("railway12306",
                "loginUserData", "");
        if (!TextUtils.isEmpty(json)) {
            return ConvertUtil.strToObj(json, UserData.class);
        }
        return null;
    }

    private void saveStoreUserData(UserData data) {
        // Saves the whole object, account included, as one JSON string.
        String json = ConvertUtil.objToStr(data);
        StoreManager.getInstance().put("railway12306", "loginUserData", json);
    }

    private void removeStoreUserData() {
        StoreManager.getInstance().remove("railway12306", "loginUserData");
    }

    /**
     * Called synchronously from page JavaScript, which Android runs on a WebView background thread
     * rather than the main thread. params must be JSON with "key" and "value"; any exception,
     * including null or malformed params, becomes code -1 with the exception message.
     */
    @JavascriptInterface
    public String nativeStorageSetItem(String params) {
        JSONObject result = new JSONObject();
        try {
            JSONObject json = JSON.parseObject(params);
            String key = json.getString("key");
            String value = json.getString("value");
            StoreManager.getInstance().put("storageFor12306", key, value);
            result.put("code", 0);
            result.put("msg", "成功");
        } catch (Exception e) {
            result.put("code", -1);
            result.put("msg", e.getMessage());
        }
        return result.toJSONString();
    }

    @JavascriptInterface
    public String nativeStorageGetItem(String params) {
        // Uses the "storageFor12306" table, kept apart from the login entries.
        JSONObject result = new JSONObject();
        try {
            JSONObject json = JSON.parseObject(params);
            String key = json.getString("key");
            // A missing key gives "" as data. A stored value that is not a String throws
            // ClassCastException and is returned as code -1.
            String value = (String) StoreManager.getInstance().get("storageFor12306", key, "");
            result.put("code", 0);
            result.put("msg", "成功");
            result.put("data", value);
        } catch (Exception e) {
            result.put("code", -1);
            result.put("msg", e.getMessage());
        }
        return result.toJSONString();
    }

    /**
     * Removes the key from the same table, with the same code 0 / -1 reply shape as the other
     * storage methods.
     */
    @JavascriptInterface
    public String nativeStorageRemoveItem(String params) {
        JSONObject result = new JSONObject();
        try {
            JSONObject json = JSON.parseObject(params);
            String key = json.getString("key");
            StoreManager.getInstance().remove("storageFor12306", key);
            result.put("code", 0);
            result.put("msg", "成功");
        } catch (Exception e) {
            result.put("code", -1);
            result.put("msg", e.getMessage());
        }
        return result.toJSONString();
    }
}
