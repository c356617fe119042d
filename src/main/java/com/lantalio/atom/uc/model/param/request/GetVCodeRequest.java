package com.lantalio.atom.uc.model.param.request;

/**
 * Sends an SMS code, and carries what verifying it and the password and login steps after it
 * need.
 */
public class GetVCodeRequest extends CheckVCodeRequest {
    private static final long serialVersionUID = 1L;

    public String getVCodeType;
    public String vcode;
    public String token;
    public String publicKey;
    public int vcodeFrom;
    /** -1: no earlier vcodeFrom was saved. */
    public int vcodeFromBak = -1;
    public int confirmFrom;
    public int setPasswordFrom;
    public int modifyPhoneFrom;
    public boolean isVCodeEfficient = true;
    public boolean onlyForLoginUser;
    public boolean showLinks = true;
    public boolean showSpwdAsPlugin;

    /** GetVCodeCell sends only while this is set. */
    public boolean doGetVCode = true;
    /** Whether the code request blocks the screen. */
    public boolean getVCodeBlock = true;
    public int checkWay;
    public String thirdKey;
    public String oldPwd;
    public String encryPwd;
    public String encryRandom;
    public String pwdToken;
    public int tokenUseType;
    public String plugin;
    public String source;
    public String businessType;
}
