/*
 * Checks a new phone number against the current one on UC_ADD_OR_UPDATE_PHONE_CHECK. The new
 * number comes from the request, the old prenum and phone come from the UCUtils singleton, and the
 * result is reported through the task callback.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.GetVCodeRequest;
import com.lantalio.atom.uc.model.req.UCCheckPhoneParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public class UCAddOrUpdatePhoneCheckCell extends BaseCell<GetVCodeRequest> {

    public UCAddOrUpdatePhoneCheckCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        UCCheckPhoneParam param = new UCCheckPhoneParam();
        // The new prenum is read through request.country, so country must be set before this cell
        // runs, or this line throws a NullPointerException.
        param.prenum = request.country.prenum;
        param.phone = request.phone;
        param.oldPrenum = UCUtils.getInstance().getPreNum();
        param.oldPhone = UCUtils.getInstance().getPhone();
        Request.startRequest(taskCallback, param, UCServiceMap.UC_ADD_OR_UPDATE_PHONE_CHECK,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
