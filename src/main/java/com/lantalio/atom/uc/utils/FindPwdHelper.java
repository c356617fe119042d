package com.lantalio.atom.uc.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.model.req.UCRefreshUserInfoParam;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.log.UELog;

import java.net.URLEncoder;
import java.util.Map;

/**
 * The find-password flow: the user-centre link that starts it, the page the server names for it
 * (a hybrid page), and the login that page hands back.
 */
public class FindPwdHelper {

    /** Opened when the server names no page. */
    public static final String DEFAULT_FIND_PWD_URL = "https://mob.uc.vallalia.com/mobile/findPwd";
    private static final String FIND_PWD_SCHEME = "qunaraphone://uc/findpwd?onlyLoginUser=";

    private static final FindPwdHelper INSTANCE = new FindPwdHelper();

    private boolean onlyLoginUser;

    private FindPwdHelper() {
    }

    public static FindPwdHelper getInstance() {
        return INSTANCE;
    }

    /** Logs that the user asked to find the password. */
    public static void onFindPwdClick() {
        new UELog(QApplication.getContext()).log("", "findPwd click");
    }

    /** Opens the find-password flow; its result comes back to the activity under requestCode. */
    public void openFindPwdFromActivity(Activity activity, int requestCode) {
        SchemeDispatcher.sendSchemeForResult(activity, FIND_PWD_SCHEME + onlyLoginUser, requestCode);
    }

    /** Opens the find-password flow; its result comes back to the fragment under requestCode. */
    public static void openFindPwdFromFragment(Fragment fragment, int requestCode, boolean onlyLoginUser) {
        SchemeDispatcher.sendSchemeForResult(fragment, FIND_PWD_SCHEME + onlyLoginUser, requestCode);
    }

    /** Whether only the logged-in user may reset the password (the link's onlyLoginUser). */
    public void setOnlyLoginUser(boolean onlyLoginUser) {
        this.onlyLoginUser = onlyLoginUser;
    }

    /** Asks the server which page finds the password; the answer comes to the page's callback. */
    public void requestFindPwdUrl(IBaseActFrag context) {
        Request.startRequest(context.getTaskCallback(), new BaseCommonParam(), UCServiceMap.UC_GET_URL_FROM_SERVER,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    /** Opens the find-password page, the default one when url is empty, and closes the caller. */
    public void openFindPwdPage(String url, Activity activity) {
        String page = TextUtils.isEmpty(url) ? DEFAULT_FIND_PWD_URL : url;
        try {
            page += (page.contains("?") ? "&" : "?") + "onlyLoginUser=" + onlyLoginUser;
            SchemeDispatcher.sendScheme(activity, "qunaraphone://hy?url=" + URLEncoder.encode(page, "utf-8"));
        } catch (Exception e) {
            // an unencodable url opens nothing
        }
        activity.finish();
    }

    /** Logs in with the cookies that a web page hands over (link parameters qcookie, vcookie, tcookie). */
    public void loginByCookie(IBaseActFrag context, Map<String, String> params) {
        UCRefreshUserInfoParam param = new UCRefreshUserInfoParam();
        param.uuid = UCUtils.getInstance().getUuid();
        param.qcookie = valueOr(params, "qcookie", UCUtils.getInstance().getQcookie());
        param.vcookie = valueOr(params, "vcookie", UCUtils.getInstance().getVcookie());
        param.tcookie = valueOr(params, "tcookie", UCUtils.getInstance().getTcookie());
        Request.startRequest(context.getTaskCallback(), param, UCServiceMap.UC_SYN_LOGIN_FOR_TOUCH,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    /** Keeps the login that the find-password page handed back. */
    public void handleLoginResult(UserResult result) {
        if (result == null || result.data == null || result.data.getUser() == null) {
            return;
        }
        UCUtils.getInstance().saveCookie(result);
        onlyLoginUser = false;
    }

    private static String valueOr(Map<String, String> params, String key, String fallback) {
        String value = params == null ? null : params.get(key);
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
