/*
 * Keeps the signed-in user's data as one JSON string in GlobalEnv and parses it again on each
 * read. saveCookie and updateWebCookie copy the three session cookies into the WebView cookie
 * store. removeCookie clears them, clears the stored sign-in way and announces the sign-out by
 * local broadcast. The string getters return "" instead of null when no one is signed in, and the
 * static checks validate passwords and codes typed on the sign-in pages.
 */
package com.lantalio.patch.util;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.storage.Storage;

import java.util.regex.Pattern;

/**
 * The signed-in user and the session: saveCookie keeps the sign-in answer (as the user result
 * JSON that GlobalEnv holds), the getters read it, removeCookie signs out.
 */
public class UCUtils {

    /**
     * One shared instance; the class keeps no fields of its own beyond constants, so all state
     * lives in GlobalEnv and in storage.
     */
    private static final UCUtils INSTANCE = new UCUtils();
    private static final String STORE = "uc_utils";
    /**
     * Storage key of the sign-in way written by saveLoginT.
     */
    private static final String KEY_LOGIN_T = "loginT";
    private static final String COOKIE_DOMAIN = ".lantalio.example";

    /**
     * Matched against the whole string in checkVerifyCode.
     */
    private static final Pattern VCODE = Pattern.compile("^\\d{4,6}$");
    /**
     * LETTER and DIGIT are used with find, so each needs only one match anywhere in the password.
     */
    private static final Pattern LETTER = Pattern.compile("[A-Za-z]");
    private static final Pattern DIGIT = Pattern.compile("\\d");

    public static UCUtils getInstance() {
        return INSTANCE;
    }

    private Storage storage() {
        // A storage handle is made on each call under the STORE name.
        return Storage.newStorage(QApplication.getContext(), STORE);
    }

