/*
 * Starts the share-token request, sending only the uuid from the stored request. The cell needs
 * nothing beyond a non-null request and sends whatever uuid that request holds.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.model.request.UCShareTokenParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

// 获取分享token
public class UCShareTokenCell  extends UCParentCell<UCParentRequest> {
    public UCShareTokenCell(UCActivityPresenter presenter, PatchTaskCallback callback, IServiceMap serviceMap) {
        super(presenter, callback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        UCShareTokenParam shareTokenParam = new UCShareTokenParam();
        shareTokenParam.uuid = request.uuid;
        // Both CANCELABLE and BLOCK are passed, as in UCSetComplexPwdCell; no common fields are
        // added.
        return Request.startRequest(mTaskCallback,shareTokenParam,mServiceMap, RequestFeature.CANCELABLE,RequestFeature.BLOCK);
    }
}
