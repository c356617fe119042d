/*
 * Starts the red-point show request for a fragment presenter, sending only the device uuid from
 * UCUtils. The stored request's fields are not read, but handleRequest still needs the request to
 * be non-null before it calls doRequest.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCRedPointShowParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public class UCRedPointShowCell extends UCParentFrgCell<UCTravellerParentRequest> {
    public UCRedPointShowCell(UCPresenter presenter, PatchTaskCallback callback, IServiceMap serviceMap) {
        super(presenter, callback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        UCRedPointShowParam param = new UCRedPointShowParam();
        param.uuid = UCUtils.getInstance().getUuid();
        // Cancelable; the returned conductor is handed back through handleRequest.
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.CANCELABLE);
    }
}
