/*
 * Resends a param that is already built: doRequest passes request.baseParam to
 * Request.startRequest with no service key and no feature flags, so everything the call needs must
 * already be inside that param.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;

public class RetryRequestCell extends BaseCell<BaseRequest> {

    public RetryRequestCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected void doRequest() {
        Request.startRequest(taskCallback, request.baseParam);
    }
}
