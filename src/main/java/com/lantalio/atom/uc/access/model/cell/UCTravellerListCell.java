/*
 * Loads the frequent traveller list for a cell built on UCPresenter through UCParentFrgCell.
 * doRequest copies uuid, userName, credentialsTypes and isNeedInterPhone into a plain
 * UCTravellerParentParam and starts it as cancelable.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCTravellerParentParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

/**
 * function: 常旅列表页CELL <br/>
 */

public class UCTravellerListCell extends UCParentFrgCell<UCTravellerParentRequest> {

    public UCTravellerListCell(UCPresenter presenter, PatchTaskCallback taskCallback, IServiceMap serviceMap) {
        super(presenter, taskCallback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        // The base param type is used directly because listing needs no rid; its filter field is
        // not set here and stays null.
        UCTravellerParentParam param = new UCTravellerParentParam();
        param.uuid = request.uuid;
        param.userName = request.userName;
        param.credentialsTypes = request.credentialsTypes;
        param.isNeedInterPhone = request.isNeedInterPhone;
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.CANCELABLE);
    }
}
