/*
 * Starts the sensitive-data verify request. request.pwd is sent as verifyStr together with the
 * token, verify way and uuid. sensitiveType is fixed to modifyPwdNative, the same value that
 * UCSensitiveModifyCell sends.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.model.request.UCSensitiveVerifyParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCSensitiveVerifyCell extends UCParentCell<UCParentRequest> {

    public UCSensitiveVerifyCell(UCActivityPresenter presenter, PatchTaskCallback callback, IServiceMap serviceMap) {
        super(presenter, callback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        UCSensitiveVerifyParam param = new UCSensitiveVerifyParam();
        param.verifyStr = request.pwd;
        param.token = request.token;
        param.verifyWay = request.verifyWay;
        param.sensitiveType = "modifyPwdNative";
        param.uuid = request.uuid;
        // Started with BLOCK only, like the modify cell, so both steps use the same request
        // feature.
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.BLOCK);
    }
}
