/*
 * Requests a PKey from UC_SPWD_GET_PKEY without building a param object; the response comes back
 * through the task callback.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.GetPKeyRequest;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/**
 * 获取PKey
 */
public class GetPKeyCell extends BaseCell<GetPKeyRequest> {

    public GetPKeyCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        // The param argument is null and request.pkeyExt is passed as the extra value, so pkeyExt
        // is the only request data this call carries.
        Request.startRequest(taskCallback, null, request.pkeyExt, UCServiceMap.UC_SPWD_GET_PKEY,
                RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
