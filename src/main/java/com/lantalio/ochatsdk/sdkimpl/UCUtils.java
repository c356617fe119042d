/*
 * Implements the SDK's IUserCenter by passing login state, cookies and user details through to the
 * patch UCUtils singleton, and device identifiers such as uid, pid, gid and vid through to
 * GlobalEnv. Login and the personal-info page are opened through SchemeDispatcher.
 */
package com.lantalio.ochatsdk.sdkimpl;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.ochatsdk.env.IUserCenter;
import com.lantalio.ochatsdk.env.ImEnv;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UCUtils implements IUserCenter {

    /**
     * The patch instance is fetched once, when this object is built, and is then used by every
     * delegating getter.
     */
    private com.lantalio.patch.util.UCUtils patch = com.lantalio.patch.util.UCUtils.getInstance();
    String URL_PERSONAL_INFO = "https://account.app.example/mobile/h5/personalcenter/myaccount/myinfos.htm";

    @Override
    public String getQcookie() {
        return patch.getQcookie();
    }

    @Override
    public String getVcookie() {
        return patch.getVcookie();
    }

    @Override
    public String getTcookie() {
        return patch.getTcookie();
    }

    @Override
    public String getUsername() {
        return patch.getUsername();
    }

    @Override
    public String getUuid() {
        return patch.getUuid();
    }

    @Override
    public String getToken() {
        return patch.getUuid();
    }

    @Override
    public void login(Context context, int requestCode) {
        // The context is cast to Activity without a check, so a non-Activity context throws
        // ClassCastException; the login route is built on the SDK's own scheme.
        SchemeDispatcher.sendSchemeForResult((Activity) context, ImEnv.getInstance().getScheme() + "://uc/login", requestCode);
    }

    @Override
    public String getUserid() {
        return patch.getUserid();
    }

    @Override
    public String getImageUrl() {
        return patch.getImageUrl();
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
    public boolean isLogin() {
        // Login status comes from the patch's userValidate check.
        return patch.userValidate();
    }

    @Override
    public void logout(Context context) {
        // The context is not used; logging out only removes the patch's cookies.
        patch.removeCookie();
    }

    @Override
    public void jumpPersonalInfo(Context context, String userId, int requestCode) {
        try {
            // The page URL, with its hybridid and userId query values, is URL-encoded as a whole
            // into the url parameter, so its own question mark and ampersands stay inside that one
            // value.
            String personnal = (new StringBuilder()).append("qunaraphone://hy?url=").append(URLEncoder.encode((new StringBuilder()).append(URL_PERSONAL_INFO).append("?hybridid=").append("mob_im").append("&userId=").append(userId).toString(), "utf-8")).toString();
            JSONObject left = new JSONObject();
            left.put("style", "icon");
            left.put("icon", "\uF07D");
            JSONObject title = new JSONObject();
            title.put("style", "text");
            title.put("text", "个人资料");
            // The navigation JSON holds a left icon button and a text title. It is encoded on its
            // own and appended as a separate navigation parameter after the url parameter.
            JSONObject navigation = new JSONObject();
            navigation.put("left", left);
            navigation.put("title", title);
            SchemeDispatcher.sendScheme(context, (new StringBuilder()).append(personnal).append("&navigation=").append(URLEncoder.encode(navigation.toString(), "UTF-8")).toString());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this branch only covers the checked exception
            // and just logs.
            QLog.d("UCUtils", "url encode failure!");
        }
    }

    @Override
    public int getUType() {
        // The user type is a fixed constant and does not depend on login state.
        return 1;
    }
}
