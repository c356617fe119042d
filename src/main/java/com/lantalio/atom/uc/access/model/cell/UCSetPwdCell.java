/*
 * Sends a UCSetPwdParam holding the shared request's encrypted random, encrypted password, token
 * and uuid, plus the common parameters, and returns the conductor of the started request. Results
 * go to the PatchTaskCallback given at construction.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCParentPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.model.request.UCSetPwdParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCSetPwdCell extends UCParentCell<UCParentRequest> {

    public UCSetPwdCell(UCParentPresenter presenter, PatchTaskCallback mTaskCallback, IServiceMap mServiceMap) {
        super(presenter, mTaskCallback, mServiceMap);
    }


    @Override
    protected AbsConductor doRequest() {
        UCSetPwdParam param = new UCSetPwdParam();
        // Only the encrypted fields are read here, not request.pwd, so encryRandom and encryPwd
        // must be set on the request before this runs.
        param.random = request.encryRandom;
        param.pwd = request.encryPwd;
        param.token = request.token;
        param.uuid = request.uuid;
        addCommonParam(param);
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.CANCELABLE,
                RequestFeature.BLOCK);
    }
}
