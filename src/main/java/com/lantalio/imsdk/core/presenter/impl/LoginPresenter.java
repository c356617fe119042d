/*
 * Logs the user in by trading a stored qvt credential for a username and token through
 * Protocol.getQchatToken. It stores them in CurrentPreference, then autoLogin starts the IMLogic
 * login. Outcomes reach the optional view through setLoginResult. After a successful token
 * exchange the presenter registers itself on the EventBus, so onEvent receives LoginComplete,
 * persists config and unregisters. logout clears stored credentials, caches and the database, then
 * disconnects.
 */
package com.lantalio.imsdk.core.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.common.CurrentPreference;
import com.lantalio.imsdk.core.common.QunarIMApp;
import com.lantalio.imsdk.core.database.DBManager;
import com.lantalio.imsdk.core.presenter.ILoginPresenter;
import com.lantalio.imsdk.core.presenter.view.ILoginView;
import com.lantalio.imsdk.core.protocol.Protocol;
import com.lantalio.imsdk.core.protocol.ProtocolCallback;
import com.lantalio.imsdk.core.util.Constants;
import com.lantalio.imsdk.core.util.DataUtils;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.imsdk.core.util.FileUtils;
import com.lantalio.imsdk.core.util.LogUtil;
import com.lantalio.imsdk.core.util.MemoryCache;
import com.lantalio.imsdk.core.util.MucCache;
import com.lantalio.imsdk.core.util.PhoneInfoUtils;
import com.lantalio.imsdk.event.EventBus;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.ochatsdk.net.OneKeyCremationOchat;
import com.lantalio.qimsdk.base.core.service.QtalkNavicationService;
import com.lantalio.qimsdk.base.jsonbean.QVT2TokenResponse;
import com.lantalio.tools.log.QLog;

public class LoginPresenter implements ILoginPresenter {
    private static final String TAG = "LoginPresenter";

    /**
     * May be null; each place that reports a result checks it first.
     */
    ILoginView loginView;

    @Override
    public void setLoginView(ILoginView loginView) {
        this.loginView = loginView;

    }

    @Override
    public void login() {
        // With no stored qvt there is nothing to exchange, so failure is reported at once without
        // a network request.
        if (TextUtils.isEmpty(CurrentPreference.getInstance().getQvt())) {
            if (loginView != null) {
                loginView.setLoginResult(false);
            }
        } else {
            loginByToken();
        }
    }

