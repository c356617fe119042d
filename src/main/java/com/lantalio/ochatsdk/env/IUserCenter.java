package com.lantalio.ochatsdk.env;

import android.content.Context;

/**
 * The app's logged-in user and device ids, as the chat SDK sees them.
 */
public interface IUserCenter {

    String getQcookie();

    String getVcookie();

    String getTcookie();

    String getUsername();

    String getUuid();

    String getToken();

    void login(Context context, int requestCode);

    boolean isLogin();

    void logout(Context context);

    void jumpPersonalInfo(Context context, String userId, int requestCode);

    String getUserid();

    String getImageUrl();

    String getUid();

    String getPid();

    String getGid();

    String getVid();

    int getUType();
}
