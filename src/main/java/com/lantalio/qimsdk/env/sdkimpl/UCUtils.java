/*
 * Adapts IUserCenter onto an account singleton from another package and onto GlobalEnv. Cookie,
 * name, uuid, user id and image lookups pass through to that singleton, while uid, pid, gid and
 * vid come from GlobalEnv. Login and profile navigation send scheme URLs through SchemeDispatcher.
 */
package com.lantalio.qimsdk.env.sdkimpl;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.qimsdk.env.IUserCenter;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * user center utils UCUtils
 *
 */
public class UCUtils implements IUserCenter {
    private com.lantalio.patch.util.UCUtils ucCenter;

    public UCUtils() {
        ucCenter = com.lantalio.patch.util.UCUtils.getInstance();
    }

    /**
     * Field initializers run before the constructor body, so this value is set even though it is
     * declared after the constructor.
     */
    String personalInfoUrl = "https://account.travel-app.example/mobile/h5/personalcenter/myaccount/myinfos.htm";

    @Override
    public String getQcookie() {
        return ucCenter.getQcookie();
    }

    @Override
    public String getVcookie() {
        return ucCenter.getVcookie();
    }

    @Override
    public String getTcookie() {
        return ucCenter.getTcookie();
    }

    @Override
    public String getUsername() {
        return ucCenter.getUsername();
    }

    @Override
    public String getUuid() {
        return ucCenter.getUuid();
    }

    @Override
    public String getToken() {
        // Reads the uuid, so getToken and getUuid return the same string.
        return ucCenter.getUuid();
    }

    public void login(Context context, int requestCode) {
        SchemeDispatcher.sendSchemeForResult((Activity) context, GlobalEnv.getInstance().getScheme() + "://uc/login",
                requestCode);
    }

    @Override
    public String getUserid() {
        return ucCenter.getUserid();
    }

    @Override
    public String getImageUrl() {
        return ucCenter.getImageUrl();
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

    public boolean isLogin() {
        return ucCenter.userValidate();
    }

    public void logout(Context context) {
        ucCenter.removeCookie();
    }

    @Override
    public void jumpPersonalInfo(Context context, String userId, int uType) {
        // 获取个人信息
        try {
            // The page address and its query are encoded as one value. For userId 42, the
            // characters ?, & and = become %3F, %26 and %3D, so they stay inside the url parameter
            // rather than splitting the outer query.
            String url = "travelapp://hy?url="
                    + URLEncoder.encode(
                    personalInfoUrl + "?hybridid=mob_im&userId=" + userId,
                    "utf-8");

            JSONObject leftJson = new JSONObject();
            leftJson.put("style", "icon");
            leftJson.put("icon", "\uf07d");
            JSONObject titleJson = new JSONObject();
            titleJson.put("style", "text");
            titleJson.put("text", "个人资料");

            JSONObject navJson = new JSONObject();
            navJson.put("left", leftJson);
            navJson.put("title", titleJson);

            // The navigation JSON, with its left icon and text title, is encoded the same way and
            // appended as a second outer parameter.
            url += "&navigation=" + URLEncoder.encode(navJson.toString(),"UTF-8");
            SchemeDispatcher.sendScheme(context, url);
        } catch (UnsupportedEncodingException e) {
            QLog.d("UCUtils", "url encode failure!");
        }
    }

    @Override
    public int getUType() {
        // Constant, so ImEnv.getUType reports 1 for every user under this implementation.
        return 1;
    }
}
