package com.lantalio.atom.uc.quick.login;

/**
 * What the server said to a one-tap login: logged in, or not (the page then falls back to its
 * phone login).
 */
public interface QuickLoginResponseCallback {

    void loginSuccessfully();

    void loginUnsuccessfully();
}
