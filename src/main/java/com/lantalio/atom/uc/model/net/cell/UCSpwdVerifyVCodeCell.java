/*
 * Sends a phone and code for checking under UC_SPWD_VERIFY_VCODE. doRequest maps the inherited
 * LoginVerifyRequest into a VerifyVcodeParam, defaults source and origin, and starts it with BLOCK
 * and CANCELABLE; the answer reaches the taskCallback passed at construction.
 */
package com.lantalio.atom.uc.model.net.cell;

import android.text.TextUtils;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.VerifyVcodeParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCSpwdVerifyVCodeCell extends BaseCell<LoginVerifyRequest> {

    public UCSpwdVerifyVCodeCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        VerifyVcodeParam param = new VerifyVcodeParam();
        param.phone = request.phone;
        param.prenum = request.prenum;
        // The code comes from encryPwd paired with encryRandom, and getVCodeType gives its kind,
        // matching how the add-phone and register cells fill type.
        param.vcode = request.encryPwd;
        param.random = request.encryRandom;
        param.type = request.getVCodeType;
        param.uuid = request.uuid;
        param.token = request.token;
        // Empty or null source or origin each become "mobile_ucenter"; for example, origin null
        // with source "x" sends usersource "x" and origin "mobile_ucenter".
        if (!TextUtils.isEmpty(request.source)) {
            param.usersource = request.source;
        } else {
            param.usersource = "mobile_ucenter";
        }
        if (!TextUtils.isEmpty(request.origin)) {
            param.origin = request.origin;
        } else {
            param.origin = "mobile_ucenter";
        }
        Request.startRequest(taskCallback, param,
                UCServiceMap.UC_SPWD_VERIFY_VCODE, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

}
