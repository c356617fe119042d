/*
 * Exposes the signed-in user held by GlobalEnv as a lazily created singleton. Each accessor
 * re-reads the user info from GlobalEnv's current user-center result, so nothing is cached here
 * and values follow that result at call time. With no user info, the string getters return "",
 * getIsActive returns -1 and userValidate returns false.
 */
package com.lantalio.atom.attemper.utils;

import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.uc.model.GlobalUCUserInfo;
import com.lantalio.atomenv.uc.model.GlobalUCUserResult;
import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;

/**
 * 用户工具类
 */
public class UserUtils {

    /**
     * Creation is synchronized on the class, so concurrent first calls share one instance.
     */
    public static synchronized UserUtils getInstance() {
        if (instance == null) {
            instance = new UserUtils();
        }
        return instance;
    }

    private UserUtils() {
    }

    public static UserUtils instance;

    /**
     * 获取用户信息
     */
    public GlobalUCUserInfo getUserInfo() {
        GlobalEnv globalEnv = GlobalEnv.getInstance();
        GlobalUCUserResult globalUCUserResult = globalEnv.getGlobalUCUserResult();
        if (globalUCUserResult != null) {
            GlobalUCUserResult.GlobalUserData data = globalUCUserResult.getData();
            if (data != null) {
                return data.getUinfo();
            }
        }
        return null;
    }

    /**
     * Needs user info, a non-empty uuid and a membership that passes isMembershipValid, which
     * fetches the user info again.
     */
    public boolean userValidate() {
        GlobalUCUserInfo userInfo = getUserInfo();
        return userInfo != null && userInfo != null &&
                !TextUtils.isEmpty(userInfo.uuid) && isMembershipValid();
    }

    private boolean isMembershipValid() {
        GlobalUCUserInfo uinfo = getUserInfo();
        if (uinfo == null)
            return false;

        // exptime is parsed as epoch milliseconds; null or "" gives false, while non-numeric text
        // throws NumberFormatException out to the caller.
        String strDateFold = uinfo.exptime;
        if (strDateFold != null && !"".equals(strDateFold)) {
            long time = Long.parseLong(strDateFold);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            Calendar current = DateTimeUtils.getCurrentDateTime();
            Calendar tomorrow = DateTimeUtils.getDateAdd(current, 1);
            // compareTo <= 0 holds when the expiry is at or after the date from
            // getDateAdd(current, 1); a null phone passes, and only an empty phone fails.
            if (tomorrow.compareTo(calendar) <= 0 && !"".equals(uinfo.phone))
                return true;
        }
        return false;
    }

    public String getUsername() {
        GlobalUCUserInfo uinfo = getUserInfo();
        return uinfo != null ? uinfo.uname : "";
    }

    public String getUuid() {
        GlobalUCUserInfo uinfo = getUserInfo();
        return uinfo != null ? uinfo.uuid : "";
    }

    public String getUserid() {
        GlobalUCUserInfo uinfo = getUserInfo();
        return uinfo != null ? uinfo.userid : "";
    }

    public int getIsActive() {
        GlobalUCUserInfo uinfo = getUserInfo();
        // -1 marks the case where no user info is present.
        return uinfo != null ? uinfo.isactive : -1;
    }

    public String getPhone() {
        GlobalUCUserInfo uinfo = getUserInfo();
        return uinfo != null ? uinfo.phoneObj.value : "";
    }

    public String getEmail() {
        GlobalUCUserInfo uinfo = getUserInfo();
        // Returns "" when either the user info or its email object is missing.
        return (uinfo != null && uinfo.emailObj != null) ? uinfo.emailObj.value : "";
    }

    public String getImageUrl() {
        GlobalUCUserInfo uinfo = getUserInfo();
        return uinfo != null ? uinfo.imageurl : "";
    }

    public String getPreNum() {
        GlobalUCUserInfo uinfo = getUserInfo();
        return uinfo != null ? uinfo.prenum : "";
    }

    public String getDisplayName() {
        GlobalUCUserInfo uinfo = getUserInfo();
        return uinfo != null ? uinfo.displayName : "";
    }

    public String getModifyPhone() {
        GlobalUCUserInfo uinfo = getUserInfo();
        return uinfo != null ? uinfo.modifyPhone : "";
    }

    public String getSecuritiedEmail() {
        GlobalUCUserInfo uinfo = getUserInfo();
        return (uinfo != null && uinfo.emailObj != null) ? uinfo.emailObj.display : "";
    }

    public String getSecuritiedPhone() {
        GlobalUCUserInfo uinfo = getUserInfo();
        return uinfo != null ? uinfo.phoneObj.display : "";
    }
}
