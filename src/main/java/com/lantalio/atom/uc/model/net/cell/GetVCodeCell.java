/*
 * Asks UC_SPWD_GET_VCODE to send a verification code. needRequest gates the call on doGetVCode.
 * doRequest builds a GetVcodeParam from whichever request fields are non-empty, adds
 * picture-verify data when the input is a LoginVerifyRequest, and starts the call with or without
 * BLOCK according to getVCodeBlock.
 */
package com.lantalio.atom.uc.model.net.cell;

import android.text.TextUtils;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.GetVCodeRequest;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.GetVcodeParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/**
 * 获取验证码接口
 */

public class GetVCodeCell extends BaseCell<GetVCodeRequest> {

    public GetVCodeCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected boolean needRequest() {
        // Returns false for a null request or when doGetVCode is false, so a request that leaves
        // doGetVCode unset sends nothing.
        return request != null && request.doGetVCode;
    }

    @Override
    protected void doRequest() {
        GetVcodeParam param = new GetVcodeParam();
        if(!TextUtils.isEmpty(request.phone)){
            param.phone = request.phone;
        }
        if(!TextUtils.isEmpty(request.prenum)){
            param.prenum = request.prenum;
        }
        if(!TextUtils.isEmpty(request.getVCodeType)){
            param.type = request.getVCodeType;
            // Type "11" also sends thirdKey and type "12" sends userId; any other non-empty type
            // sends neither. equals on param.type is reached only after the emptiness check, so it
            // never runs on null.
            if(param.type.equals("11")){
                param.thirdKey = request.thirdKey;
            }else if(param.type.equals("12")){
                param.userId=request.userId;
            }
        }
        if(!TextUtils.isEmpty(request.uuid)){
            param.uuid = request.uuid;
        }
        // 添加图形验证的cookie及图形验证码的答案
        if (request instanceof LoginVerifyRequest &&  ((LoginVerifyRequest) request).isUsePicVerify()) {
            param.captchaCookie = ((LoginVerifyRequest) request).getPicVerifyCookie();
            param.answer = ((LoginVerifyRequest) request).getPicVerifyCode();
        }
        // Both branches pass getVCodeType as the extra value; they differ only in the BLOCK
        // feature.
        if(request.getVCodeBlock){
            Request.startRequest(taskCallback, param, request.getVCodeType, UCServiceMap.UC_SPWD_GET_VCODE, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        }else {
            Request.startRequest(taskCallback, param, request.getVCodeType, UCServiceMap.UC_SPWD_GET_VCODE, RequestFeature.CANCELABLE);
        }
    }
}
