/*
 * Sets a password for a mobile account through UC_SPWD_ADD_SPWD. It copies the prenum, phone,
 * password with its random value, token, uuid and source from the request into a
 * NewUCSetSpwdParam.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.NewUCSetSpwdParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCAddSpwdCell extends BaseCell<LoginVerifyRequest> {

    public UCAddSpwdCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        NewUCSetSpwdParam param = new NewUCSetSpwdParam();
        param.prenum = request.prenum;
        param.mobile = request.phone;
        // encryRandom and encryPwd are copied as a pair and left unchanged; this cell does not
        // transform either of them.
        param.random = request.encryRandom;
        param.token = request.token ;
        param.pwd = request.encryPwd;
        param.uuid = request.uuid;
        param.source=request.source;
        Request.startRequest(taskCallback, param, UCServiceMap.UC_SPWD_ADD_SPWD,
                RequestFeature.CANCELABLE, RequestFeature.BLOCK);
    }
}
