/*
 * Verifies an encrypted password by sending a NewVerifySpwdParam to UC_SPWD_VERIFY_SPWD. Most
 * fields are copied from the LoginVerifyRequest, checkType depends on whether a uuid is present,
 * and request.verifyExt is handed to Request.startRequest next to the param.
 */
package com.lantalio.atom.uc.model.net.cell;

import android.text.TextUtils;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.NewVerifySpwdParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCVerifySpwdCell extends BaseCell<LoginVerifyRequest>{

    public UCVerifySpwdCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {

        NewVerifySpwdParam param = new NewVerifySpwdParam();
        param.token = request.token;
        param.random = request.encryRandom;
        param.pwd = request.encryPwd;
        param.uuid = request.uuid;
        // checkType stays "2" when a uuid is present; TextUtils.isEmpty is true for null or "", so
        // a missing uuid switches it to "1".
        param.checkType = "2";
        if (TextUtils.isEmpty(param.uuid))
        {
            param.checkType = "1";
        }
        param.phone = request.phone;
        param.prenum = request.prenum;
        param.useType = request.tokenUseType;
        param.checkWay = request.checkWay;
        param.busType = request.businessType;
        param.source = request.source;

        // This startRequest overload takes verifyExt as an extra argument between the param and
        // the service key.
        Request.startRequest(taskCallback, param,request.verifyExt, UCServiceMap.UC_SPWD_VERIFY_SPWD,
        		RequestFeature.CANCELABLE, RequestFeature.BLOCK);
    }
}
