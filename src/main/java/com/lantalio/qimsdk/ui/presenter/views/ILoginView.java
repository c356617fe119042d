/*
 * Declares what a login screen implements: notices for login failure, connection retries,
 * interruptions and missing network, a header image setter, result callbacks, and getters for the
 * context, user name, password, getPrenum value and account-switch flag.
 */
package com.lantalio.qimsdk.ui.presenter.views;

import android.content.Context;

import com.lantalio.qimsdk.base.module.Nick;

public interface ILoginView {

    void LoginFailure(int type);

    void tryToConnect(String error);

    void connectInterrupt();

    void noNetWork();

    /**
     * 设置头像
     *
     * @param nick
     */
    void setHeaderImage(Nick nick);

    Context getContext();

    String getUserName();

    String getPassword();

    String getPrenum();

    boolean isSwitchAccount();

    void getVirtualUserRole(boolean result);

    void setLoginResult(boolean status,int prenum);
}
