/*
 * Collects static Android helpers for toasts, pixel conversion, screen size, clipboard and
 * broadcasts, plus the IM login flow and lookups of the latest conversation or message. loginToIM
 * may first fetch server addresses from the nav host into Constants.Config, then hands off to
 * loginToImAfterNav. That method uses handleLogout to drop a mismatched or stale session, then
 * chooses a cookie-based login, an anonymous-token login or an auto-login with stored credentials.
 * The login paths share static timestamps: two of them throttle repeat attempts inside one second,
 * and startTime/endTime measure the login duration that autoLogin reports. Results return through
 * LoginCallback, usually from protocol or presenter callbacks rather than directly.
 */
package com.lantalio.imsdk.core.util;

import android.annotation.TargetApi;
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

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.biz.ChatTextHelper;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.qimsdk.base.jsonbean.AnonyLoginResult;
import com.lantalio.imsdk.core.jsonbean.NavConfigResult;
import com.lantalio.qimsdk.base.jsonbean.QVTResponseResult;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.module.RecentConversation;
import com.lantalio.imsdk.core.presenter.ILoginPresenter;
import com.lantalio.imsdk.core.presenter.impl.LoginPresenter;
import com.lantalio.imsdk.core.presenter.model.IRecentConvDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.MessageRecordDataModel;
import com.lantalio.imsdk.core.presenter.model.impl.RecentConvDataModel;
import com.lantalio.imsdk.core.presenter.view.ILoginView;
import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.core.protocol.ProtocolCallback;
import com.lantalio.imsdk.env.ImEnv;
import com.lantalio.imsdk.proxy.UCUtilsProxy;
import com.lantalio.ochatsdk.database.async.combo.ComboCallback;
import com.lantalio.ochatsdk.database.msg.async.MessageLastTask;
import com.lantalio.ochatsdk.model.LastMessageInfo;
import com.lantalio.qav.trigger.QTrigger;
import com.lantalio.tools.ToastCompat;
import com.lantalio.tools.log.QLog;
import com.lantalio.xutils.dbutils.exception.DbException;

