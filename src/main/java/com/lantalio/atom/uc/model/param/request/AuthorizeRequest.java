package com.lantalio.atom.uc.model.param.request;

/**
 * Asks the user to confirm a payment or an authorization with the six-digit password or a code.
 * The texts come from the scheme that opens the page.
 */
public class AuthorizeRequest extends GetVCodeRequest {
    private static final long serialVersionUID = 1L;

    public String title;
    public String payTitle;
    public String payDetail;
    public String payDetailTip;
    public String payDetailTipTitle;
    public String amount;
    public String amountTitle;
    public String authBtnTitle;
    public String buttomFlashinTip;
    public String protocol;
    public String protocolUrl;
    public String authUserWay;
    public String hiddenFindPswd;
    public String jumpFrom;
    public String useType;
    public String viewHeight;
    public String pwdOrVcode;
    public boolean shouldGetVCodeForLoginUser;
}
