/*
 * Holds the login, register and password screen state on top of the SMS code fields it inherits,
 * grouped into login options, password fields, fingerprint fields and picture verification. Most
 * fields are public and set directly; the picture-verification flag, code and cookie are private
 * and reached only through their accessors.
 */
package com.lantalio.atom.uc.model.param.request;

import com.lantalio.atom.uc.model.req.SdkAuthorizeParam;

import java.io.Serializable;

/**
 * The state of the login, register and password screens.
 */
public class LoginVerifyRequest extends VerifyVCodeRequest {
    private static final long serialVersionUID = 1L;

    public String origin;
    public String callway;
    public String platForm;
    public String platformSource;
    public boolean platformSkip;
    public String type;
    public String secToken;
    public String thirdInfoKey;
    public String unionId;
    public String unionIdType;
    public SdkAuthorizeParam sdkAuthorizeParam;
    public String deviceName;
    public String jsonData;
    public String collectResult;
    public Serializable verifyExt;

    /**
     * Numeric fields default to 0 and flags to false, so a screen that sets none of them gets that
     * default behaviour.
     */
    public int loginType;
    public int loginFrom;
    public int loginSource;
    public int inputFrom;
    public String loginTips;
    public int sourcePage;
    public boolean isUCBindCard;
    public boolean hideRegister;
    public boolean hideLoginQuestion;
    public boolean hideNotSetPassword;
    public boolean payHideFindPassword;
    public boolean isDerectInput;
    public boolean fetchSavedPhone;
    public boolean removePhone;
    public boolean securitedPhone;
    public boolean showFirstLoginTip;
    public boolean showSetSpwd;
    public boolean isVerifyNameAfterResetSpwd;

    public String pwdType;
    public int checkpwdType;
    public int checkPasswordFrom;
    public String origPwd;
    public String confmPwd;
    public String oldPwdTopTips;
    public String spwdInfo;
    public String cashierType;

    public boolean useFingerPrint;
    public boolean enableFingerPrint;
    public int fingerPrintSwitchType;
    public String fingerPrintPwd;
    public String fingerPrintRandom;
    public String fingerPrintExplanation;

    /**
     * Public yet also written through setPicVerifyUrl; both reach the same field, and with no
     * getter it is read directly.
     */
    public String picVerifyUrl;
    /**
     * Starts false; a caller turns picture verification on with setUsePicVerify and reads it back
     * with isUsePicVerify.
     */
    private boolean usePicVerify;
    private String picVerifyCode;
    private String picVerifyCookie;

    /**
     * Returns the public hideNotSetPassword field, so reading the field or this accessor gives the
     * same value.
     */
    public boolean isHideNotSetPassword() {
        return hideNotSetPassword;
    }

    public boolean isUsePicVerify() {
        return usePicVerify;
    }

    public void setUsePicVerify(boolean usePicVerify) {
        this.usePicVerify = usePicVerify;
    }

    public void setPicVerifyUrl(String picVerifyUrl) {
        this.picVerifyUrl = picVerifyUrl;
    }

    public String getPicVerifyCode() {
        return picVerifyCode;
    }

    public void setPicVerifyCode(String picVerifyCode) {
        this.picVerifyCode = picVerifyCode;
    }

    public String getPicVerifyCookie() {
        return picVerifyCookie;
    }

    public void setPicVerifyCookie(String picVerifyCookie) {
        this.picVerifyCookie = picVerifyCookie;
    }
}
