/*
 * Collects static helpers for Android display conversions, toasts, the clipboard and home
 * navigation, plus the IM login flow and recent-message lookups. Login starts at loginToIM, which
 * refreshes the navigation config and then calls startLogin whether that refresh succeeds or
 * fails. startLogin chooses cookie login, anonymous login or auto-login. Each path installs an
 * ILoginView on a fresh LoginPresenter, and that view's setLoginResult passes the outcome to the
 * caller's LoginCallback. Static timestamps, shared across calls, limit repeated cookie and
 * anonymous logins to one per second and time the login for a performance log entry.
 */
package com.lantalio.qimsdk.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Toast;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.qimsdk.base.common.CurrentPreference;
import com.lantalio.qimsdk.base.core.manager.IMLogicManager;
import com.lantalio.qimsdk.base.core.service.QtalkNavicationService;
import com.lantalio.qimsdk.base.core.utils.NetworkUtils;
import com.lantalio.qimsdk.base.jsonbean.AnonyLoginResult;
import com.lantalio.qimsdk.base.jsonbean.LastMessageInfo;
import com.lantalio.qimsdk.base.jsonbean.NavConfigResult;
import com.lantalio.qimsdk.base.jsonbean.QVTResponseResult;
import com.lantalio.qimsdk.base.module.Nick;
import com.lantalio.qimsdk.base.module.RecentConversation;
import com.lantalio.qimsdk.base.protocol.Protocol;
import com.lantalio.qimsdk.base.protocol.ProtocolCallback;
import com.lantalio.qimsdk.base.utils.Constants;
import com.lantalio.qimsdk.base.utils.DataUtils;
import com.lantalio.qimsdk.base.utils.IMUserDefaults;
import com.lantalio.qimsdk.base.utils.JsonUtils;
import com.lantalio.qimsdk.env.ImEnv;
import com.lantalio.qimsdk.ui.presenter.ILoginPresenter;
import com.lantalio.qimsdk.ui.presenter.impl.LoginPresenter;
import com.lantalio.qimsdk.ui.presenter.views.ILoginView;
import com.lantalio.qimsdk.utils.sessionEncrypt.SecurityUtil;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.List;

public class Utils {
    private final static String TAG = "qimsdk  " + Utils.class.getSimpleName();
    /**
     * Set by loginToIM only while it is zero, and reset to zero only in startAutoLogin's
     * setLoginResult, so overlapping calls are timed from the first one.
     */
    private static long loginStartTime = 0;
    /**
     * Holds the first result time of an auto-login; it is zero whenever no result is pending.
     */
    private static long loginFinishTime = 0;
    /**
     * Time of the latest cookie-login attempt in startLogin; a later attempt that comes less than
     * 1000 ms after it is dropped.
     */
    private static long lastAutoLoginTime = 0;
    /**
     * Time of the latest loginAnonymously call, used in the same way to drop anonymous requests
     * less than 1000 ms apart.
     */
    private static long lastAnonyLoginTime = 0;

