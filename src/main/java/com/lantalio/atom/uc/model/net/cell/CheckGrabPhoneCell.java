/*
 * Sends a phone-number check to the UC_SPWD_CHECK_GRAB_PHONE service, using a CheckInfoRequest as
 * input. doRequest copies only phone and prenum into a fresh SpwdCheckPhoneParam and hands it to
 * Request.startRequest with the task callback given at construction, so the result arrives through
 * that callback rather than as a return value.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.CheckInfoRequest;
import com.lantalio.atom.uc.model.req.SpwdCheckPhoneParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class CheckGrabPhoneCell extends BaseCell<CheckInfoRequest> {

    public CheckGrabPhoneCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        SpwdCheckPhoneParam param = new SpwdCheckPhoneParam();
        param.phone = request.phone;
        param.prenum = request.prenum;
        Request.startRequest(taskCallback, param, UCServiceMap.UC_SPWD_CHECK_GRAB_PHONE,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
