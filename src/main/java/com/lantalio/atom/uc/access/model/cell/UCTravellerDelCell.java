/*
 * Starts the delete-frequent-traveller request from an activity presenter. doRequest copies uuid,
 * userName, rid, credentialsTypes and isNeedInterPhone from the inherited request into a new
 * UCTravellerDelParam, then starts it with the BLOCK feature.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCTravellerDelParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/**
 * function: 删除常旅 <br/>
 */

public class UCTravellerDelCell extends UCParentCell<UCTravellerParentRequest> {

    public UCTravellerDelCell(UCActivityPresenter activityPresenter, PatchTaskCallback taskCallback, IServiceMap serviceMap) {
        super(activityPresenter, taskCallback, serviceMap);
    }
    
    @Override
    protected AbsConductor doRequest() {
        // Unlike the add and edit params, the session fields here come from the request itself
        // rather than from UCUtils, so uuid and userName are whatever the caller put on the
        // request.
        UCTravellerDelParam param = new UCTravellerDelParam();
        param.uuid = request.uuid;
        param.userName = request.userName;
        param.rid = request.rid;
        param.credentialsTypes = request.credentialsTypes;
        param.isNeedInterPhone = request.isNeedInterPhone;
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.BLOCK);
    }
}
