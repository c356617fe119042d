package com.lantalio.imsdk.core.presenter.view;

/**
 * Who signs in to the chat, and hears whether it worked.
 */
public interface ILoginView {
    String getUserName();

    String getPassword();

    void setLoginResult(boolean loginResult);
}
