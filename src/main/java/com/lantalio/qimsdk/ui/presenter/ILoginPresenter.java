/*
 * Declares what a login presenter offers: automatic and manual login, logout, release, and setting
 * the ILoginView it works with.
 */
package com.lantalio.qimsdk.ui.presenter;

import com.lantalio.qimsdk.ui.presenter.views.ILoginView;

public interface ILoginPresenter {

    void autoLogin();

    void release();

    void login();

    void logout();

    void setLoginView(ILoginView loginView);


}
