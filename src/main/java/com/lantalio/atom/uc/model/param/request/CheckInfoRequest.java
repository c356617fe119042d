/*
 * Carries the inputs and the result of a registration check between screens as a plain BaseRequest
 * bean, with public fields and matching accessors. No method validates the fields or links them to
 * each other. checkType selects which inputs count and is compared against the string constants
 * CHECK_TYPE_PHONE and CHECK_TYPE_UNAME. userResult is filled in afterwards by whoever handles the
 * check.
 */
package com.lantalio.atom.uc.model.param.request;

import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.patch.model.response.uc.UserResult;

/**
 * 检测手机号或者Uname是否已经被注册
 *
 */
public class CheckInfoRequest extends BaseRequest {
    /**
     * Both constants are strings, so compare checkType with equals rather than ==.
     */
    public static final String CHECK_TYPE_PHONE = "1";
    public static final String CHECK_TYPE_UNAME = "2";

    /**
     * type= 1 ，填写prenum和phone两个参数
     * type= 2 ，填写一个uname
     */
    public String prenum = "86";
    /**
     * Setting country does not update prenum, which stays "86" until it is set separately; keep
     * the two consistent yourself.
     */
    public CountryPreNum country;
    public String phone;
    public String checkType;
    public String uname;
    public String uuid;

    public UserResult userResult;//注册成功后，当前用户的用户信息

    public String getPrenum() {
        return prenum;
    }

    public void setPrenum(String prenum) {
        this.prenum = prenum;
    }

    public CountryPreNum getCountry() {
        return country;
    }

    public void setCountry(CountryPreNum country) {
        this.country = country;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * These static getters only return the constants, so they can be called without an instance.
     */
    public static String getCheckTypePhone() {
        return CHECK_TYPE_PHONE;
    }

    public static String getCheckTypeUname() {
        return CHECK_TYPE_UNAME;
    }

    public UserResult getUserResult() {
        return userResult;
    }

    public void setUserResult(UserResult userResult) {
        this.userResult = userResult;
    }
}
