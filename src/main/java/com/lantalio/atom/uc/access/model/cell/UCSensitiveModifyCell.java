/*
 * Starts the sensitive-data modify request for a password change. The new value from request.pwd
 * goes into modifyStr along with the token, verify way and uuid. sensitiveType is fixed to
 * modifyPwdNative, and the request starts with BLOCK.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.model.request.UCSensitiveModifyParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCSensitiveModifyCell extends UCParentCell<UCParentRequest> {

    public UCSensitiveModifyCell(UCActivityPresenter presenter, PatchTaskCallback callback, IServiceMap serviceMap) {
        super(presenter, callback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        UCSensitiveModifyParam param = new UCSensitiveModifyParam();
        // request.pwd is copied as it stands; this cell adds no encryption step.
        param.modifyStr = request.pwd;
        param.token = request.token;
        param.verifyWay = request.verifyWay;
        param.sensitiveType = "modifyPwdNative";
        param.uuid = request.uuid;
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.BLOCK);
    }
}
