/*
 * Forwards a prebuilt sdkAuthorizeParam from the request under SDK_CHECK_AUTHORIZE, with BLOCK and
 * CANCELABLE. needRequest reports whether there is anything to send, and doRequest passes that
 * param object as-is without building a new one.
 */
package com.lantalio.atom.uc.model.net.cell;

import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.model.net.BaseCell;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCSkdCheckAuthorizeCell extends BaseCell<LoginVerifyRequest>{


    public UCSkdCheckAuthorizeCell(BasePresenter presenter, PatchTaskCallback taskCallback) {
        super(presenter, taskCallback);
    }

    @Override
    protected boolean needRequest() {
        // True only when both request and its sdkAuthorizeParam are non-null, the two references
        // doRequest dereferences.
        return request != null && request.sdkAuthorizeParam !=null;
    }

    @Override
    protected void doRequest() {
        Request.startRequest(taskCallback, request.sdkAuthorizeParam,
                UCServiceMap.SDK_CHECK_AUTHORIZE, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
