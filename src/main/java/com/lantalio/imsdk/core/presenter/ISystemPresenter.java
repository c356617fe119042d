package com.lantalio.imsdk.core.presenter;

import android.content.Context;

/**
 * Loads the system-wide chat data (friends, dictionaries) after login.
 */
public interface ISystemPresenter {
    void loadPreference(Context context, boolean isFromActivity);
    void changeProcess2Failed();
    void checkSendingLine();
    boolean checkUnique();
}
