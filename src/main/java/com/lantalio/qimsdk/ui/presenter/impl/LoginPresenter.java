/*
 * Drives login through the chat SDK and relays its connection events to the view. start picks the
 * credentials and stores them in CurrentPreference. It then either reports an existing live
 * connection at once or subscribes to the four events in EVENTS and asks QtalkSDK to log in.
 * didReceivedNotification maps each event onto the view, and the login result ends the
 * subscription through release. setLoginView must come before login or autoLogin, which read from
 * the view straight away.
 */
package com.lantalio.qimsdk.ui.presenter.impl;

import android.text.TextUtils;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qimsdk.base.common.CurrentPreference;
import com.lantalio.qimsdk.base.core.manager.IMNotificaitonCenter;
import com.lantalio.qimsdk.base.utils.IMUserDefaults;
import com.lantalio.qimsdk.ui.presenter.ILoginPresenter;
import com.lantalio.qimsdk.ui.presenter.views.ILoginView;
import com.lantalio.qimsdk.utils.ConnectionUtil;
import com.lantalio.qimsdk.utils.QtalkSDK;
import com.lantalio.qimsdk.utils.QtalkStringUtils;
import com.lantalio.qimsdk.utils.UCUtilsProxy;

/**
 * Logs the chat in with the view's user and token (or, with no user, the app account and its
 * cookies), and tells the view how the connection goes. A successful login is kept as the last
 * user (LastUserId, userToken) for the next start.
 */
public class LoginPresenter implements ILoginPresenter, IMNotificaitonCenter.NotificationCenterDelegate {

    /**
     * Event keys subscribed in start and dropped in release; didReceivedNotification switches on
     * the same strings, so they must match.
     */
    private static final String[] EVENTS = {"QTALK_LOGIN_EVENT", "Try_To_Connect", "Connect_Interrupt", "No_NetWrok"};

    private ILoginView loginView;

    @Override
    public void setLoginView(ILoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void login() {
        // Forced: logs in again even when a connection is already up.
        start(true);
    }

    @Override
    public void autoLogin() {
        // Not forced: an existing logged-in connection is reported as success without a new login.
        start(false);
    }

    private void start(boolean force) {
        String user = loginView.getUserName();
        String token = loginView.getPassword();
        // No user typed in: the app account's user name, converted, and the stored token are used
        // instead; the typed password is dropped in that case.
        if (TextUtils.isEmpty(user)) {
            user = QtalkStringUtils.transitionUCUserid(UCUtilsProxy.getInstanse().getUsername());
            token = CurrentPreference.getInstance().getQvt();
        }
        // Either one still empty means there is nothing to log in with; the view gets a failure
        // and no event subscription is made.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(token)) {
            loginView.setLoginResult(false, 0);
            return;
        }
        String jid = QtalkStringUtils.userId2Jid(user);
        // Stored before any login attempt, also on the shortcut path below, so these values hold
        // even if the login later fails.
        CurrentPreference.getInstance().setUserid(user);
        CurrentPreference.getInstance().setPreferenceUserId(jid);
        CurrentPreference.getInstance().setToken(token);
        // Example: autoLogin while connected and logged in reports true at once; login() in the
        // same state goes on to log in again.
        if (!force && ConnectionUtil.getInstance().isConnected() && ConnectionUtil.getInstance().isLoginStatus()) {
            loginView.setLoginResult(true, 0);
            return;
        }
        // Subscribed before login is requested, so events raised during the request are not
        // missed.
        for (String event : EVENTS) {
            ConnectionUtil.getInstance().addEvent(this, event);
        }
        QtalkSDK.getInstance().login(true);
    }

    @Override
    public void didReceivedNotification(String key, Object... args) {
        // Nothing is reported while no view is set.
        if (loginView == null) {
            return;
        }
        switch (key) {
            case "QTALK_LOGIN_EVENT":
                // The result ends this attempt, so all four subscriptions are dropped first.
                release();
                // Success only when the first argument is Boolean true; no argument or any other
                // value counts as failure.
                boolean success = args.length > 0 && Boolean.TRUE.equals(args[0]);
                ILoginView view = loginView;
                if (success) {
                    // Saves the jid and token that start stored, under the keys that logout
                    // removes.
                    IMUserDefaults.getStandardUserDefaults().newEditor(QApplication.getContext())
                            .putObject("LastUserId", CurrentPreference.getInstance().getPreferenceUserId())
                            .putObject("userToken", CurrentPreference.getInstance().getToken()).synchronize();
                } else {
                    view.LoginFailure(0);
                }
                // On failure the view hears LoginFailure and then the false result, in that order.
                view.setLoginResult(success, 0);
                break;
            case "Try_To_Connect":
                // Passes the first argument as text, or an empty string when there is none.
                loginView.tryToConnect(String.valueOf(args.length > 0 ? args[0] : ""));
                break;
            case "Connect_Interrupt":
                loginView.connectInterrupt();
                break;
            case "No_NetWrok":
                loginView.noNetWork();
                break;
            default:
                break;
        }
    }

    /** Logs out and forgets the last user. */
    @Override
    public void logout() {
        QtalkSDK.getInstance().logout("");
        // Clears the connection's last-user data, then the LastUserId and userToken pair written
        // on a successful login.
        ConnectionUtil.clearLastUserInfo();
        IMUserDefaults.getStandardUserDefaults().newEditor(QApplication.getContext())
                .removeObject("LastUserId").removeObject("userToken").synchronize();
    }

    @Override
    public void release() {
        for (String event : EVENTS) {
            ConnectionUtil.getInstance().removeEvent(this, event);
        }
    }
}
