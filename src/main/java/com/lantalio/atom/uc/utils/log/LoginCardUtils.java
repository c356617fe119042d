/*
 * Builds log strings and display titles for login cards. The two builder methods put a fixed page
 * and an operation type ("show" or "click") into a JSON object, fill empty module, businessType
 * and origin with defaults, and wrap the JSON between start and end markers. The title methods
 * read a LoginVerifyRequest and return a string resource from the application context. They choose
 * it first by platForm, then by pwdType, then by loginSource. getRegisterTitle hands requests that
 * carry a platForm to getRegisterHasPhoneTitle.
 */
package com.lantalio.atom.uc.utils.log;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;

/**
 *
 * 卡片类型登录
 */
@Deprecated
public final class LoginCardUtils {
    public static final String ADR_TYPE="ADR";
    public LoginCardUtils(){}

    /**
     * 卡片放出
     */
    public static String buildCardEntranceShow(String module, String title, String businessType, String origin) {
        JSONObject obj = new JSONObject();
        obj.put("page", "userLogin");
        obj.put("operType", "show");
        // TextUtils.isEmpty treats both null and "" as empty, so either one gives "login.APP". Any
        // other value, including blanks such as " ", is kept as given.
        obj.put("module", TextUtils.isEmpty(module) ? "login.APP" : module);
        obj.put("title", title);
        obj.put("businessType", TextUtils.isEmpty(businessType) ? "mobile_ucenter" : businessType);
        obj.put("origin", TextUtils.isEmpty(origin) ? "mobile_ucenter" : origin);
        // The click builder uses the same start and end markers, so changing one here without the
        // other makes the two kinds of record differ.
        return ("CARD_ENTRANCE_START####" + JsonUtils.toJsonString(obj) + "####CARD_ENTRANCE_END");
    }

    /**
     * 卡片点击
     */
    public static String buildCardEntranceClick(String module, String title, String subTitle, String keyword, String errorMessage, String businessType, String origin) {
        JSONObject obj = new JSONObject();
        obj.put("page", "userLogin");
        obj.put("operType", "click");
        // The defaults here match the show builder: "login.APP" and "mobile_ucenter". The other
        // four fields are put in as given, without defaults.
        obj.put("module", TextUtils.isEmpty(module) ? "login.APP" : module);
        obj.put("title", title);
        obj.put("subTitle", subTitle);
        obj.put("keyword", keyword);
        obj.put("errorMessage", errorMessage);
        obj.put("businessType", TextUtils.isEmpty(businessType) ? "mobile_ucenter" : businessType);
        obj.put("origin", TextUtils.isEmpty(origin) ? "mobile_ucenter" : origin);
        return ("CARD_ENTRANCE_START####" + JsonUtils.toJsonString(obj) + "####CARD_ENTRANCE_END");
    }

    /**
     * 三方登陆title
     * 快速登录／复杂登陆／三方登陆／密码登陆不能直接判断接口loginSource=5，现将其转换  pwdType=old_pwd_type    复杂密码登陆标识
     */

    public static String getLoginTitle(LoginVerifyRequest request) {
        // A null request gives null, with no title.
        if (request == null) {
            return null;
        }
        // A platForm wins over pwdType. For example, platForm "alipay" with pwdType "old_pwd_type"
        // takes this branch. An unmatched platForm falls out of the switch to the final null and
        // never tries loginSource.
        if (!TextUtils.isEmpty(request.platForm)) {
            if (request == null || TextUtils.isEmpty(request.platForm)) return null;
            switch (request.platForm) {
                // Switching on a String compares with equals, so matching is exact and
                // case-sensitive.
                case "wechat$$$pay":
                    return QApplication.getContext().getString(R.string.atom_uc_log_third_login_wechat);
                case "alipay":
                    return QApplication.getContext().getString(R.string.atom_uc_log_third_login_alipay);
                case "hwapp":
                    return QApplication.getContext().getString(R.string.atom_uc_log_third_login_huawei);
                case "flyme":
                    return QApplication.getContext().getString(R.string.atom_uc_log_third_login_meizu);
            }
        } else if ("old_pwd_type".equals(request.pwdType)) {
            if (request == null) return null;
            switch (request.loginSource) {
                case 1:
                    return QApplication.getContext().getString(R.string.atom_uc_log_complex_login_by_phone);
                case 2:
                    return QApplication.getContext().getString(R.string.atom_uc_log_complex_login_by_name);
                case 3:
                    return QApplication.getContext().getString(R.string.atom_uc_log_complex_login_by_code);
                case 5:
                    return QApplication.getContext().getString(R.string.atom_uc_loginway_quick_complex_pwd);
            }
        } else {
            if (request == null) return null;
            // This branch is reached when there is no platForm and pwdType is not "old_pwd_type",
            // including a null pwdType. loginSource 1 to 5 each map to a title; any other number
            // gives null.
            switch (request.loginSource) {
                case 1:
                    return QApplication.getContext().getString(R.string.atom_uc_log_sim_login_by_phone);
                case 2:
                    return QApplication.getContext().getString(R.string.atom_uc_log_sim_login_by_name);
                case 3:
                    return QApplication.getContext().getString(R.string.atom_uc_log_sim_login_by_code);
                case 4:
                    return QApplication.getContext().getString(R.string.atom_uc_log_sim_pwd_login_again);
                case 5:
                    return QApplication.getContext().getString(R.string.atom_uc_loginway_quick_sim_pwd);
            }
        }
        // Reached when a platForm or loginSource matched no case.
        return null;
    }


    public static String getRegisterTitle(LoginVerifyRequest request) {
        if (request == null) {
            return null;
        }
        // With no platForm, any loginSource other than 5 (for example 0 or 2) gives the
        // phone-registration title. Only 5 gives the quick-login one.
        if (TextUtils.isEmpty(request.platForm)) {
            if (request.loginSource != 5) {
                return QApplication.getContext().getString(R.string.atom_uc_log_register_phone);
            } else {
                return QApplication.getContext().getString(R.string.atom_uc_log_register_quick_login);
            }
        } else {
            // An unrecognised platForm makes this return null.
            return getRegisterHasPhoneTitle(request);
        }
    }


    public static String getRegisterHasPhoneTitle(LoginVerifyRequest request) {
        // This is also public and can be called directly, so it repeats the null and empty guard
        // on its own.
        if (request == null || TextUtils.isEmpty(request.platForm)) return null;
        switch (request.platForm) {
            case "wechat$$$pay":
                return QApplication.getContext().getString(R.string.atom_uc_log_register_has_phone_wechat);
            case "alipay":
                return QApplication.getContext().getString(R.string.atom_uc_log_register_has_phone_alipay);
            case "hwapp":
                return QApplication.getContext().getString(R.string.atom_uc_log_register_has_phone_huawei);
            case "flyme":
                return QApplication.getContext().getString(R.string.atom_uc_log_register_has_phone_meizu);
        }
        return null;
    }

}
