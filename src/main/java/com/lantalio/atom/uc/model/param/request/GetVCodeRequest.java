package com.lantalio.atom.uc.model.param.request;

/**
 * Sends an SMS code, and carries what the password and login steps after it need.
 */
public class GetVCodeRequest extends VerifyVCodeRequest {
    private static final long serialVersionUID = 1L;

    /** GetVCodeCell sends only while this is set. */
    public boolean doGetVCode = true;
    /** Whether the code request blocks the screen. */
    public boolean getVCodeBlock = true;
    public String checkType;
    public int checkWay;
    public String thirdKey;
    public String uuid;
    public String oldPwd;
    public String encryPwd;
    public String encryRandom;
    public String pwdToken;
    public int tokenUseType;
    public String plugin;
    public String source;
    public String businessType;
}
