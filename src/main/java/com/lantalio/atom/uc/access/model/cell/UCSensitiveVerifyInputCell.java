/*
 * Starts the verify-input request for the password-change flow. It sends only the uuid from the
 * stored request and the fixed value modifyPwdNative, using the BLOCK feature.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.model.request.UCSensitiveVerifyInputParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCSensitiveVerifyInputCell extends UCParentCell<UCParentRequest> {

    public UCSensitiveVerifyInputCell(UCActivityPresenter presenter, PatchTaskCallback callback, IServiceMap serviceMap) {
        super(presenter, callback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        UCSensitiveVerifyInputParam vparam = new UCSensitiveVerifyInputParam();
        vparam.verifyInputStr = "modifyPwdNative";
        vparam.uuid = request.uuid;
        // sensitiveType is copied from verifyInputStr, so both fields always carry the same
        // string, modifyPwdNative.
        vparam.sensitiveType = vparam.verifyInputStr;
        return Request.startRequest(mTaskCallback,vparam,mServiceMap, RequestFeature.BLOCK);
    }
}
