/*
 * Starts the edit-frequent-traveller request. doRequest passes the inherited request to
 * UCTravellerEditParam, which copies the traveller fields and takes userName and uuid from
 * UCUtils, and starts it under BLOCK.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCTravellerEditParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/**
 * function: 编辑常旅 <br/>
 */

public class UCTravellerEditCell extends UCParentCell<UCTravellerParentRequest> {

    public UCTravellerEditCell(UCActivityPresenter activityPresenter, PatchTaskCallback taskCallback, IServiceMap serviceMap) {
        super(activityPresenter, taskCallback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        // UCTravellerEditParam also copies rid and cardIds from the request, which the add param
        // does not.
        UCTravellerEditParam param = new UCTravellerEditParam(request);
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.BLOCK);
    }
}
