/*
 * Builds a check for either a phone number or a username and starts it on UC_SPWD_CHECK_INFO, with
 * the response delivered to the task callback passed in at construction.
 */
package com.lantalio.atom.uc.model.net.cell;

import android.text.TextUtils;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.CheckInfoRequest;
import com.lantalio.atom.uc.model.req.SpwdCheckInfoParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/**
 * 校验用户手机或用户名接口
 */
public class CheckInfoCell extends BaseCell<CheckInfoRequest> {

    public CheckInfoCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        SpwdCheckInfoParam param = new SpwdCheckInfoParam();
        // Only checkType "1" selects the phone branch. Any other value, null included, sends type
        // "2" with the username, and putting the constant first in equals keeps a null checkType
        // from throwing.
        if ("1".equals(request.checkType)) {
            param.prenum = request.prenum;
            param.phone = request.phone;
            param.type = "1";
        } else {
            param.type = "2";
            param.uname = request.uname;
        }
        // uuid is copied only when non-empty, so an empty uuid leaves the param field at its
        // default instead of sending an empty string.
        if(!TextUtils.isEmpty(request.uuid)){
            param.uuid = request.uuid;
        }
        Request.startRequest(taskCallback, param, UCServiceMap.UC_SPWD_CHECK_INFO,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
