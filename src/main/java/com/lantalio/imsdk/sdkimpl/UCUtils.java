/*
 * Adapts user-center data for the IM SDK from three sources. Cookies, username, user id and login
 * state come from the UCUtilsProxy instance captured in the constructor. Uuid, token, avatar URL
 * and logout go through the patch UCUtils singleton, and the uid, pid, gid and vid come from
 * GlobalEnv. login and jumpPersonalInfo navigate by sending scheme URLs through SchemeDispatcher.
 */
package com.lantalio.imsdk.sdkimpl;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imsdk.env.IUserCenter;
import com.lantalio.imsdk.proxy.UCUtilsProxy;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UCUtils implements IUserCenter {

    private UCUtilsProxy patch;

    public UCUtils() {
        // The proxy is fetched once here, and every later cookie, username, user id and login
        // check goes through this instance.
        patch = UCUtilsProxy.getInstanse();
    }

    @Override
    public String getQcookie() {
        return patch.get_qcookie();
    }

    @Override
    public String getVcookie() {
        return patch.get_vcookie();
    }

    @Override
    public String getTcookie() {
        return patch.get_tcookie();
    }

    @Override
    public String getUsername() {
        return patch.getUsername();
    }

    @Override
    public String getUuid() {
        return com.lantalio.patch.util.UCUtils.getInstance().getUuid();
    }

    @Override
    public String getToken() {
        // Returns the uuid, the same value getUuid gives.
        return com.lantalio.patch.util.UCUtils.getInstance().getUuid();
    }

    @Override
    public void login(Context context, int requestCode) {
        SchemeDispatcher.sendSchemeForResult((Activity) context,
                GlobalEnv.getInstance().getScheme() + "://uc/login", requestCode);
    }

    @Override
    public String getUserid() {
        return patch.getUserid();
    }

    @Override
    public String getImageUrl() {
        return com.lantalio.patch.util.UCUtils.getInstance().getImageUrl();
    }

    @Override
    public String getUid() {
        return GlobalEnv.getInstance().getUid();
    }

    @Override
    public String getPid() {
        return GlobalEnv.getInstance().getPid();
    }

    @Override
    public String getGid() {
        return GlobalEnv.getInstance().getGid();
    }

    @Override
    public String getVid() {
        return GlobalEnv.getInstance().getVid();
    }

    @Override
    public int getUType() {
        // The user type is the fixed value 1.
        return 1;
    }

    @Override
    public boolean isLogin() {
        return patch.is_userVilidate();
    }

    @Override
    public void logout(Context context) {
        com.lantalio.patch.util.UCUtils.getInstance().removeCookie();
    }

    String URL_PERSONAL_INFO = "https://pay.example/mobile/h5/personalcenter/myaccount/myinfos.htm";

    @Override
    public void jumpPersonalInfo(Context context, String userId, int requestCode) {
        try {
            // userId is appended to the inner URL unencoded, then the whole inner URL is encoded
            // once. For example, userId 42 encodes "…myinfos.htm?hybridid=mob_im&userId=42", so
            // its "?" and "&" stay inside the url value.
            String url = "qunaraphone://hy?url=" + URLEncoder.encode(URL_PERSONAL_INFO + "?hybridid=mob_im&userId=" + userId, "utf-8");
            JSONObject iconObj = new JSONObject();
            iconObj.put("style", "icon");
            iconObj.put("icon", "\uF07D");

            JSONObject titleObj = new JSONObject();
            titleObj.put("style", "text");
            titleObj.put("text", "个人资料");

            // The navigation JSON puts an icon-style glyph on the left and a text-style title. It
            // is encoded separately and appended as a second query parameter.
            JSONObject navObj = new JSONObject();
            navObj.put("left", iconObj);
            navObj.put("title", titleObj);

            SchemeDispatcher.sendScheme(context, url + "&navigation=" + URLEncoder.encode(navObj.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // The encoding failure is only logged and no navigation is sent.
            QLog.d("UCUtils", "url encode failure!");
        }
    }
}
