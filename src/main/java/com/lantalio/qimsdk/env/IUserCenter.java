/*
 * Declares how the IM code reads the signed-in user's identity, cookies and ids, and how it asks
 * the host to log in, log out or show a user's profile page; ImEnv forwards its user calls to an
 * implementation of this interface.
 */
package com.lantalio.qimsdk.env;

import android.content.Context;

public interface IUserCenter {
    /**
     * 用户cookies
     *
     * @return
     */
    String getQcookie();

    /**
     * 用户cookies
     *
     * @return
     */
    String getVcookie();

    /**
     * 用户cookies
     *
     * @return
     */
    String getTcookie();

    String getUsername();

    String getUuid();

    String getToken();

    /**
     * 跳转到登录页面
     *
     * @param context
     * @param requestCode
     */
    void login(Context context, int requestCode);

    /**
     * 是否已经登录
     *
     * @return
     */
    boolean isLogin();

    /**
     * 退出登录
     *
     * @param context
     */
    void logout(Context context);

    void jumpPersonalInfo(Context context, String userId, int uType);

    String getUserid();

    String getImageUrl();

    public String getUid();

    public String getPid();

    public String getGid();

    public String getVid();

    /**
     * The shown UCUtils implementation returns the constant 1 here.
     */
    public int getUType();
}