import java.io.Serializable;
import java.util.List;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();
    /**
     * Time of the last loginByQvt attempt in loginToImAfterNav; a new attempt less than 1000 ms
     * later is dropped.
     */
    private static long latestTokenLoginTime = 0L;
    /**
     * Time of the last anonymousLogin attempt, used for the same 1000 ms throttle as the token
     * login.
     */
    private static long latestAnonyLoginTime = 0L;
    /**
     * Set by the first loginToIM call while it is zero and reset only in autoLogin's result
     * handler. After a cookie or anonymous login it therefore carries over into the next
     * measurement.
     */
    private static long startTime = 0L;
    /**
     * Set at the first autoLogin result while zero, used for the logged duration and then reset to
     * zero together with startTime.
     */
    private static long endTime = 0L;

    public static void showToast(Context context, String content){
        ToastCompat.showToast(Toast.makeText(context, content, Toast.LENGTH_SHORT));
    }

    /**
     * applyDimension multiplies by the display density and the cast truncates: 10 dp at density
     * 2.75 gives 27.5, returned as 27.
     */
    public static int dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    public static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    /**
     * The int is widened to float and passed to dipToPixels, so the same truncation applies.
     */
    public static int dpToPx(Context context ,int dp) {
        return dipToPixels(context, dp);
    }
    //返回桌面
    public static void jump2Desktop(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK is needed because the context may not be an Activity, and starting an activity
        // from a non-activity context requires that flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void dropIntoClipboard(String mex, Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the primary clip is replaced; the label "text" is what the clipboard shows as the
        // clip's description.
        ClipData abc = ClipData.newPlainText("text", mex);
        cmb.setPrimaryClip(abc);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics lm = new DisplayMetrics();
        WindowManager mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Fills the metrics of the default display of the window manager, so the width reflects
        // that display's current orientation.
        mWM.getDefaultDisplay().getMetrics(lm);
        return lm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static void sendLocalBroadcast(Intent broadcastIntent, Context context) {
        // Despite the method name, this goes through Context.sendBroadcast rather than a
        // LocalBroadcastManager, so the intent is sent as an ordinary broadcast.
        context.sendBroadcast(broadcastIntent);
    }

    //必要时注销当前IM账号或断开连接，返回false表示已登录无需重新登录
    private static boolean handleLogout(ILoginPresenter loginPresenter, boolean ucIsLogin, LoginCallback loginResult){
        // The UC user name is converted to a JID for comparison. A non-empty JID that differs,
        // ignoring case, from the stored user id means the IM session belongs to another account.
        String nowJid= QtalkStringUtils.transitionUCUserid(UCUtilsProxy.getInstanse().getUsername());
        if(!TextUtils.isEmpty(nowJid) && !nowJid.equalsIgnoreCase(CurrentPreference.getInstance().getUserId())){
            try{
                loginPresenter.logout();
            }catch (Exception e){
                // Logout failures are only logged so the caller still proceeds to a fresh login.
                LogUtil.e(TAG, e);
            }
        }else if(CurrentPreference.getInstance().isLogin()){
            // A stored qvt without a UC login means the session came from a cookie login that is
            // no longer valid, so it is logged out instead of being kept.
            if(!ucIsLogin && !TextUtils.isEmpty(CurrentPreference.getInstance().getQvt())){
                try{
                    loginPresenter.logout();
                }catch (Exception e){
                    LogUtil.e(TAG, e);
                }
            }else{
                if(loginResult != null){
                    loginResult.loginResult(true);
                }
                return false;
            }
        }else if(IMLogic.instance().getInstantMessageIsolation() != null && IMLogic.instance().getInstantMessageIsolation().getConnection() != null && IMLogic.instance().isConnected()){
            // Not logged in but still holding a live connection: the connection is dropped without
            // the pause behaviour so the new login starts clean.
            IMLogic.disconnetOnPause(false);
        }
        return true;
    }

    /**
     * 获取指定atom包的版本号，获取不到返回-1
     *
     * @param packageName
     * @return
     */
    public static int getAtomVersionCode(String packageName) {
        // Version info is a JSON array of AtomInfo objects. The first entry whose packageName
        // matches wins, and an empty string, an unparsable result or no match all yield -1.
        if (!TextUtils.isEmpty(QApplication.getVersionInfo())) {
            List<AtomInfo> infos = JsonUtils.getGson().fromJsonArray(
                    QApplication.getVersionInfo(), AtomInfo.class);
            if (infos == null) {
                return -1;
            }
            for (AtomInfo atomInfo : infos) {
                if (packageName.equals(atomInfo.packageName)) {
                    return atomInfo.version;
                }
            }
        }
        return -1;
    }

    /**
     * Runs after the nav step, whether or not it succeeded. Offline validated users are reported
     * as logged in without any network work.
     */
    private static void loginToImAfterNav(final boolean supportAnony, final LoginCallback loginCallback){
        LogUtil.d(TAG, "after nav " + System.currentTimeMillis());
        final ILoginPresenter loginPresenter = new LoginPresenter();
        final boolean is_userVilidate = UCUtilsProxy.getInstanse().is_userVilidate();
        if(is_userVilidate && NetworkUtils.isConnection(QunarIMApp.getContext()) == NetworkUtils.ConnectStatus.disconnected){
            if(loginCallback != null){
                loginCallback.loginResult(true);
            }
            return;
        }
        // Only continues when handleLogout did not find a session worth keeping.
        if(handleLogout(loginPresenter, is_userVilidate, loginCallback)){
            if(is_userVilidate){// 用户已安全认证登录
                long nowTime = System.currentTimeMillis();
                // Example: calls at 5000 ms and 5600 ms, so the second is dropped without invoking
                // the callback. The timestamp is still moved to 5600, so calls spaced under a
                // second apart keep being suppressed.
                if(nowTime - latestTokenLoginTime < 1000l){
                    latestTokenLoginTime = nowTime;
                    return;
                }
                latestTokenLoginTime = nowTime;
                loginByQvt(loginPresenter, loginCallback);
            }else if(supportAnony){
                // A leftover qvt means the previous session was cookie-based. The stored qvt, user
                // id and password are cleared and saved before an anonymous token is requested.
                if(!TextUtils.isEmpty(CurrentPreference.getInstance().getQvt())){
                    LogUtil.d(TAG, "start anony qvt time" + System.currentTimeMillis());
                    CurrentPreference.getInstance().setQvt("");
                    CurrentPreference.getInstance().setUserId("");
                    CurrentPreference.getInstance().setPassword("");
                    CurrentPreference.getInstance().savePreference();
                    anonymousLogin(loginCallback, loginPresenter);
                }else if(!TextUtils.isEmpty(CurrentPreference.getInstance().getUserId())
                        && !TextUtils.isEmpty(CurrentPreference.getInstance().getPassword())){
                    // Stored anonymous credentials are reused through autoLogin with isAnony true
                    // instead of fetching a new token.
                    autoLogin(loginCallback, loginPresenter, true);
                }else{
                    LogUtil.d(TAG, "start anony new time" + System.currentTimeMillis());
                    anonymousLogin(loginCallback, loginPresenter);
                }
            }else if(loginCallback != null){
                loginCallback.loginResult(false);
            }
        }
    }

    /**
     * Unvalidated users with a callback get false immediately. Every other path ends in
     * loginToImAfterNav, either directly or from a nav callback.
     */
    public static void loginToIM(final boolean supportAnony, final LoginCallback loginCallback) {
        if(!UCUtilsProxy.getInstanse().is_userVilidate() && loginCallback != null){
            loginCallback.loginResult(false);
            return;
        }
        // Only the first call of a measurement sets the start, so retries do not shorten the
        // reported login time.
        if(startTime == 0L){
            startTime = System.currentTimeMillis();
        }
        LogUtil.d(TAG, "start time" + startTime);
        // Without a configuration there is no nav host, so login proceeds with the current
        // Constants.Config.
        if(QunarIMApp.getQunarIMApp() == null || QunarIMApp.getQunarIMApp().getConfiguration() == null){
            LogUtil.d(TAG, "start nav param error " + System.currentTimeMillis());
            loginToImAfterNav(supportAnony, loginCallback);
        }else if(!TextUtils.isEmpty(DataUtils.getInstance(QunarIMApp.getContext())
                        .getPreferences("im_nav", ""))
                && GlobalEnv.getInstance().isRelease()){
            LogUtil.d(TAG, "start nav empty " + System.currentTimeMillis());
            loginToImAfterNav(supportAnony, loginCallback);
        }else{
            LogUtil.d(TAG, "start nav " + System.currentTimeMillis());
            String natHost = QunarIMApp.getQunarIMApp().getConfiguration().getNatHost();
            if(!TextUtils.isEmpty(natHost)){
                // Fetches server addresses from the nav host. Both the completion and failure
                // callbacks continue to login, so a failed fetch falls back to the existing
                // addresses.
                Protocol.getServerConfig(natHost, new ProtocolCallback.UnitCallback<NavConfigResult>() {
                    @Override
                    protected void onCompleted(NavConfigResult navConfigResult) {
                        if(navConfigResult != null){// 获取服务器配置
                            // Each address from the result's baseaddess block overwrites the
                            // matching static setting, so later connections and HTTP calls use the
                            // fetched servers.
                            Constants.Config.setPUB_NET_XMPP_Host(navConfigResult.baseaddess.xmpp);
                            Constants.Config.setPUB_NET_XMPP_Domain(navConfigResult.baseaddess.domain);
                            Constants.Config.setHttpServUrl(navConfigResult.baseaddess.apiurl);
                            Constants.Config.setPubSimpleApi(navConfigResult.baseaddess.simpleapiurl);
                            Constants.Config.setHttpNewApi(navConfigResult.baseaddess.httpurl);
                            // The current PUB_FILE_SERVER text inside each link template is
                            // swapped for the returned fileurl. Both replacements run before
                            // setPubFileServer on the following line.
                            Constants.Config.setUploadCheckLink(Constants.Config.UPLOAD_CHECK_LINK.replace(Constants.Config.PUB_FILE_SERVER, navConfigResult.baseaddess.fileurl));
                            Constants.Config.setUploadFileLinkOnline(Constants.Config.UPLOAD_FILE_LINK_ONLINE.replace(Constants.Config.PUB_FILE_SERVER, navConfigResult.baseaddess.fileurl));
                            Constants.Config.setPubFileServer(navConfigResult.baseaddess.fileurl);
                            Constants.Config.setPublicXmppPort(navConfigResult.baseaddess.xmppmport);
                            Constants.Config.android_app_rollback0526 = navConfigResult.client.android_app_rollback0526;

                            LogUtil.d(TAG, "start nav param success " + System.currentTimeMillis());
                        }else{
                            LogUtil.d(TAG, "start nav param success result error " + System.currentTimeMillis());
                        }
                        loginToImAfterNav(supportAnony, loginCallback);
                    }

                    @Override
                    protected void onFailure() {
                        loginToImAfterNav(supportAnony, loginCallback);
                    }
                });
            }else{
                LogUtil.d(TAG, "start nav empty " + System.currentTimeMillis());
                loginToImAfterNav(supportAnony, loginCallback);
            }
        }
    }

    /**
     * Uses the global supportAnony flag from Constants.SYS.
     */
    public static void loginToIM(LoginCallback callback){
        loginToIM(Constants.SYS.supportAnony, callback);
    }

    public static void logout(){
        // A new presenter is created for each call; logout does not reuse one held elsewhere.
        ILoginPresenter presenter = new LoginPresenter();
        presenter.logout();
    }

    @SuppressWarnings("unused")
    public interface LoginCallback{
        void loginResult(boolean result);
    }

    @SuppressWarnings("unused")
    public static int getAllUnreadMsgCount(){
        try {
            IRecentConvDataModel dataModel = new RecentConvDataModel();
            return dataModel.getTotalOfUnread();
        } catch (Exception e) {
        }
        return 0;
    }

    @SuppressWarnings("unused")
    public interface LatestConvCallback{
        void complete(String lastMsg, String title, long time, int unreadMessageNum);
    }

    @SuppressWarnings("unused")
    public static void getLatestConversation(final LatestConvCallback convCallback){
        if(convCallback != null){
            IRecentConvDataModel dataModel = new RecentConvDataModel();
            final RecentConversation latestData = dataModel.getLatestData();
            // An empty last message yields an empty preview with a fixed title and zero time and
            // unread count.
            if(TextUtils.isEmpty(latestData.getLastMsg())){
                convCallback.complete("", "对话消息", 0, 0);
                return;
            }
            // The unread total and the formatted preview are computed once here and captured by
            // the nickname callbacks below.
            final int totalOfUnread = dataModel.getTotalOfUnread();
            final String msg = ChatTextHelper.showContentType(latestData.getLastMsg(), latestData.getMsgType());
            // Conversation types 16384 and 0 both prefix the sender nickname to the preview. Type
            // 16384 uses a fixed title, while type 0 uses the nickname as the title too.
            if(latestData.getConversationType() == 16384){
                ProfileUtils.loadNickName(latestData.getId(), true, new ProfileUtils.LoadNickNameCallback() {
                    @Override
                    public void finish(String nickName) {
                        convCallback.complete(nickName + ": " + msg, "去哪儿客服", latestData.getLastMsgTime(), totalOfUnread);
                    }
                });
            }else if(latestData.getConversationType() == 0){
                ProfileUtils.loadNickName(latestData.getId(), true, new ProfileUtils.LoadNickNameCallback() {
                    @Override
                    public void finish(String nickName) {
                        convCallback.complete(nickName + ": " + msg, nickName, latestData.getLastMsgTime(), totalOfUnread);
                    }
                });
            }else if(latestData.getConversationType() == 1){
                // Type 1 takes its title from the chatroom name, falling back to a fixed title
                // when that name is empty.
                String groupTitle = ProfileUtils.getChatroomName(latestData.getId());
                final String finalTitle = TextUtils.isEmpty(groupTitle) ? "讨论组" : groupTitle;
                // The sender id is the resource part of the full name, or the bare JID when there
                // is no resource.
                String rid = QtalkStringUtils.parseResource(latestData.getFullname());
                if(TextUtils.isEmpty(rid)){
                    rid = QtalkStringUtils.parseBareJid(latestData.getFullname());
                }
                if(TextUtils.isEmpty(msg) || latestData.getMsgType() == 15){// 群组提示信息没有头像
                    convCallback.complete(msg, finalTitle, latestData.getLastMsgTime(), totalOfUnread);
                }else{
                    ProfileUtils.loadNickName(rid, false, new ProfileUtils.LoadNickNameCallback() {
                        @Override
                        public void finish(String rname) {
                            String title = rname + ": " + msg;
                            convCallback.complete(title, finalTitle, latestData.getLastMsgTime(), totalOfUnread);
                        }
                    });
                }
            }else{
                // Any other conversation type gets the plain preview under a fixed title.
                convCallback.complete(msg, "对话消息", latestData.getLastMsgTime(), totalOfUnread);
            }
        }
    }

    /**
     * Filled by Gson from the version-info JSON through the version and packageName keys.
     */
    public static class AtomInfo implements Serializable{
        public int version;
        public String packageName;
    }

    @SuppressWarnings("unused")
    public interface LastConvCallback{
        void complete(LastMessageInfo lastMessage);
        void onFailure();
    }

    @SuppressWarnings("unused")
    public static void getLastMessage(final Context context, final int type, final String id, final LastConvCallback callback){
        // Type 141 reads through MessageLastTask, run directly on the calling thread. Only the
        // first element of the returned list is used, and null or empty lists count as failure.
        if(type == 141){
            MessageLastTask lastTask = new MessageLastTask(context, id, new ComboCallback<LastMessageInfo>() {

                @Override
                public void onLoadSuccess(List<LastMessageInfo> t) {
                    if(t != null && t.size() > 0){
                        if(callback != null){
                            callback.complete(t.get(0));
                        }
                        QLog.i(TAG, "getLastgetLastMessageMessage : " + JsonUtils.getGson().toJson(t.get(0)));
                    }else{
                        if(callback != null)callback.onFailure();
                    }
                }

                @Override
                public void onLoadFailure(DbException error) {
                    if(callback != null)callback.onFailure();
                }
            });
            lastTask.run();
        }else{
            // Other types take the latest stored message for the id and build the LastMessageInfo
            // from it. The image is the sender's avatar URL, the time is in epoch milliseconds and
            // the content is formatted by message type.
            MessageRecordDataModel messageRecordDataModel = new MessageRecordDataModel();
            IMMessage latestMsg = messageRecordDataModel.getLatestMsg(id);
            if(latestMsg != null){
                LastMessageInfo info = new LastMessageInfo();
                info.type = type;
                info.img = ProfileUtils.getGravatarUrl(latestMsg.getFromID());
                info.time = latestMsg.getTime().getTime();
                info.id = id;
                info.content = ChatTextHelper.showContentType(latestMsg.getBody(), latestMsg.getMsgType());
                if(callback != null)callback.complete(info);
                QLog.i(TAG, "getLastMessage : " + JsonUtils.getGson().toJson(info));
            }else{
                if(callback != null)callback.onFailure();
            }
        }
    }

    /**
     * Packs the three UC cookies into a QVTResponseResult marked ret=true, stores its JSON as the
     * qvt, then logs in with the stored user id and password. The class lock covers only this
     * setup, not the later result callback.
     */
    private static synchronized void loginByQvt(ILoginPresenter loginPresenter, final LoginCallback loginCallback){
        String tcookie = UCUtilsProxy.getInstanse().get_tcookie();
        String qcookie = UCUtilsProxy.getInstanse().get_qcookie();
        String vcookie = UCUtilsProxy.getInstanse().get_vcookie();
        QVTResponseResult qvtResponseResult = new QVTResponseResult();
        qvtResponseResult.data = new QVTResponseResult.QVT();
        qvtResponseResult.ret = true;
        qvtResponseResult.data.tcookie = tcookie;
        qvtResponseResult.data.vcookie = vcookie;
        qvtResponseResult.data.qcookie = qcookie;
        CurrentPreference.getInstance().setQvt(
                JsonUtils.getGson().toJson(qvtResponseResult));
        CurrentPreference.getInstance().merchants(false);
        loginPresenter.setLoginView(new ILoginView() {
            @Override
            public String getUserName() {
                return CurrentPreference.getInstance().getUserId();
            }

            @Override
            public String getPassword() {
                return CurrentPreference.getInstance().getPassword();
            }

            @Override
            public void setLoginResult(boolean loginResult) {
                if(loginCallback != null){
                    loginCallback.loginResult(loginResult);
                }
                // Clears the anonymous flag whatever the login result was.
                CurrentPreference.setIsAnony(false);
            }
        });
        loginPresenter.login();
    }

    private static synchronized void anonymousLogin(final LoginCallback loginCallback, final ILoginPresenter loginPresenter) {
        long nowTime = System.currentTimeMillis();
        // A second attempt within 1000 ms reports true without requesting a token, and it
        // refreshes the timestamp.
        if(nowTime - latestAnonyLoginTime < 1000l){
            latestAnonyLoginTime = nowTime;
            if(loginCallback != null){
                loginCallback.loginResult(true);
            }
            return;
        }
        latestAnonyLoginTime = nowTime;
        final String gid = ImEnv.getInstance().getGid();
        Protocol.getAnonymousToken(gid,
                new ProtocolCallback.UnitCallback<AnonyLoginResult>() {
                    @Override
                    protected void onCompleted(
                            AnonyLoginResult _data) {
                        // A usable response needs ret true, a data block and a non-empty token.
                        // The switch must also be on and the user name non-empty, otherwise the
                        // caller gets false.
                        if(_data != null && _data.data != null && _data.ret && !TextUtils.isEmpty(_data.data.token)){ // 拿到匿名token
                            LogUtil.d(TAG, "anony http finish time " + System.currentTimeMillis());
                            boolean switchOn = _data.data.switchOn;
                            final String userName = _data.data.username;
                            final String token = _data.data.token;
                            if(!switchOn || TextUtils.isEmpty(userName) || TextUtils.isEmpty(token)){
                                if(loginCallback != null){
                                    loginCallback.loginResult(false);
                                }
                                return;
                            }
                            // Credentials are written to the preferences before login, so the
                            // result handler can clear them on failure.
                            CurrentPreference.getInstance().setUserId(userName);
                            CurrentPreference.getInstance().setPassword(token);
                            loginPresenter.setLoginView(new ILoginView() {
                                @Override
                                public String getUserName() {
                                    return userName;
                                }

                                @Override
                                public String getPassword() {
                                    return token;
                                }

                                @Override
                                public void setLoginResult(boolean loginResult) {
                                    LogUtil.d(TAG, "success finish time " + System.currentTimeMillis());
                                    if(loginCallback != null){
                                        loginCallback.loginResult(loginResult);
                                    }
                                    // Success marks the session anonymous. Failure wipes and saves
                                    // empty credentials, so the next attempt requests a new token
                                    // instead of reusing these.
                                    if(loginResult){
                                        CurrentPreference.setIsAnony(true);
                                    }else{
                                        CurrentPreference.getInstance().setUserId("");
                                        CurrentPreference.getInstance().setPassword("");
                                        CurrentPreference.getInstance().savePreference();
                                    }
                                }
                            });
                            loginPresenter.autoLogin();
                        }else if(loginCallback != null){
                            loginCallback.loginResult(false);
                        }
                    }

                    @Override
                    protected void onFailure() {
                        if(loginCallback != null){
                            loginCallback.loginResult(false);
                        }
                    }
                });
    }

    /**
     * Logs in with the credentials already stored in preferences. The result handler also reports
     * login timing and sets the anonymous flag from isAnony.
     */
    private static void autoLogin(final LoginCallback loginCallback, final ILoginPresenter loginPresenter, final boolean isAnony){
        loginPresenter.setLoginView(new ILoginView() {
            @Override
            public String getUserName() {
                return CurrentPreference.getInstance().getUserId();
            }

            @Override
            public String getPassword() {
                return CurrentPreference.getInstance().getPassword();
            }

            @Override
            public void setLoginResult(boolean loginResult) {
                if(endTime == 0L){
                    endTime = System.currentTimeMillis();
                }
                LogUtil.d(TAG, "finish login time" + endTime);
                // The logged duration is endTime minus startTime, together with the cached nav
                // preference: a start at 1000 and an end at 3500 log logintime=2500.
                QTrigger.newLogTrigger(QunarIMApp.getContext()).log(
                        "QIM_LOG_ADR_LOGIN_PERFORMANCE",
                        ("logintime=" + (endTime - startTime)) +
                        ", nav=" + DataUtils.getInstance(QunarIMApp.getContext()).getPreferences("im_nav", "")
                );
                // Both timestamps are reset so the next loginToIM starts a new measurement.
                startTime = 0l;
                endTime = 0l;
                if(loginCallback != null){
                    loginCallback.loginResult(loginResult);
                }
                CurrentPreference.setIsAnony(isAnony);
            }
        });
        LogUtil.d(TAG, "start auto login time" + System.currentTimeMillis());
        loginPresenter.autoLogin();
    }

}
