/*
 * Sends a verification code request for login confirmation, fixing the code type to "7" and
 * vcodeFrom to 5 before handing off to the inherited sendVCodeRequest.
 */
package com.lantalio.atom.uc.verify;

import com.lantalio.atom.uc.act.UCConfirmActivity;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;

public final class LoginVCodePresenter extends UCSecurityPresenter<UCConfirmActivity, LoginVerifyRequest> {

    public final void sendLoginVCode() {
        request.getVCodeType = "7";
        request.vcodeFrom  = 5 ;
        sendVCodeRequest();
    }
}
