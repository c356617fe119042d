/*
 * Starts the request that hides a red point, for a fragment presenter. The param carries the
 * device uuid from UCUtils and the redPointName from the stored request, so the caller decides
 * which point is named. The request starts as cancelable.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCRedPointHideParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public class UCRedPointHideCell extends UCParentFrgCell<UCTravellerParentRequest> {
    public UCRedPointHideCell(UCPresenter presenter, PatchTaskCallback callback, IServiceMap serviceMap) {
        super(presenter, callback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        UCRedPointHideParam param = new UCRedPointHideParam();
        param.uuid = UCUtils.getInstance().getUuid();
        // The name is copied as it stands; this cell does not check it for null or empty.
        param.redPointName = request.redPointName;
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.CANCELABLE);
    }
}
