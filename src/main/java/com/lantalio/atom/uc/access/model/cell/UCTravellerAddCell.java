/*
 * Starts the add-frequent-traveller request. doRequest hands the whole inherited request to
 * UCTravellerAddParam, whose constructor copies the traveller fields and takes userName and uuid
 * from UCUtils. The param is started with the inherited callback and service map under the BLOCK
 * feature.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCTravellerAddParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/**
 * function: 添加常旅 <br/>
 */

public class UCTravellerAddCell extends UCParentCell<UCTravellerParentRequest> {

    public UCTravellerAddCell(UCActivityPresenter activityPresenter, PatchTaskCallback taskCallback, IServiceMap serviceMap) {
        super(activityPresenter, taskCallback, serviceMap);
    }
    
    @Override
    protected AbsConductor doRequest() {
        UCTravellerAddParam param = new UCTravellerAddParam(request);
        // BLOCK is also used by the edit and delete cells; the source page and list cells use
        // CANCELABLE.
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.BLOCK);
    }
}
