/*
 * Sends a UCVerifyVCodeParam carrying the entered code with the phone, prefix, code type,
 * encrypted random, token and uuid from the shared request, plus the common parameters. It returns
 * the started request's conductor, and the reply reaches the PatchTaskCallback passed in.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCParentPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.model.request.UCVerifyVCodeParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCVerifyVCodeCell extends UCParentCell<UCParentRequest> {

    public UCVerifyVCodeCell(UCParentPresenter presenter, PatchTaskCallback mTaskCallback, IServiceMap mServiceMap) {
        super(presenter, mTaskCallback, mServiceMap);
    }


    @Override
    protected AbsConductor doRequest() {
        UCVerifyVCodeParam param = new UCVerifyVCodeParam();
        param.mobile = request.phone;
        param.prenum = request.prenum;
        param.vcodeType = request.vcodeType;
        param.vcode = request.vcode;
        param.random = request.encryRandom;
        param.token = request.token;
        param.uuid = request.uuid;
        addCommonParam(param);
        // Started as blocking and cancelable like the other cells, with the two features given in
        // the opposite order.
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
