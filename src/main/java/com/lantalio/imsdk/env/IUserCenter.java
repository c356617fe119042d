package com.lantalio.imsdk.env;

import android.content.Context;

/**
 * The app's signed-in user as the IM SDK sees it: cookies, ids, and the login and profile pages.
 */
public interface IUserCenter {

    String getQcookie();

    String getVcookie();

    String getTcookie();

    String getUsername();

    String getUuid();

    String getToken();

    void login(Context context, int requestCode);

    String getUserid();

    String getImageUrl();

    String getUid();

    String getPid();

    String getGid();

    String getVid();

    int getUType();

    boolean isLogin();

    void logout(Context context);

    void jumpPersonalInfo(Context context, String userId, int requestCode);
}
