/*
 * Sends an entered check code together with phone, user name, uuid and old password under
 * UC_MODIFY_OR_PHONE_INPUT_CODE. doRequest builds a UCModifyphoneInputCodeParam from the inherited
 * LoginVerifyRequest and starts it with BLOCK and CANCELABLE; the result reaches the taskCallback
 * given at construction.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.req.UCModifyphoneInputCodeParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public class UCModifyOrPhoneInputCodeCell extends BaseCell<LoginVerifyRequest> {

    public UCModifyOrPhoneInputCodeCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        UCModifyphoneInputCodeParam param = new UCModifyphoneInputCodeParam();
        // Unlike the login cells, the code comes from vcode rather than encryPwd, and no
        // encryRandom is sent.
        param.checkcode = request.vcode;
        param.phone = request.phone;
        param.uname = request.uname;
        param.uuid = request.uuid;
        // loginT is read from the UCUtils singleton at send time, not from the request.
        param.loginT = UCUtils.getInstance().getLoginT();
        param.pwd = request.oldPwd;
        param.prenum = request.prenum;
        Request.startRequest(taskCallback, param,
                UCServiceMap.UC_MODIFY_OR_PHONE_INPUT_CODE, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