    private UserResult.UserData data() {
        // Parsed afresh on every call; nothing is cached here.
        String json = GlobalEnv.getInstance().getUserResultJson();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            UserResult result = JSON.parseObject(json, UserResult.class);
            return result == null ? null : result.data;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public UserInfo getUserInfo() {
        UserResult.UserData data = data();
        return data == null ? null : data.uinfo;
    }

    /** Keeps the sign-in answer; an answer without data changes nothing. */
    public void saveCookie(UserResult result) {
        // An answer with no data leaves an earlier sign-in as it was.
        if (result == null || result.data == null) {
            return;
        }
        // The whole result is stored, so data() can read it back as the same UserResult class.
        GlobalEnv.getInstance().putUserResultJson(JSON.toJSONString(result));
        // Must run after storing, because updateWebCookie reads the cookies back through data().
        updateWebCookie();
    }

    /** Signs out, and tells the app (the chat SDK then drops its session). */
    public void removeCookie() {
        GlobalEnv.getInstance().removeUserResultJson();
        // Clears the sign-in way, so getLoginT returns 0 afterwards.
        storage().remove(KEY_LOGIN_T);
        CookieManager cm = CookieManager.getInstance();
        for (String name : new String[] {"_q", "_v", "_t"}) {
            // An empty value with Max-Age=0 makes the WebView drop each of the three cookies at
            // once.
            cm.setCookie(COOKIE_DOMAIN, name + "=; Max-Age=0");
        }
        // flush writes the cookie changes to disk now instead of later.
        cm.flush();
        LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(
                new Intent("com.lantalio.usercenter.MESSAGE_LOGIN_STATE").putExtra("state", "logout"));
    }

    private UserInfo.UCookie cookie() {
        UserInfo u = getUserInfo();
        return u == null ? null : u.ucookie;
    }

    /** Hands the session cookies to the web pages. */
    public void updateWebCookie() {
        UserInfo.UCookie c = cookie();
        // Nothing is written when no user or no cookie object is stored, and cookies set earlier
        // stay.
        if (c == null) {
            return;
        }
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        // A missing cookie is written with an empty value rather than skipped.
        cm.setCookie(COOKIE_DOMAIN, "_q=" + emptyIfNull(c.qcookie));
        cm.setCookie(COOKIE_DOMAIN, "_v=" + emptyIfNull(c.vcookie));
        cm.setCookie(COOKIE_DOMAIN, "_t=" + emptyIfNull(c.tcookie));
        cm.flush();
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /** Whether a user is signed in. */
    public boolean userValidate() {
        UserResult.UserData data = data();
        // A user counts as signed in only when a non-empty uuid is stored.
        return data != null && data.uinfo != null && !TextUtils.isEmpty(data.uinfo.uuid);
    }

    public String getQcookie() {
        UserInfo.UCookie c = cookie();
        return c == null ? "" : emptyIfNull(c.qcookie);
    }

    public String getVcookie() {
        UserInfo.UCookie c = cookie();
        return c == null ? "" : emptyIfNull(c.vcookie);
    }

    public String getTcookie() {
        UserInfo.UCookie c = cookie();
        return c == null ? "" : emptyIfNull(c.tcookie);
    }

    public String getUuid() {
        UserInfo u = getUserInfo();
        return u == null ? "" : emptyIfNull(u.uuid);
    }

    public String getUserid() {
        UserInfo u = getUserInfo();
        return u == null ? "" : emptyIfNull(u.userid);
    }

    public String getUsername() {
        UserInfo u = getUserInfo();
        return u == null ? "" : emptyIfNull(u.uname);
    }

    public String getDisplayName() {
        UserInfo u = getUserInfo();
        return u == null ? "" : emptyIfNull(u.displayName);
    }

    public String getImageUrl() {
        UserInfo u = getUserInfo();
        return u == null ? "" : emptyIfNull(u.imageurl);
    }

    public String getPhone() {
        UserInfo u = getUserInfo();
        if (u == null) {
            return "";
        }
        // The phoneObj value wins over the plain phone field when it is present.
        return u.phoneObj != null && u.phoneObj.value != null ? u.phoneObj.value : emptyIfNull(u.phone);
    }

    /** The phone number as the app shows it, masked. */
    public String getSecuritiedPhone() {
        UserInfo u = getUserInfo();
        if (u != null && u.phoneObj != null && u.phoneObj.display != null) {
            return u.phoneObj.display;
        }
        String phone = getPhone();
        // Without a server display, the middle is masked: an 11-digit number keeps its first 3 and
        // last 4 digits with four stars between, "1234567" becomes "123****4567", and numbers
        // under 7 characters come back unmasked.
        return phone.length() >= 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone;
    }

    public String getPreNum() {
        UserInfo u = getUserInfo();
        // Falls back to "86" when no user or no prefix is stored.
        return u == null || TextUtils.isEmpty(u.prenum) ? "86" : u.prenum;
    }

    public String getEmail() {
        UserInfo u = getUserInfo();
        if (u == null) {
            return "";
        }
        return u.emailObj != null && u.emailObj.value != null ? u.emailObj.value : emptyIfNull(u.email);
    }

    /** How the user signed in last. */
    public int getLoginT() {
        // 0 when nothing was saved or after removeCookie.
        return storage().getInt(KEY_LOGIN_T, 0);
    }

    public void saveLoginT(int loginT) {
        storage().putInt(KEY_LOGIN_T, loginT);
    }

    /** The parameters the sign-in pages were opened with, as JSON. */
    public void saveUCPramJsonStr(String json) {
        GlobalEnv.getInstance().putUCparamJsonStr(json);
    }

    /** A password as accepted at sign-in: 6 to 20 characters. */
    public static boolean checkPwd(String pwd) {
        // Both length bounds are inclusive, and null fails.
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 20;
    }

    /** A new password: 8 to 20 characters, with letters and digits. */
    public static boolean checkPwdNew(String pwd) {
        // Example: "abcdefg1" passes, "abcdefgh" fails for lack of a digit, and a 7-character mix
        // fails on length.
        return pwd != null && pwd.length() >= 8 && pwd.length() <= 20 && LETTER.matcher(pwd).find()
                && DIGIT.matcher(pwd).find();
    }

    /** A verification code: 4 to 6 digits. */
    public static boolean checkVerifyCode(String code) {
        return code != null && VCODE.matcher(code).matches();
    }
}