    private void loginByToken() {
        // The same device id goes into the token request and into the macCode field of the stored
        // password.
        String deviceUUID = PhoneInfoUtils.getIMEI();
        QLog.i("loginByToken:core");
        Protocol.getQchatToken(deviceUUID, CurrentPreference.getInstance().getQvt(), new ProtocolCallback.UnitCallback<QVT2TokenResponse>() {
            @Override
            public void onCompleted(QVT2TokenResponse response) {
                // A null response, ret false or missing data all count as failure.
                if (response == null || !response.ret || response.data == null) {
                    if (loginView != null) {
                        loginView.setLoginResult(false);
                    }
                    return;
                }
                String username = response.data.username;
                String token = response.data.token;
                // If rollback data is present and its android_app_rollback0526 flag is false,
                // rollback is switched off and a shutdown is announced by local broadcast and
                // EventBus. The method then returns without storing a session or telling the view.
                if (response.data.rollback != null) {
                    if (!response.data.rollback.android_app_rollback0526) {
                        QtalkNavicationService.getInstance().setRollback(false);
                        Intent intent = new Intent();
                        intent.setAction("com.lantalio.connect.SYSTEM_SHUTDOWN");
                        intent.putExtra("rollback", false);
                        LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
                        EventBus.getDefault().post(new EventBusEvent.SystemShutDown());
                        return;
                    }
                }
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(token)) {
                    CurrentPreference.getInstance().setSession(token);
                    CurrentPreference.getInstance().setUserId(username);
                    CurrentPreference.getInstance().setPassword("{\"token\":{\"plat\":\"" + Constants.LOGIN_PLAT + "\", \"macCode\":\"" + deviceUUID + "\", \"token\":\"" + token + "\"}}");
                    // Registering before autoLogin lets onEvent receive LoginComplete; the
                    // isRegistered check avoids a second registration on repeated logins.
                    if (!EventBus.getDefault().isRegistered(LoginPresenter.this)) {
                        EventBus.getDefault().register(LoginPresenter.this);
                    }
                    autoLogin();
                } else {
                    if (loginView != null) {
                        loginView.setLoginResult(false);
                    }
                }
            }

            @Override
            public void onFailure() {
                if (loginView != null) {
                    loginView.setLoginResult(false);
                }
            }
        });
    }

    /**
     * Runs when EventBus delivers LoginComplete after registration in loginByToken. It unregisters
     * first, so one event is handled per registration.
     */
    public void onEvent(EventBusEvent.LoginComplete event) {
        QLog.d(TAG, "登录完成" + event.loginStatus);
        EventBus.getDefault().unregister(LoginPresenter.this);
        // Success needs both a true loginStatus and a non-empty Protocol.validKey. Otherwise the
        // connection is dropped through disconnetOnPause and failure is reported.
        if (event.loginStatus && !TextUtils.isEmpty(Protocol.validKey)) {
            CurrentPreference.getInstance().saveConfig();
            // The user id is written to username.qchat only on success.
            FileUtils.writeToFile(CurrentPreference.getInstance().getUserId(), "username.qchat", QunarIMApp.getContext(), true);
            if (loginView != null) {
                loginView.setLoginResult(true);
            }
            IMLogic.instance().addPresenceListener();
        } else {
            //失败处理
            IMLogic.disconnetOnPause(true);
            if (loginView != null) {
                loginView.setLoginResult(false);
            }
        }
    }

    @Override
    public void logout() {
        LogUtil.d(TAG, "登出 logout");
        // Blank credentials are persisted by savePreference before clear is called.
        CurrentPreference.getInstance().setUserId("");
        CurrentPreference.getInstance().setPassword("");
        CurrentPreference.getInstance().setQvt("");
        CurrentPreference.getInstance().savePreference();
        CurrentPreference.getInstance().clear();
        DataUtils.getInstance(QunarIMApp.getContext()).removePreferences("im_nav");
        MemoryCache.emptyCache();
        MucCache.clear();
        // The database is destroyed here and rebuilt for the next user by reCreateDB in autoLogin.
        DBManager.destroy();
        IMLogic.disconnetOnPause(true);
        ImEnv.getInstance().onLogout();
    }

    /**
     * 自动登录
     */
    @Override
    public void autoLogin() {
        String usrId = CurrentPreference.getInstance().getUserId();
        String password = CurrentPreference.getInstance().getPassword();
        // A missing user id or password means there is nothing to log in with, so failure is
        // reported.
        if (TextUtils.isEmpty(usrId) || TextUtils.isEmpty(password)) {
            if (loginView != null) {
                loginView.setLoginResult(false);
            }
            return;
        }
//        登录前先构建好数据库中的表
        DBManager.reCreateDB(usrId);
        // Tables for this user are built before loading history and starting the IMLogic login.
        ReloadDataAfterReconnect.loadHistoryUntilInited();
        IMLogic.instance().login(usrId, password, new IMLogic.OnUnitCallback() {
            @Override
            public void onCompleted(Object o) {
                // The callback value is cast to boolean, so anything that is not a Boolean would
                // throw ClassCastException.
                boolean t = (boolean) o;
                OneKeyCremationOchat.getInstance().oneKeyCremation();
                // While the presenter is still registered, the result is left to onEvent, so the
                // view is not told twice. When autoLogin is called without the token path, the
                // presenter is not registered and this callback reports the result.
                if (loginView != null && !EventBus.getDefault().isRegistered(LoginPresenter.this)) {
                    loginView.setLoginResult(t);
                }


            }
        });
    }
}
