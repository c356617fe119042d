/*
 * Starts an SDK authorize task whose param is built entirely by the caller and carried in
 * request.sdkAuthorizeParam.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCSdkAuthorizeCell extends UCParentCell<UCParentRequest> {
    public UCSdkAuthorizeCell(UCActivityPresenter presenter, PatchTaskCallback callback, IServiceMap serviceMap) {
        super(presenter, callback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        // Both BLOCK and CANCELABLE are passed. The param is used as it stands, and no common
        // fields are added.
        return Request.startRequest(mTaskCallback,request.sdkAuthorizeParam,mServiceMap, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }
}