    /**
     * Builds a short-duration toast and hands it to ToastCompat to show, instead of calling show()
     * on it directly.
     */
    public static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        ToastCompat.showToast(toast);
    }

    /**
     * applyDimension multiplies by the display density, and the int cast then truncates; for
     * example, 10 dip at density 2.75 gives 27.5, which becomes 27.
     */
    public static int dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Widens the int dp to float and uses the same truncating conversion as dipToPixels.
     */
    public static int dpToPx(Context context, int dp) {
        return dipToPixels(context, dp);
    }

    /**
     * Adding 0.5 before the cast rounds positive results to the nearest pixel; for example, 15 sp
     * at scaledDensity 1.5 gives 22.5 + 0.5, which becomes 23.
     */
    public static int sp2px(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5F);
    }

    /**
     * ACTION_MAIN with CATEGORY_HOME opens the home screen, and FLAG_ACTIVITY_NEW_TASK lets the
     * call start from a context that is not an Activity.
     */
    public static void jump2Desktop(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void dropIntoClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the text as plain text, with "text" as the clip label.
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Width is delegated to ScreenUtils, but the height below is read directly from the default
     * display's metrics.
     */
    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    /**
     * Uses Context.sendBroadcast, so any receiver registered with a matching filter gets the
     * intent.
     */
    public static void sendLocalBroadcast(Intent intent, Context context) {
        context.sendBroadcast(intent);
    }

    /**
     * Receives the login outcome. Depending on the path, it is called synchronously before
     * loginToIM returns or later from a network or presenter callback.
     */
    public interface LoginCallback {
        void loginResult(boolean isSuccess);
    }


    public interface LatestConvCallback {
        /**
         * Passes the displayed text of the last message, a label, the last message time and the
         * summed unread count.
         */
        void complete(String lastMsg, String username, long time, int unNumber);
    }

    public interface LastConvCallback {
        void complete(LastMessageInfo lastMessageInfo);

        void onFailure();
    }

    /**
     * Returns false when an existing connection already serves the current account, after
     * reporting success to the callback, so startLogin should stop. It returns true when the login
     * flow should continue, with or without a logout first.
     */
    private static boolean checkAccountChanged(ILoginPresenter loginPresenter, boolean isVer, LoginCallback callback) {
        // 先进行账号校验
        String inputId = QtalkStringUtils.transitionUCUserid(UCUtilsProxy.getInstanse().getUsername());
        String lastId = IMUserDefaults.getStandardUserDefaults().getStringValue(QApplication.getContext(), "LastUserId");
        // The comparison ignores case. An empty input id skips the account-switch branch. If no
        // LastUserId is stored, equalsIgnoreCase(null) is false, so a non-empty input id is
        // treated as a switch and triggers a logout.
        if (!TextUtils.isEmpty(inputId) && !inputId.equalsIgnoreCase(lastId)) { // 有以前的账号
            try {
                // Logs the old and new ids before logging out. An exception from either call is
                // only logged, and the method still returns true so the login can run again.
                QTrigger.newLogTrigger(QApplication.getContext()).log(Utils.class.getSimpleName(), "-imsdk- 登录时校验账号更换: handleLogout  from: " + lastId + "  to: " + inputId);
                loginPresenter.logout();
            } catch (Exception e) {
                QLog.e(TAG, e);
            }
        } else {
            // 判断IM是否已经是连接状态
            if (ConnectionUtil.getInstance().isConnected()) {
                // 判断是否需要对导航重新配置
                if (isVer || TextUtils.isEmpty(CurrentPreference.getInstance().getQvt())) {
                    // 用户已经进行登录操作,直接返回登录成功的状态
                    if (callback != null) {
                        callback.loginResult(true);
                    }
                    return false;
                } else {
                    try {
                        loginPresenter.logout();
                    } catch (Exception e) {
                        QLog.e(TAG, e);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Serializes the three cookies into one QVTResponseResult with ret set to true. It stores that
     * JSON both in CurrentPreference and in the persisted "qvt" preference, installs a view, and
     * calls login(). It shares the Utils.class lock with loginAnonymously, so the two setups never
     * interleave; the lock is released once login() returns.
     */
    private static synchronized void loginWithCookies(final ILoginPresenter loginPresenter, final LoginCallback callback) {
        String tcookie = UCUtilsProxy.getInstanse().get_tcookie();
        String qcookie = UCUtilsProxy.getInstanse().get_qcookie();
        String vcookie = UCUtilsProxy.getInstanse().get_vcookie();

        QVTResponseResult qvtResponseResult = new QVTResponseResult();
        qvtResponseResult.data = new QVTResponseResult.QVT();
        qvtResponseResult.ret = true;
        qvtResponseResult.data.tcookie = tcookie;
        qvtResponseResult.data.vcookie = vcookie;
        qvtResponseResult.data.qcookie = qcookie;
        CurrentPreference.getInstance().setQvt(JsonUtils.getGson().toJson(qvtResponseResult));
        DataUtils.getInstance(QApplication.getContext()).putPreferences("qvt", JsonUtils.getGson().toJson(qvtResponseResult));
        CurrentPreference.getInstance().setMerchants(false);

        /**
         * 设置登陆信息
         */
        loginPresenter.setLoginView(new ILoginView() {
            @Override
            public Context getContext() {
                return QApplication.getContext();
            }

            @Override
            public String getUserName() {
                // Reads getPreferenceUserId, whereas the view in startAutoLogin reads getUserid.
                return CurrentPreference.getInstance().getPreferenceUserId();
            }

            @Override
            public String getPassword() {
                return CurrentPreference.getInstance().getToken();
            }

            @Override
            public void noNetWork() {

            }

            @Override
            public void tryToConnect(String type) {

            }

            @Override
            public boolean isSwitchAccount() {
                return false;
            }

            @Override
            public void LoginFailure(int failureType) {
            }

            @Override
            public void connectInterrupt() {
            }

            @Override
            public void setLoginResult(boolean success, int errorCode) {
                // Passes the presenter's success flag straight to the callback and ignores
                // errorCode.
                if (callback != null) {
                    callback.loginResult(success);
                }
            }

            @Override
            public String getPrenum() {
                return null;
            }

            @Override
            public void setHeaderImage(Nick user) {

            }

            @Override
            public void getVirtualUserRole(boolean role) {

            }
        });

        loginPresenter.login();
    }

    /**
     * Example of the throttle: calls at 5000 ms and 5600 ms mean the second one reports true
     * without a request. The stamp also moves to 5600, so a third call at 6400 ms is dropped as
     * well.
     */
    private static synchronized void loginAnonymously(final LoginCallback callback, final ILoginPresenter loginPresenter) {
        long currentTimer = System.currentTimeMillis();
        if (currentTimer - lastAnonyLoginTime < 1000) {
            lastAnonyLoginTime = currentTimer;
            // 登录请求过于频繁
            if (callback != null) {
                callback.loginResult(true);
            }
            return;
        }
        lastAnonyLoginTime = currentTimer;
        // 匿名登录
        final ProtocolCallback.UnitCallback anonyCallBack = new ProtocolCallback.UnitCallback() {
            @Override
            public void onCompleted(Object anonyLoginResult) {
                // Casts the protocol result to AnonyLoginResult before handling it.
                handleAnonyResult((AnonyLoginResult) anonyLoginResult);
            }

            public void handleAnonyResult(AnonyLoginResult result) {
                // Requires a successful response with data and a non-empty token. The next check
                // also rejects the result if switchOn is false or username is empty.
                if (result.data != null && result.ret && !TextUtils.isEmpty(result.data.token)) {
                    QLog.d(TAG, "anony http finish time " + System.currentTimeMillis());
                    // 匿名登陆成功
                    final boolean switchOn = result.data.switchOn;
                    final String username = result.data.username;
                    final String token = result.data.token;
                    if (!switchOn || TextUtils.isEmpty(username) || TextUtils.isEmpty(token)) {
                        if (callback != null) {
                            callback.loginResult(false);
                        }
                        return;
                    }
                    // Stores the anonymous credentials in CurrentPreference, while the view below
                    // returns the captured values directly.
                    CurrentPreference.getInstance().setUserid(username);
                    CurrentPreference.getInstance().setToken(token);

                    // 设置登录View
                    loginPresenter.setLoginView(new ILoginView() {
                        @Override
                        public Context getContext() {
                            return QApplication.getContext();
                        }

                        @Override
                        public String getUserName() {
                            return username;
                        }

                        @Override
                        public String getPassword() {
                            return token;
                        }

                        @Override
                        public void noNetWork() {

                        }

                        @Override
                        public void tryToConnect(String type) {

                        }

                        @Override
                        public boolean isSwitchAccount() {
                            return false;
                        }

                        @Override
                        public void LoginFailure(int failureType) {
                        }

                        @Override
                        public void connectInterrupt() {
                        }

                        @Override
                        public void setLoginResult(boolean success, int errorCode) {
                            // 登录失败 清楚用户信息
                            QLog.d(TAG, "success finish time " + System.currentTimeMillis());
                            if (callback != null) {
                                callback.loginResult(success);
                            }
                            // On failure, userid and token are cleared to empty strings, so
                            // CurrentPreference does not keep credentials that failed.
                            if (!success) {
                                CurrentPreference.getInstance().setUserid("");
                                CurrentPreference.getInstance().setToken("");
                            }
                        }

                        @Override
                        public String getPrenum() {
                            return null;
                        }

                        @Override
                        public void setHeaderImage(Nick user) {

                        }

                        @Override
                        public void getVirtualUserRole(boolean role) {

                        }
                    });
                    // Uses autoLogin rather than login, which is the same presenter entry point
                    // that startAutoLogin uses.
                    loginPresenter.autoLogin();
                } else {
                    // 匿名登陆失败
                    if (callback != null) {
                        callback.loginResult(false);
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                if (callback != null) {
                    callback.loginResult(false);
                }
            }


        };
        // Requests an anonymous token for the gid from ImEnv; the response reaches anonyCallBack.
        Protocol.getAnonymousToken(ImEnv.getInstance().getGid(), anonyCallBack);
    }

    /**
     * Logs in with the userid and token already held in CurrentPreference, then reports through a
     * view that also writes the login performance log.
     */
    private static void startAutoLogin(final LoginCallback callback, ILoginPresenter loginPresenter, boolean onlySyncHistory) {
        loginPresenter.setLoginView(new ILoginView() {
            @Override
            public Context getContext() {
                return QApplication.getContext();
            }

            @Override
            public String getUserName() {
                return CurrentPreference.getInstance().getUserid();
            }

            @Override
            public String getPassword() {
                return CurrentPreference.getInstance().getToken();
            }

            @Override
            public void noNetWork() {

            }

            @Override
            public void tryToConnect(String type) {

            }

            @Override
            public boolean isSwitchAccount() {
                return false;
            }

            @Override
            public void LoginFailure(int failureType) {
            }

            @Override
            public void connectInterrupt() {

            }

            @Override
            public void setLoginResult(boolean success, int errorCode) {
                // 登录结束后上报网络性能数据
                if (loginFinishTime == 0) {
                    loginFinishTime = System.currentTimeMillis();
                }
                QLog.d(TAG, "finish login time" + loginFinishTime);
                QTrigger.newLogTrigger(QApplication.getContext()).log("QIM_LOG_ADR_LOGIN_PERFORMANCE", "-imsdk- logintime=" + (loginFinishTime - loginStartTime) + ", nav=" + DataUtils.getInstance(QApplication.getContext()).getPreferences("im_nav", ""));
                // Both stamps go back to zero so the next loginToIM starts a new measurement.
                loginStartTime = 0;
                loginFinishTime = 0;
                if (callback != null) {
                    callback.loginResult(success);
                }
            }

            @Override
            public String getPrenum() {
                return null;
            }

            @Override
            public void setHeaderImage(Nick user) {

            }

            @Override
            public void getVirtualUserRole(boolean role) {

            }
        });
        QLog.d(TAG, "start auto login time" + System.currentTimeMillis());
        loginPresenter.autoLogin();
    }

    /**
     * Creates a new LoginPresenter for each call, so each view belongs to its own presenter.
     */
    private static void startLogin(boolean isSupportAnony, final LoginCallback callback) {
        QLog.d(TAG, "after nav " + System.currentTimeMillis());
        final ILoginPresenter loginPresenter = new LoginPresenter();

        // 判断用户是否已经登录成功
        boolean isVer = UCUtilsProxy.getInstanse().is_userVilidate(); // isVer: ture 为本地cookie存在, false: 本地cookie不存在
        // When cookies are valid but there is no network, success is reported at once and no login
        // is attempted.
        if (isVer && NetworkUtils.isConnection(QApplication.getContext()) == NetworkUtils.ConnectStatus.disconnected) {
            if (callback != null) {
                callback.loginResult(true);
            }
            return;
        }

        // 判断账号是否更换: 1. 执行登出 2. 返回后续流程处理(重新同步账号信息)
        if (!checkAccountChanged(loginPresenter, isVer, callback)) {
            return;
        }

        /**=========================================================================
         * 开始登录
         *==========================================================================
         */
        if (isVer) {
            // 如果isVer为true,则本地账号信息存在且有效,并根据本地cookie登录
            long currentTimer = System.currentTimeMillis();
            // A second cookie login less than 1000 ms after the previous one returns without
            // starting a login or calling the callback. Because the stamp still moves forward, a
            // steady stream of calls at 600 ms intervals keeps being dropped.
            if (currentTimer - lastAutoLoginTime < 1000) {
                lastAutoLoginTime = currentTimer;
                // 登录请求过于频繁
                return;
            }
            lastAutoLoginTime = currentTimer;

            loginWithCookies(loginPresenter, callback);
        } else if (isSupportAnony) { // 用户未登陆获取用户信息,判断自动登录账号是否为匿名账号
            // 更新匿名登录的导航配置
            if (!TextUtils.isEmpty(CurrentPreference.getInstance().getQvt())) {
                QLog.d(TAG, "start anony qvt time" + System.currentTimeMillis());
                CurrentPreference.getInstance().setQvt("");
                // 清除前次登录缓存
                IMUserDefaults.getStandardUserDefaults().newEditor(QApplication.getContext()).removeObject("LastUserId").synchronize();
                IMUserDefaults.getStandardUserDefaults().newEditor(QApplication.getContext()).removeObject("userToken").synchronize();
                loginAnonymously(callback, loginPresenter);
            } else {
                String lastUserId = IMUserDefaults.getStandardUserDefaults().getStringValue(QApplication.getContext(), "LastUserId");
                String userToken = IMUserDefaults.getStandardUserDefaults().getStringValue(QApplication.getContext(), "userToken");
                // Anonymous login is requested only when LastUserId or userToken is missing; when
                // both are present, auto-login uses the stored credentials.
                if (TextUtils.isEmpty(lastUserId) || TextUtils.isEmpty(userToken)) {
                    // userDefaults表中不存在前次登录的用户信息,进行匿名登录
                    loginAnonymously(callback, loginPresenter);
                } else {
                    // 若存在匿名账号的信息,则不需要匿名登录
                    startAutoLogin(callback, loginPresenter, true);
                }
            }
        } else {
            // 不支持匿名登陆
            if (callback != null) {
                // Reached when cookies are invalid and anonymous login is not supported, so the
                // callback receives false.
                callback.loginResult(false);
            }
            return;
        }
    }

    /**
     * 自动登录QChat,使用本地数据进行自动登录
     *
     * @param isSupportAnony 是否支持匿名登录
     * @param callback       登录回调
     */
    public static void loginToIM(final boolean isSupportAnony, final LoginCallback callback) {
        // When a callback is given and is_userVilidate is false, it receives false at once, and no
        // navigation refresh or timing starts.
        if (!UCUtilsProxy.getInstanse().is_userVilidate() && callback != null) {
            callback.loginResult(false);
            return;
        }
        if (loginStartTime == 0) {
            loginStartTime = System.currentTimeMillis();
        }
        QLog.d(TAG, "start time" + loginStartTime);
        // 将阻塞处理, 进行异步处理
        QtalkNavicationService.getInstance().updateNavicationConfig(new ProtocolCallback.UnitCallback() {
            @Override
            public void onCompleted(Object bean) {
                handleNavConfig((NavConfigResult) bean);
            }

            public void handleNavConfig(NavConfigResult bean) {
                QLog.i("初始化IM  初始化导航  onCompleted  init");
                // 处理导航回调结果
                startLogin(isSupportAnony, callback);
            }

            @Override
            public void onFailure(String errorMessage) {
                QLog.i("初始化IM  初始化导航  onFailure  init");
                // 处理导航回调结果
                startLogin(isSupportAnony, callback);
            }
        });
    }

    /**
     * 登录IM
     */
    public static void loginToIM(final LoginCallback callback) {
        // Takes the anonymous-login setting from Constants.SYS.supportAnony.
        loginToIM(Constants.SYS.supportAnony, callback);
    }

    public static void logout() {
    }

    /**
     * 获取IM最新消息
     */
    public static void getLatestConversation(final LatestConvCallback callback) {
        if (callback != null) {
            List<RecentConversation> recentConvList = ConnectionUtil.getInstance().SelectConversationList();
            RecentConversation recentConv = null;
            int unreadCount = 0;
            for (RecentConversation tmpConv : recentConvList) {
                if (SecurityUtil.isDujia(tmpConv.getId())) {
                    unreadCount += tmpConv.getUnread_msg_cont();
                    if (recentConv == null) {
                        recentConv = tmpConv;
                    }
                }
            }

            // Copied to final locals so the anonymous NickCallBack can capture them.
            final RecentConversation latestConv = recentConv;
            final int unreadNum = unreadCount;
            if (recentConv != null) {
                ConnectionUtil.getInstance().getUserCard(recentConv.getId(), new IMLogicManager.NickCallBack() {
                    @Override
                    public void onNickCallBack(Nick nick) {
                        if (nick != null) {
                            String contentType = ChatTextHelper.showContentType(latestConv.getLastMsg(), latestConv.getMsgType());
                            QLog.i(TAG, "getLastMessage : " + contentType + "  time : " + latestConv.getLastMsgTime() + "   unreadcount : " + unreadNum);
                            // Passes a fixed label in place of a user name, with the formatted
                            // content and last message time of the first matching conversation.
                            callback.complete(contentType, "对话消息", latestConv.getLastMsgTime(), unreadNum);
                        }
                    }
                }, false, false);
            }
        }
    }

    /**
     * Loads the user card for sid first, then the recent conversation for that sid. It returns the
     * conversation's type, time and formatted content, plus the nick's header image. If the nick
     * or the conversation is missing, the callback is not called.
     */
    public static void getLastMessage(Context context, final int imgValue, final String sid, final LastConvCallback callback) {
        ConnectionUtil.getInstance().getUserCard(sid, new IMLogicManager.NickCallBack() {
            @Override
            public void onNickCallBack(Nick nick) {
                if (nick != null) {
                    RecentConversation recentConv = ConnectionUtil.getInstance().selectRecentConversationBySid(sid);
                    if (recentConv != null) {
                        LastMessageInfo lastMessageInfo = new LastMessageInfo();
                        lastMessageInfo.type = recentConv.getMsgType();
                        lastMessageInfo.img = nick.getHeaderSrc();
                        lastMessageInfo.time = recentConv.getLastMsgTime();
                        lastMessageInfo.id = sid;
                        lastMessageInfo.content = ChatTextHelper.showContentType(recentConv.getLastMsg(), recentConv.getMsgType());
                        QLog.i(TAG, "getLastMessage : " + JsonUtils.getGson().toJson(lastMessageInfo));
                        if (callback != null) {
                            callback.complete(lastMessageInfo);
                        }
                    }
                }
            }
        }, false, false);
    }

    /**
     * 获取atomver版本
     *
     * @param packageId
     * @return
     */
    public static int getAtomVersionCode(String packageId) {
        //获取atomver版本号
        if (!TextUtils.isEmpty(QApplication.getVersionInfo())) {
            // Parses QApplication's version info as a JSON array of AtomInfo. An empty string
            // returns -1 before parsing, and a null parse result also gives -1.
            List<AtomInfo> atomInfos = JsonUtils.getGson().fromJsonArray(QApplication.getVersionInfo(), AtomInfo.class);
            if (atomInfos == null) {
                return -1;
            }
            int atomVersionCode = -1;
            for (AtomInfo atomInfo : atomInfos) {
                // Returns the version of the first entry whose packageName equals packageId.
                // Example: [{packageName:"a",version:3}] gives 3 for "a" and -1 for "b".
                if (packageId.equals(atomInfo.packageName)) {
                    atomVersionCode = atomInfo.version;
                    break;
                }
            }
            return atomVersionCode;
        }
        return -1;
    }

    /**
     * Gson fills these fields by name from the version-info JSON entries.
     */
    public static class AtomInfo implements Serializable {
        public String packageName;
        public int version;
    }

    /**
     * 判断Activity是否仍在运行
     *
     * @param activity
     * @return true:运行中, false : 已结束或已销毁
     */
    public static boolean activityIsRunning(Activity activity) {
        boolean isRunning = activity != null && !activity.isFinishing();
        // isDestroyed is only available from API 17, so older devices check only null and
        // isFinishing; a finishing or destroyed activity returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isRunning;
        }

        return isRunning && !activity.isDestroyed();
    }
}
