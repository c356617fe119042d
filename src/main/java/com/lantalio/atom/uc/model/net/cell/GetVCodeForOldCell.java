/*
 * Starts a UC_MODIFY_OR_ADD_PHONE call for a new phone and prenum, sent together with the old
 * password from the request. The username and uuid are taken from the UCUtils singleton rather
 * than the request, so they reflect whatever account UCUtils currently holds.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.GetVCodeRequest;
import com.lantalio.atom.uc.model.req.UCModifyPhoneParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

/**
 * 获取验证码接口
 */
public class GetVCodeForOldCell extends BaseCell<GetVCodeRequest> {

    public GetVCodeForOldCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        UCModifyPhoneParam param = new UCModifyPhoneParam();
        param.prenum = request.prenum;
        param.phone = request.phone;
        param.uname = UCUtils.getInstance().getUsername();
        param.uuid = UCUtils.getInstance().getUuid();
        // oldPwd is copied unchanged; this cell does not transform it.
        param.pwd = request.oldPwd;
        Request.startRequest(taskCallback, param, UCServiceMap.UC_MODIFY_OR_ADD_PHONE,
                 RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
