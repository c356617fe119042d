/*
 * Sends the source page request for an activity-backed cell. doRequest builds a UCSourcePageParam
 * from the inherited request's sourcePageTitle and lets addCommonParam fill the shared fields. It
 * then starts the param through Request.startRequest with the inherited callback and service map.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.model.request.UCSourcePageParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/**
 * function: 来源页请求 <br/>
 */

public class UCSourcePageCell extends UCParentCell<UCParentRequest> {

    public UCSourcePageCell(UCActivityPresenter activityPresenter, PatchTaskCallback taskCallback, IServiceMap serviceMap) {
        super(activityPresenter, taskCallback, serviceMap);
    }
    
    @Override
    protected AbsConductor doRequest() {
        UCSourcePageParam param = new UCSourcePageParam();
        param.title = request.sourcePageTitle;
        addCommonParam(param);
        // This cell uses CANCELABLE, while the traveller add, delete and edit cells use BLOCK.
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.CANCELABLE );
    }
}
