package com.lantalio.atom.uc.quick.login;

/**
 * The page that runs a one-tap login hears here how the carrier's steps went. Only the
 * preparation is required; a page that does not show the number can ignore the rest.
 */
public interface QuickLoginListener {

    /** The one-tap login has been prepared; openDialog says whether the page should show it. */
    void onQuickLoginPrepare(boolean openDialog);

    default void onQuickGetPhoneSuccess(String phone) {
    }

    default void onQuickGetTokenSuccess(String token) {
    }

    default void onQuickGetPhoneFailure(String failureCode, String failureDesc) {
    }

    default void onQuickGetTokenFailure(String failureCode, String failureDesc) {
    }
}
