package com.lantalio.imsdk.core.presenter;

import com.lantalio.imsdk.core.presenter.view.ILoginView;

/**
 * Signs the chat user in (with the app's token, or the stored account) and out.
 */
public interface ILoginPresenter {
    void setLoginView(ILoginView loginView);
    void login();
    void logout();
    void autoLogin();
}
